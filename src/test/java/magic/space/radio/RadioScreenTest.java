/*
 * Robolectric tests of the radio screen: the tab titles against the fragments on their pages, the
 * tab chosen last being restored, the toast shown without a network, and the label a station
 * button sends to analytics. FirebaseAnalytics.logEvent is replaced by a shadow that collects each
 * event's ITEM_ID, which the last test reads. openRadio() starts the main menu before the radio
 * screen, and the station test routes its stream through a local RadioStation set as proxy.
 */
package magic.space.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import magic.space.R;
import magic.space.contexts.MainMenuActivity;
import magic.space.stubs.RadioStation;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RadioScreenTest.ShadowFirebaseAnalytics.class)
public class RadioScreenTest {

    /** Records the item ids of the events that reach FirebaseAnalytics.logEvent. */
    @Implements(FirebaseAnalytics.class)
    public static class ShadowFirebaseAnalytics {
        /**
         * Static and shared by every test in the class; only stationButtonLogsItsLabel clears it
         * before it reads.
         */
        static final List<String> itemIds = new ArrayList<>();

        @Implementation
        protected void logEvent(String name, Bundle params) {
            // Bundle.getString gives null when the event has no ITEM_ID, and that null is recorded
            // too.
            itemIds.add(params.getString(FirebaseAnalytics.Param.ITEM_ID));
        }
    }

    /**
     * The main menu is set up first, and the radio screen is opened after it.
     */
    private static ActivityController<RadioFragmentActivity> openRadio() {
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        return Robolectric.buildActivity(RadioFragmentActivity.class).setup();
    }

    // Nine tabs, tab i titled after the fragment the adapter puts on page i.
    @Test
    public void tabTitlesMatchTheirPages() {
        RadioFragmentActivity activity = openRadio().get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        TabPagerAdapter adapter = (TabPagerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();

        assertEquals(9, tabs.getTabCount());
        assertEquals(9, adapter.getCount());
        for (int i = 0; i < 9; i++) {
            String title = tabs.getTabAt(i).getText().toString();
            // The title's first word plus "Fragment" must equal the page's class name: a tab
            // titled "Foo Bar" needs a FooFragment on that page; the title is the failure message.
            assertEquals(title, title.split(" ")[0] + "Fragment", adapter.getItem(i).getClass().getSimpleName());
        }
        // With a network there is no warning.
        assertNotEquals(activity.getString(R.string.rnii), ShadowToast.getTextOfLatestToast());
    }

    // The selected tab is saved and the next radio screen opens on it.
    @Test
    public void reopensOnLastSelectedTab() {
        ActivityController<RadioFragmentActivity> first = openRadio();
        ((TabLayout) first.get().findViewById(R.id.tab_layout)).getTabAt(5).select();
        // Destroying the first screen ends it before a new instance is built.
        first.pause().stop().destroy();

        // A new instance, built without another main menu, must open on page 5.
        RadioFragmentActivity again = Robolectric.buildActivity(RadioFragmentActivity.class).setup().get();
        assertEquals(5, ((ViewPager) again.findViewById(R.id.pager)).getCurrentItem());
    }

    // Without a network the screen still opens, with a toast.
    @Test
    public void warnsWithoutNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is how the shadow reports no network.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        RadioFragmentActivity activity = openRadio().get();
        assertEquals(activity.getString(R.string.rnii), ShadowToast.getTextOfLatestToast());
    }

    // The Trance station button's label reaches the analytics call.
    @Test
    public void stationButtonLogsItsLabel() throws Exception {
        RadioStation station = new RadioStation();
        // The stream goes through the local station as a proxy; the finally block releases the
        // player and closes the station even when the assertion fails.
        station.useAsProxy();
        try {
            RadioFragmentActivity activity = openRadio().get();
            ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(3);
            // Idling lets page 3 be built before its button is looked up.
            ShadowLooper.idleMainLooper();
            // Drops the events logged while the screen opened, so only the click's events remain.
            ShadowFirebaseAnalytics.itemIds.clear();

            activity.findViewById(R.id.imageButtont1).performClick();
            // The recorded ids are the failure message, so a miss shows what was logged.
            assertTrue(ShadowFirebaseAnalytics.itemIds.toString(), ShadowFirebaseAnalytics.itemIds.contains("Trance"));
        } finally {
            MainMenuActivity.musicHandlerRadio.releasePlayer();
            station.close();
        }
    }
}
