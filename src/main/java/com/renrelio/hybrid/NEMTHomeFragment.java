/*
 * Builds three tabs over the NEMT portal pages, each holding its page URL. It selects the tab
 * named by the "index" argument, or 0 when there are no arguments, and has HomeScreen load that
 * tab's URL in its web view.
 */
package com.renrelio.hybrid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrelio.hybrid.customwidgets.SlideItem;
import com.renrelio.hybrid.customwidgets.SlidingTabLayout;

import java.util.ArrayList;

/**
 * NEMT home: the book / manage / authorizations tabs over the NEMT portal pages, which load in
 * the HomeScreen web view; argument "index" picks the first tab shown.
 */
public class NEMTHomeFragment extends BaseFragment {

    @BindView(R.id.tablayout)
    SlidingTabLayout mSlidingTablayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nemt_home, container, false);
        ButterKnife.bind(this, view);

        String[] urls = {ServerUrl.nemtBaseUrl + "mNemtBookRide.html",
                ServerUrl.nemtBaseUrl + "mNemtManageRide.html?type=trips",
                ServerUrl.nemtBaseUrl + "mNemtPt1s.html"};
        ArrayList<SlideItem> tabs = new ArrayList<>();
        tabs.add(new SlideItem("Book\n Trip", false, urls[0]));
        tabs.add(new SlideItem("Manage\n Trips", false, urls[1]));
        tabs.add(new SlideItem("Authorizations", false, urls[2]));

        // getInt gives 0 when the key is missing; any value other than 0, 1 or 2 makes urls[index]
        // throw.
        int index = getArguments() != null ? getArguments().getInt("index") : 0;
        mSlidingTablayout.setItemList(tabs);
        mSlidingTablayout.setTabSelectedManually(index);
        ((HomeScreen) getActivity()).loadWebViewWithUrl(urls[index]);
        setRequireActionBar(true);
        return view;
    }
}
