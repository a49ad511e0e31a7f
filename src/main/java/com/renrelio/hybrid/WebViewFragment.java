/*
 * Hosts one page of the hybrid app inside HomeScreen's shared WebView. When its view is created,
 * it finds the host activity, loads the URL from its arguments unless the view is being rebuilt
 * from the back stack, and sets up the tabs and subtitle from the "tablist" and "index" arguments.
 * It also attaches listeners that send each change of the action bar search text to a JavaScript
 * function in the page. The isFromBackStack flag, set in onDestroyView, ties the view lifecycles
 * together, so a returning fragment keeps the current page. setPageFavorite maps the WebView's
 * current URL to a fixed recent item and saves it through DataSource.
 */
package com.renrelio.hybrid;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;

import butterknife.ButterKnife;

import com.renrelio.hybrid.customwidgets.SlideItem;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;

/**
 * Fragment that hosts a hybrid web page and wires the action bar search view to it.
 * Use the {@link WebViewFragment#newInstance} factory method to create
 * an instance of this fragment.
 */
public class WebViewFragment extends BaseFragment {

    /**
     * Set in onCreateView and cast to HomeScreen or BaseActivity throughout, so the host must be a
     * HomeScreen.
     */
    private Activity mActivity;
    private DataSource mDataSource;
    private PreferencesManager mPreferencesManager;
    private String title;
    /**
     * This is false on first creation and becomes true in onDestroyView. A later onCreateView on
     * the same instance therefore skips reloading the URL.
     */
    private boolean isFromBackStack = false;


    /**
     * The tab items read from the "tablist" argument; the field is null when no arguments were
     * given.
     */
    public ArrayList<SlideItem> itemlist;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param args fragment arguments
     * @return A new instance of fragment WebViewFragment.
     */
    public static WebViewFragment newInstance(Bundle args) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @SuppressWarnings({"unused", "unchecked"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View mBaseLayout = inflater.inflate(R.layout.fragment_blank, null);

        ButterKnife.bind(this, mBaseLayout);
        // getParentFragment() is null when the fragment is not nested. The resulting exception
        // falls through to the fragment's own activity.
        try {
            mActivity = this.getParentFragment().getActivity();
        } catch (Exception e) {
            mActivity = getActivity();
        }

        setHybrid(true);
        // Get Instance of the Data Source for DB operations
        mDataSource = DataSource.getInstance(mActivity);

        // Get the instance of the Preferences Manager
        mPreferencesManager = PreferencesManager.getInstance(mActivity);

        String webUrl = null;


        if (getArguments() != null) {
            if (!isFromBackStack) {
                webUrl = getArguments().getString("url");

                ((HomeScreen) mActivity).loadWebViewWithUrl(webUrl);
            }
            try {
                // The cast is unchecked; if reading the list fails, control goes to the catch
                // below.
                itemlist = (ArrayList<SlideItem>) getArguments().getSerializable("tablist");
                // For a non-empty list, the tabs are shown, the tab at "index" is selected (0 when
                // the key is absent) and the subtitle is shown. A null or empty list is passed to
                // setTabs, and the subtitle is left as it was.
                if (itemlist != null && itemlist.size() > 0) {
                    ((HomeScreen) mActivity).setTabs(itemlist);
                    int index = getArguments().getInt("index");
                    ((HomeScreen) mActivity).setTabSelected(index);
                    ((HomeScreen) mActivity).setSubTitleVisibility(true);
                } else
                    ((HomeScreen) mActivity).setTabs(itemlist);
            } catch (Exception e) {
                e.printStackTrace();

                // On failure, the NEMT booking and manage-ride pages keep their current tab and
                // subtitle state; every other URL resets the tabs and hides the subtitle.
                if (webUrl != null && (webUrl.contains("mNEMTBookTrip") || webUrl.contains("mNemtManageRide"))) {

                } else {
                    ((HomeScreen) mActivity).setTabs(itemlist);
                    ((HomeScreen) mActivity).setSubTitleVisibility(false);
                }
            }
            title = getArguments().getString("title");
        } else {
            ((HomeScreen) mActivity).setTabs(itemlist);
            ((HomeScreen) mActivity).setSubTitleVisibility(false);
        }
        ((BaseActivity) mActivity).mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning false leaves the SearchView's default close handling in place.
                return false;
            }
        });
        ((BaseActivity) mActivity).mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            // Opening the search hides the home title; onDestroyView shows it again.
            @Override
            public void onClick(View view) {
                ((BaseActivity) mActivity).mHomeTitleTextView.setVisibility(View.GONE);
            }
        });
        ((BaseActivity) mActivity).mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Escape the query so it stays inside the JavaScript string literal
                String query = s.replace("\\", "\\\\").replace("'", "\\'");
                // Each keystroke runs mNativeSearchRidesQuons in the page. Typing O'Hare sends
                // 'O\'Hare'. Backslashes are escaped before quotes, so the backslashes added for
                // quotes are not doubled.
                HomeScreen.sHomeScreen.mContentWebView.loadUrl("javascript:mNativeSearchRidesQuons('" + query + "')");
                return false;
            }
        });
        // The action bar hosts the search view wired above, so this fragment needs it.
        setRequireActionBar(true);
        return mBaseLayout;
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void setPageFavorite() {
        String tabUrl = ((HomeScreen) mActivity).mContentWebView.getUrl();

        RecentItem recentItem = null;
        // The checks are case-insensitive and run in order, and the first match wins. A URL
        // containing both "mquon" and "account" becomes Create Quon.
        if (tabUrl.toLowerCase().contains("mquon")) { //Create Quon
            recentItem = new RecentItem("Create Quon", R.drawable.aquon_icon, tabUrl, "default", null);
        } else if (tabUrl.toLowerCase().contains("bookride")) { //Book a Ride
            // When the stored ISO code is IN, the Book Ride entry has an empty URL and the type
            // "scanqrcode". US is the default when no code is stored.
            if (mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "US").equalsIgnoreCase("IN"))
                recentItem = new RecentItem("Book Ride", R.drawable.abookride_icon, "", "scanqrcode", null);
            else
                recentItem = new RecentItem("Book Ride", R.drawable.abookride_icon, tabUrl, "default", null);
        } else if (tabUrl.toLowerCase().contains("mmytripsmyrydes")) { //Manage Quon
            recentItem = new RecentItem("Manage Quon", R.drawable.amanageride_icon, tabUrl, "default", null);
        } else if (tabUrl.toLowerCase().contains("account")) { //Account
            recentItem = new RecentItem("Account", R.drawable.apayment_icon, tabUrl, "default", null);
        } else if (tabUrl.toLowerCase().contains("mmanagerydes")) { //Manage Ride
            recentItem = new RecentItem("Manage Ride", R.drawable.amanagequons_icon, tabUrl, "default", null);
        } else if (tabUrl.toLowerCase().contains("mtransactions")) { //Payment History
            recentItem = new RecentItem("Transactions", R.drawable.apayment_icon, tabUrl, "default", null);

        } else return;
        // Reached only when one of the branches matched; any other URL returns without saving.
        mDataSource.insertRecentItem(recentItem);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Marks the instance so that, on return from the back stack, onCreateView does not load
        // the URL again.
        isFromBackStack = true;
        ((BaseActivity) mActivity).mHomeTitleTextView.setVisibility(View.VISIBLE);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
