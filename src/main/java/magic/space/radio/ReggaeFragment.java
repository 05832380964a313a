package magic.space.radio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import magic.space.R;

/**
 * Shows the reggae tab; its one button starts channel 32 and records a statistics entry.
 */
public class ReggaeFragment extends RadioFragment {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater,container,savedInstanceState);
        v = inflater.inflate(R.layout.reggae, container, false);
        // Inflation comes before this call, because findViewById in addButton searches the new
        // view.
        addButton(v,editor,R.id.imageButtonr90,32,statisticsHandler,"reggae");
        return v;
    }
}
