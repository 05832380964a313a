/*
 * Builds the trance radio screen from the trance layout and passes its one button, with the number
 * 3 and the label "Trance", to the inherited addButton.
 */
package magic.space.radio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import magic.space.R;

public class TranceFragment extends RadioFragment {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // The view the parent returns is dropped, because v is replaced by the trance layout on
        // the next line.
        super.onCreateView(inflater,container,savedInstanceState);
        v = inflater.inflate(R.layout.trance, container, false);
        addButton(v,editor,R.id.imageButtont1,3,statisticsHandler,"Trance");
        return v;
    }
}
