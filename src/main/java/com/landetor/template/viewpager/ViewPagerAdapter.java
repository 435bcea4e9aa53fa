/*
 * Supplies the two pages of a ViewPager: index 0 is a RingtonesFragment and index 1 is a
 * WallpapersFragment. instantiateItem records the tag that the FragmentManager gave each page's
 * fragment. getItem checks that record first, so a page that was already created is fetched back
 * from the manager instead of being built again.
 */
package com.landetor.template.viewpager;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.landetor.template.fragments.RingtonesFragment;
import com.landetor.template.fragments.WallpapersFragment;

import java.util.WeakHashMap;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    private Context _context;
    private FragmentManager _fragmentManager;
    /**
     * Maps page position to fragment tag. It is filled by instantiateItem and read by getItem.
     */
    private WeakHashMap<Integer, String> _fragmentsTags = new WeakHashMap<Integer, String>();

    public ViewPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this._context = context;
        this._fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int i) {
        // Once a position has been instantiated, its tag is known and the fragment is looked up in
        // the manager. findFragmentByTag returns null if no fragment with that tag is currently
        // held.
        if (_fragmentsTags.containsKey(i)) {
            String tag = _fragmentsTags.get(i);
            return _fragmentManager.findFragmentByTag(tag);
        }

        switch (i) {
            case 0:
                return Fragment.instantiate(_context, RingtonesFragment.class.getName());
            case 1:
                return Fragment.instantiate(_context, WallpapersFragment.class.getName());
        }

        // Only indexes 0 and 1 are handled, matching getCount; any other index yields null.
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // The super call either reuses the fragment the manager holds for this position or asks
        // getItem for one. Its tag is stored so that later getItem calls can find it.
        _fragmentsTags.put(position, fragment.getTag());
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

}
