/*
 * Shows the country tab; its one button starts channel 15 and records a statistics entry.
 */
package magic.space.radio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import magic.space.R;

public class CountryFragment extends RadioFragment {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        v = inflater.inflate(R.layout.country, container, false);

        // The listener stores channel 15 through the editor that the base call above created.
        addButton(v,editor,R.id.country,15,statisticsHandler,"country");
        return v;
    }
}
