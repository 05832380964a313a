/*
 * Shows the house and techno tab with five channel buttons; the adapter puts this fragment at
 * pager position 1, the index where the activity inserts its House & Techno tab.
 */
package magic.space.radio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import magic.space.R;

public class HouseFragment extends RadioFragment {




    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        v = inflater.inflate(R.layout.house_techno, container, false);


        // Button ids do not follow channel order, so each pairing is set by hand; for example
        // imageButton19 starts channel 46 and imageButton18 starts channel 11.
        addButton(v,editor,R.id.imageButton19,46,statisticsHandler,"Powermix Techno");
        addButton(v,editor,R.id.imageButton18,11,statisticsHandler,"House");
        addButton(v,editor,R.id.imageButton17,33,statisticsHandler,"Techno");
        addButton(v,editor,R.id.imageButton16,45,statisticsHandler,"Powermix House");

        addButton(v,editor,R.id.imageButton24,16,statisticsHandler,"TechHouse");













        return v;
    }
}
