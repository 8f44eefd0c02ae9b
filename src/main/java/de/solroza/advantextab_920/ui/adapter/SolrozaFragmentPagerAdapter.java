/*
 * Supplies pager pages by instantiating fragments from an array of class names, one page per name.
 */
package de.solroza.advantextab_920.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.solroza.advantextab_920.app.AdvantextFragmentActivity;

public class SolrozaFragmentPagerAdapter extends FragmentPagerAdapter {

    private String[] mFragmentClassNames;
    private AdvantextFragmentActivity mActivity;

    public SolrozaFragmentPagerAdapter(AdvantextFragmentActivity activity, FragmentManager fm, String[] fragmentNames) {
        super(fm);
        mFragmentClassNames = fragmentNames;
        mActivity = activity;
    }

    @Override
    public Fragment getItem(int i) {
        // Creates a new fragment of the class named at index i, with no arguments.
        // FragmentPagerAdapter calls this only when the manager has no fragment stored for that
        // position.
        return Fragment.instantiate(mActivity, mFragmentClassNames[i], null);
    }

    @Override
    public int getCount() {
        return mFragmentClassNames.length;
    }
}
