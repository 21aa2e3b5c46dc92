/*
 * Supplies one SlideFragment per image string for a ViewPager. The pager's fragment state handling
 * may destroy pages that go off screen and rebuild them later from their arguments.
 */
package weapon.gunsmod.app.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import weapon.gunsmod.app.fragment.SlideFragment;

public class SlideAdapter extends FragmentStatePagerAdapter {

    private List<String> mImages;

    public SlideAdapter(FragmentManager fm, List<String> images) {
        super(fm);
        this.mImages = images;
    }

    @Override
    public Fragment getItem(int position) {
        // The image string is passed through arguments rather than a setter, so it survives when
        // the fragment is recreated from saved state.
        Bundle args = new Bundle();
        args.putString(SlideFragment.URI, mImages.get(position));

        SlideFragment slideFragment = new SlideFragment();
        slideFragment.setArguments(args);
        return slideFragment;
    }

    @Override
    public int getCount() {
        // The page count follows the list's current size.
        return mImages.size();
    }
}
