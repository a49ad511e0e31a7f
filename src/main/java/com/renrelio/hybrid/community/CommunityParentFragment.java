/*
 * Hosts the community screen as a two-page ViewPager, Current and New, with a SlidingTabLayout on
 * top. onCreateView binds views, reads isLocationEnable from the arguments, sets the title and
 * registers with the shared WebApiLookup. It also installs an adapter that builds a
 * YourCommunitiesFragment or JoinCommunitiesFragment for each page, each given the same
 * isLocationEnable flag. When AppUtils.isOpeNewTabForCommunity is set, a timer moves the pager to
 * the New page shortly after the view is created.
 */
package com.renrelio.hybrid.community;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;

public class CommunityParentFragment extends BaseFragment {

    /**
     * getCount returns this value, so it must match the cases in getItem and getPageTitle.
     */
    private static int NUM_PAGES = 2;
    public static CommunityParentFragment sCommunityParentFragment;
    @BindView(R.id.pager)
    ViewPager mPager;
    @BindView(R.id.pager_tab_strip)
    SlidingTabLayout tabstrip;
    @BindView(R.id.fragment_title)
    TextView tvFragmentTitle;
    @BindView(R.id.fragment_index)
    TextView tvFragmentIndex;

    private PagerAdapter mPagerAdapter;
    private ArrayList<Fragment> fragmentList;
    private int currentPageIndex = 0;
    private WebApiLookup mWebApiLookup;
    private PreferencesManager mPreferencesManager;
    private boolean isLocationEnable = false;
    private Activity mActivity;

    public static CommunityParentFragment newInstance(Bundle args) {
        CommunityParentFragment commParentFrag = new CommunityParentFragment();
        commParentFrag.setArguments(args);
        return commParentFrag;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The static field is set only after the activity is created, and from then on refers to
        // the latest instance.
        sCommunityParentFragment = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.fragment_future_trips_parent, null);
        ButterKnife.bind(this, fragView);
        mActivity = getActivity();
        // Without arguments, isLocationEnable keeps its default of false.
        if (getArguments() != null) {
            isLocationEnable = getArguments().getBoolean("isLocationEnable");
        }
        tvFragmentTitle.setText(R.string.membership_text);
        tvFragmentIndex.setText("1/1");
        setRequireActionBar(true);
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        // The child fragment manager is used so the page fragments belong to this fragment rather
        // than to the activity.
        mPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mWebApiLookup = WebApiLookup.getInstance();
        // Registers this fragment as the callback target of the WebApiLookup singleton.
        mWebApiLookup.setWebApiCallback(this);
        // Memberships change here, so the joined list is fetched again when next shown.
        JoinedCommunitiesScreen_New.mCommunityArrayList = null;
        fragmentList = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLocationEnable", isLocationEnable);
        YourCommunitiesFragment yourCommunitiesFragment = YourCommunitiesFragment.newInstance(bundle);
        fragmentList.add(yourCommunitiesFragment);
        JoinCommunitiesFragment joinCommunitiesFragment = JoinCommunitiesFragment.newInstance(bundle);
        fragmentList.add(joinCommunitiesFragment);

        tabstrip.setDistributeEvenly(true);
        tabstrip.setCustomTabView(R.layout.layout_tabtext, R.id.tv_tabtext);
        tabstrip.setViewPager(mPager);
        mPagerAdapter.notifyDataSetChanged();

        tabstrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tracks the selected page; swiping to New gives 1.
                currentPageIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if(AppUtils.isOpeNewTabForCommunity){
            //Switch to the "New" tab after a short delay
            new CountDownTimer(800L, 800L) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    // Index 1 is the New page of the adapter below.
                    mPager.setCurrentItem(1);
                }
            }.start();
        }

        return fragView;
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentStatePagerAdapter calls this whenever it needs a page it does not hold, so
            // each call returns a new fragment with its own Bundle.
            switch (position) {
                case 0:
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isLocationEnable", isLocationEnable);
                    return YourCommunitiesFragment.newInstance(bundle);
                case 1:
                    Bundle bundle2 = new Bundle();
                    bundle2.putBoolean("isLocationEnable", isLocationEnable);
                    return JoinCommunitiesFragment.newInstance(bundle2);
                // Unreachable while getCount returns 2, since the adapter asks only for positions
                // 0 and 1.
                default:
                    return new YourCommunitiesFragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same order as getItem: 0 is Current, 1 is New.
            switch (position) {
                case 0:
                    return "Current";
                case 1:
                    return "New";
                default:
                    return "";
            }

        }
    }

}
