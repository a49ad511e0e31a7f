/*
 * Shows a payments screen with two swipeable tabs, a transactions list and a fund-management page,
 * inside a ViewPager whose tabs come from a SlidingTabLayout. onCreateView binds the views, sets
 * the title texts, builds the pager adapter on the child fragment manager, attaches the tab strip
 * to the pager and records the selected tab in currentPageIndex. The adapter creates each page
 * fragment from its position, so the page count and both switch statements must stay in step.
 */
package com.renrelio.hybrid.payment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.community.SlidingTabLayout;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;

public class PaymentsParent extends BaseFragment {

    /**
     * Must equal the number of positions handled in getItem and getPageTitle; a larger value would
     * make the pager ask for positions that fall to the default branches.
     */
    private static final int NUM_PAGES = 2;
    @BindView(R.id.pager)
    ViewPager mPager;
    @BindView(R.id.pager_tab_strip)
    SlidingTabLayout tabstrip;
    @BindView(R.id.fragment_title)
    TextView tvFragmentTitle;
    @BindView(R.id.fragment_index)
    TextView tvFragmentIndex;
    private Activity mActivity;
    /**
     * Position of the tab last selected by the user; starts at the first tab and is updated only
     * by the page change listener.
     */
    private int currentPageIndex = 0;
    private PagerAdapter mPagerAdapter;
    private WebApiLookup mWebApiLookup;
    private PreferencesManager mPreferencesManager;
    private ArrayList<Fragment> fraglist;

    /**
     * Passes the bundle through as fragment arguments, which the system keeps when it recreates
     * the fragment.
     */
    public static PaymentsParent newInstance(Bundle bundle) {
        PaymentsParent f = new PaymentsParent();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payments_parent, null);
        ButterKnife.bind(this, view);
        mActivity = getActivity();

        tvFragmentTitle.setText(R.string.payments);
        tvFragmentIndex.setText("");
        setRequireActionBar(true);


        mPreferencesManager = PreferencesManager.getInstance(mActivity);

        // The child fragment manager is used because the page fragments live inside this fragment
        // rather than directly in the activity.
        mPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        mWebApiLookup = WebApiLookup.getInstance();
        mWebApiLookup.setWebApiCallback(this);

        fraglist = new ArrayList<Fragment>();

        Transactions transactions = new Transactions();
        fraglist.add(transactions);

        Payments payments = new Payments();
        fraglist.add(payments);

        tabstrip.setDistributeEvenly(true);
        tabstrip.setCustomTabView(R.layout.layout_tabtext_new, R.id.tv_tabtext_new);
        // The pager already has its adapter at this point, so the tab strip is attached to a pager
        // that can supply page titles.
        tabstrip.setViewPager(mPager);
        mPagerAdapter.notifyDataSetChanged();

        // Page changes are observed through the tab strip; only a completed selection matters
        // here, to keep currentPageIndex current.
        tabstrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPageIndex = position;
            }
        });


        ((BaseActivity) mActivity).setPageTitle(getString(R.string.payments));

        return view;
    }

    /**
     * Builds tab pages on demand; a state pager adapter may destroy off-screen pages and later
     * recreate them through getItem, so each call returns a new fragment rather than a stored one.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        private ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    return Transactions.newInstance(null);
                case 1:
                    return Payments.newInstance(null);
                default:
                    return new Transactions();
            }
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

        /**
         * Titles shown on the tab strip; positions past the two known tabs get an empty title.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.transactions);
                case 1:
                    return getString(R.string.txt_Manage_Funds);
                default:
                    return "";
            }
        }
    }
}
