/*
 * Shows the funk tab, where two buttons start channels 29 and 20 and record their labels.
 */
package magic.space.radio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import magic.space.R;

public class FunkFragment extends RadioFragment {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Sets editor and statisticsHandler, which addButton below passes into each click
        // listener.
        super.onCreateView(inflater,container,savedInstanceState);
        v = inflater.inflate(R.layout.funk, container, false);

        addButton(v,editor,R.id.imageButtonf1,29,statisticsHandler,"electro swing");
        addButton(v,editor,R.id.imageButtonf2,20,statisticsHandler,"jazz");
        return v;
    }
}
