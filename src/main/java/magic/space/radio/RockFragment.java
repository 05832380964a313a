/*
 * Shows the rock tab with four buttons, for channels 34, 23, 10 and 26, each recording its label
 * when tapped.
 */
package magic.space.radio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import magic.space.R;

public class RockFragment extends RadioFragment {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Creates editor and statisticsHandler, which every addButton call below hands to its
        // listener.
        super.onCreateView(inflater,container,savedInstanceState);
        v = inflater.inflate(R.layout.rock, container, false);

        addButton(v,editor,R.id.imageButtonr1,34,statisticsHandler,"Rock hits");
        addButton(v,editor,R.id.imageButtonr2,23,statisticsHandler,"Heavy metal");
        addButton(v,editor,R.id.imageButtonr3,10,statisticsHandler,"Blues");
        addButton(v,editor,R.id.imageButtonr4,26,statisticsHandler,"Oldies");


        return v;
    }
}
