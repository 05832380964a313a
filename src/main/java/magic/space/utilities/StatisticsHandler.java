/*
 * Wraps one FirebaseAnalytics instance, fetched once per handler from the given context; each
 * statistics call builds a fresh Bundle and logs it at once.
 */
package magic.space.utilities;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends usage labels (button names, radio actions) to analytics as select_content events.
 */
public class StatisticsHandler {

    private final FirebaseAnalytics mFirebaseAnalytics;

    public StatisticsHandler(Context context) {
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void statistics(String label) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, label);
        // Every event carries the same content type, so events are told apart only by the label in
        // ITEM_ID.
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Statistics");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
}
