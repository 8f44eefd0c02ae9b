/*
 * Turns ActionBar tab selection into page changes on a ViewPager, so that tapping a tab shows the
 * page at the same position. Only selection acts; reselecting or leaving a tab does nothing.
 */
package de.solroza.advantextab_920.ui.handler;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import de.solroza.advantextab_920.ui.SolrozaViewPager;

public class ActionBarTabListener implements ActionBar.TabListener {

    /**
     * The pager whose current item follows the selected tab. The pager is set once in the
     * constructor.
     */
    private ViewPager mViewPager;

    public ActionBarTabListener(ViewPager viewPager) {
        mViewPager = viewPager;

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // A locked SolrozaViewPager ignores tab selection and stays on its page. Any other
        // ViewPager always moves to the tab's position.
        if (mViewPager instanceof SolrozaViewPager) {
            if (!((SolrozaViewPager) mViewPager).isLocked()) {
                mViewPager.setCurrentItem(tab.getPosition());
            }
        } else {
            mViewPager.setCurrentItem(tab.getPosition());
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }
}
