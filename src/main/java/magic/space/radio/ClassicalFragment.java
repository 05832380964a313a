/*
 * Shows the classical tab with three buttons, each starting its own channel and recording its
 * label when tapped.
 */
package magic.space.radio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import magic.space.R;

public class ClassicalFragment extends RadioFragment {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Runs first so editor and statisticsHandler exist; the view the base returns is ignored
        // and v is replaced by the inflated layout.
        super.onCreateView(inflater,container,savedInstanceState);
        v = inflater.inflate(R.layout.classical, container, false);

        addButton(v,editor,R.id.imageButtonc13,13,statisticsHandler,"classical");
        addButton(v,editor,R.id.imageButtonc12,24,statisticsHandler,"movie");
        addButton(v,editor,R.id.imageButtonc14,12,statisticsHandler,"christmas");





        return v;
    }
}
