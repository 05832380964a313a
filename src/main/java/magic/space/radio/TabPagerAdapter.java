/*
 * Supplies the radio tabs' fragments to the pager: getItem maps each position from 0 to 8 to one
 * genre fragment and gives it the play/pause button passed to setFab. setFab must therefore be
 * called before the pager requests pages. getCount reports the tab count given at construction.
 */
package magic.space.radio;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Number of pages, taken from the tab layout when the adapter is built.
     */
    private int tabcount;

    private FloatingActionButton fab;

    public TabPagerAdapter(FragmentManager fragmentManager,int tabcount){
        super(fragmentManager);
        this.tabcount=tabcount;

    }
    public void setFab(FloatingActionButton fab){
        this.fab=fab;
    }

    @Override
    public Fragment getItem(int position) {

        // FragmentPagerAdapter calls this only when it holds no fragment for the position, so each
        // fragment keeps the fab that was set at its creation.
        RadioFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new AmbientFragment();
                break;
            case 1:
                fragment = new HouseFragment();
                break;
            case 2:
                fragment = new RockFragment();
                break;
            case 3:
                fragment = new TranceFragment();
                break;
            case 4:
                fragment = new EightiesFragment();
                break;
            case 5:
                fragment = new FunkFragment();
                break;
            case 6:
                fragment = new ReggaeFragment();
                break;
            case 7:
                fragment = new CountryFragment();
                break;
            case 8:
                fragment = new ClassicalFragment();
                break;


        }
        fragment.setFab(fab);

        return fragment;
    }
    @Override
    public int getCount() {
        return tabcount;
    }
}
