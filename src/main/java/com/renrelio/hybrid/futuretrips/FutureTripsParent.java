/*
 * Builds the upcoming-trips screen: a ViewPager whose pages are chosen at runtime, with a tab
 * strip attached to it. onCreateView fills mPages with page keys. The nested adapter turns each
 * key into a tab title and a child fragment, so the order of mPages is the order of the tabs.
 */
package com.renrelio.hybrid.futuretrips;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.community.SlidingTabLayout;

import java.util.ArrayList;

/**
 * Hosts the upcoming-trip pager: daily and recurring trips, QuOns when the carpool resource flag
 * is set, and bus passes.
 */
public class FutureTripsParent extends BaseFragment {

	/**
	 * Page keys whose only role is to be matched in the adapter's switch statements.
	 */
	private static final String DAILY = "daily", RECURRING = "recurring", QUONS = "quons", BUSPASSES = "buspasses";

	private ArrayList<String> mPages;

	public static FutureTripsParent newInstance(Bundle args) {
		FutureTripsParent fragment = new FutureTripsParent();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_future_trips_parent, null);
		ViewPager mPager = v.findViewById(R.id.pager);
		SlidingTabLayout tabstrip = v.findViewById(R.id.pager_tab_strip);

		((TextView) v.findViewById(R.id.fragment_title)).setText(R.string.future_trips);
		((TextView) v.findViewById(R.id.fragment_index)).setText("1/2");
		setRequireActionBar(true);

		WebApiLookup.getInstance().setWebApiCallback(this);

		mPages = new ArrayList<>();
		mPages.add(DAILY);
		mPages.add(RECURRING);
		// With the carpool resource flag false, mPages is [daily, recurring, buspasses]: three
		// pages, and position 2 gives BusPasses.
		if (getResources().getBoolean(R.bool.isCarpoolAvailable)) {
			mPages.add(QUONS);
		}
		mPages.add(BUSPASSES);

		// The child fragment manager ties the page fragments to this fragment. mPages must already
		// be filled here, because getCount and both switch statements read it.
		mPager.setAdapter(new ScreenSlidePagerAdapter(getChildFragmentManager()));
		tabstrip.setDistributeEvenly(true);
		tabstrip.setCustomTabView(R.layout.layout_tabtext, R.id.tv_tabtext);
		tabstrip.setViewPager(mPager);
		((BaseActivity) getActivity()).setPageTitle(getString(R.string.future_trips));

		return v;
	}

	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (mPages.get(position)) {
			case DAILY:
				return getString(R.string.txt_daily);
			case RECURRING:
				return getString(R.string.txt_recurring);
			case QUONS:
				return getString(R.string.txt_quon);
			// The default branch covers BUSPASSES and any key not listed above.
			default:
				return getString(R.string.buspass_text);
			}
		}

		@Override
		public Fragment getItem(int position) {
			switch (mPages.get(position)) {
			case DAILY:
				return DailyTrips.newInstance(null);
			case RECURRING:
				return RecurringTrips.newInstance(null);
			case QUONS:
				return QuOns.newInstance(null);
			default:
				return BusPasses.newInstance(null);
			}
		}
	}
}
