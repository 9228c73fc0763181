/*
 * Supplies the single fragment of the main screen's pager; only the page on screen is resumed, and
 * other pages stop at STARTED.
 */
package adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The main screen's pages, one per tab of activity_main: the skins grid.
 */
public class SkinPagerAdapter extends FragmentPagerAdapter {
    public SkinPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Creating a fresh fragment on each call is fine, because the pager only asks when it
        // keeps no fragment for that position.
        return new SkinsFragment();
    }

    @Override
    public int getCount() {
        return 1;
    }
}
