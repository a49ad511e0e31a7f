/*
 * Shows past trips as a fragment with a tabbed pager. onCreateView inflates and binds the layout,
 * sets fixed header text, gives the pager a ScreenSlidePagerAdapter and links the SlidingTabLayout
 * to that pager. The inner adapter builds a new child fragment for each position it is asked for
 * and names its tab. The page count comes from the static NUM_PAGES, which starts at 2 and becomes
 * 3 when the carpool resource flag is true. A page-change listener keeps currentPageIndex in step
 * with the selected tab.
 */
package com.renrelio.hybrid.pasttrips;

import android.app.Activity;
import android.os.Bundle;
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
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.community.SlidingTabLayout;
import com.renrelio.hybrid.futuretrips.DailyTrips;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;

public class PastTripsParent extends BaseFragment {

	private ArrayList<Fragment> fraglist;
	private Activity mActivity;

	@BindView(R.id.fragment_index)
	TextView tvFragmentIndex;

	@BindView(R.id.fragment_title)
	TextView tvFragmentTitle;

	private WebApiLookup mWebApiLookup;

	@BindView(R.id.pager)
	ViewPager mPager;
	@BindView(R.id.pager_tab_strip)
	SlidingTabLayout tabstrip;
	private PagerAdapter mPagerAdapter;
	/**
	 * getCount reads this value. Because it is static, the value set in onCreateView is shared by
	 * every instance of this class.
	 */
	private static int NUM_PAGES = 2;
	/**
	 * Index of the selected tab. It starts at the first page and is written only by the listener
	 * set in onCreateView.
	 */
	private int currentPageIndex = 0;
	private PreferencesManager mPreferencesManager;

	public static PastTripsParent newInstance(Bundle args) {
		PastTripsParent fragment = new PastTripsParent();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_future_trips_parent, null);
		// Binding must come before the text, pager and tab strip calls below, because it fills the
		// fields those calls use.
		ButterKnife.bind(this, v);

		mActivity = getActivity();

		tvFragmentTitle.setText(R.string.past_trips);
		tvFragmentIndex.setText("1/2");
		setRequireActionBar(true);

		mPreferencesManager = PreferencesManager.getInstance(mActivity);

		// The child fragment manager makes the page fragments belong to this fragment rather than
		// to the activity.
		mPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
		mPager.setAdapter(mPagerAdapter);

		mWebApiLookup = WebApiLookup.getInstance();
		// Registers this fragment as the callback of the shared WebApiLookup instance.
		mWebApiLookup.setWebApiCallback(this);

		fraglist = new ArrayList<Fragment>();

		PastDailyTrips pastDailyTrips = new PastDailyTrips();
		fraglist.add(pastDailyTrips);

		PastRecurringTrips pastRecurringTrips = new PastRecurringTrips();
		fraglist.add(pastRecurringTrips);

		// When the carpool flag is set, the count becomes 3 and a third tab, position 2 in the
		// adapter, shows PastQuOns.
		if (mActivity.getResources().getBoolean(R.bool.isCarpoolAvailable)) {
			NUM_PAGES = 3;
			PastQuOns pastquons = new PastQuOns();
			fraglist.add(pastquons);
		}
		tabstrip.setDistributeEvenly(true);
		tabstrip.setCustomTabView(R.layout.layout_tabtext, R.id.tv_tabtext);
		tabstrip.setViewPager(mPager);
		// The adapter was attached before NUM_PAGES may have been raised, so the pager is told to
		// read the count again.
		mPagerAdapter.notifyDataSetChanged();
		tabstrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentPageIndex = position;

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		((BaseActivity) mActivity).setPageTitle("Trip History");

		return v;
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
		public CharSequence getPageTitle(int position) {
			// Positions 0 to 2 map to the daily, recurring and QuOn titles, and any other position
			// gets an empty title.
			switch (position) {
			case 0:
				return getString(R.string.txt_daily);

			case 1:
				return getString(R.string.txt_recurring);

			case 2:
				return getString(R.string.txt_quon);

			default:
				return "";
			}
		}

		@Override
		public Fragment getItem(int position) {
			// Each call builds a new fragment through its newInstance factory with null arguments.
			// Any position beyond 2 falls back to a plain DailyTrips page.
			switch (position) {
			case 0:
				return PastDailyTrips.newInstance(null);
			case 1:
				return PastRecurringTrips.newInstance(null);
			case 2:
				return PastQuOns.newInstance(null);

			default:
				return new DailyTrips();
			}
		}
	}
}
