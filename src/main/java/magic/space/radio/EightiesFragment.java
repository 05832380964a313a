/*
 * Shows the eighties tab, wiring three buttons to channels 1, 44 and 2, each with its own
 * statistics label.
 */
package magic.space.radio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import magic.space.R;

public class EightiesFragment extends RadioFragment {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        v = inflater.inflate(R.layout.eighties, container, false);


        // Each call captures the same editor and statisticsHandler, which the base call sets, so
        // that call must come first.
        addButton(v,editor,R.id.imageButton8013,1,statisticsHandler,"Italo");
        addButton(v,editor,R.id.imageButton8012,44,statisticsHandler,"New wave");
        addButton(v,editor,R.id.imageButton8014,2,statisticsHandler,"Eurodance 90s");


        return v;
    }
}
