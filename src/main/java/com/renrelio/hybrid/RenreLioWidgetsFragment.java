/*
 * Menu of tiles whose click handlers open app screens. Most pass a url, built as ServerUrl.baseUrl
 * plus a page name, in a Bundle to BaseActivity.loadFragment with the default key. The stored
 * country code, read once when the view is built and defaulting to US, picks between pages and
 * sends non-US booking taps to the QR code scanner. The community tile opens the one joined
 * community directly or otherwise the community list. Handlers cast the context to BaseActivity,
 * and the community one also to HomeScreen, so the host activity must be one of those.
 */
package com.renrelio.hybrid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrelio.hybrid.community.CommunityItem;
import com.renrelio.hybrid.qrcodescanner.QRCodeScannerActivity;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;

public class RenreLioWidgetsFragment extends BaseFragment {

    private Context mContext;
    private PreferencesManager mPreferencesManager;
    private String countryCode;
    private DataSource mDataSource;

    public static RenreLioWidgetsFragment newInstance(Bundle bundle)
    {

        RenreLioWidgetsFragment fragment = new RenreLioWidgetsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_renrelio_widgets, null);
        mContext = getActivity();
        ButterKnife.bind(this,view);
        mPreferencesManager = PreferencesManager.getInstance(mContext);
        mDataSource=DataSource.getInstance(mContext);
        // Read only here, so a country change takes effect the next time the view is created.
        countryCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "US");
        return view;
    }
    @OnClick(R.id.rlBookRide)
    public void bookRide() {
        // Case-insensitive: us or US opens mBookRide.html, while any other code, such as IN,
        // starts the QR scanner.
        if(countryCode.equalsIgnoreCase("US")){
            Bundle b1 = new Bundle();
            b1.putString("url", ServerUrl.baseUrl + "mBookRide.html");
            ((BaseActivity)mContext).loadFragment(b1, "default");
        }else {
            scanQRCode();
        }
    }

    @OnClick(R.id.rlCreateQuon)
    public void createQuon() {

        Bundle b = new Bundle();
        b.putString("url", ServerUrl.baseUrl + "mQuOn.html");
        ((BaseActivity)mContext).loadFragment(b, "default");
    }

    @OnClick(R.id.rlAccount)
    public void account() {

        Bundle b = new Bundle();
        // US opens mAccount.html; every other code, including the US default being overwritten,
        // gets mTransactions.html.
        if(countryCode.equalsIgnoreCase("US"))
            b.putString("url", ServerUrl.baseUrl + "mAccount.html");
        else
            b.putString("url", ServerUrl.baseUrl + "mTransactions.html");
        ((BaseActivity)mContext).loadFragment(b, "default");
    }

    private void scanQRCode(){
        Intent qrcodeScanner=new Intent(mContext, QRCodeScannerActivity.class);
        startActivity(qrcodeScanner);
    }

    @OnClick(R.id.rlManageRide)
    public void manageRide() {
        Bundle b1 = new Bundle();
        // Only IN gets the India manage page; US and all other codes get mManageRydes.html, both
        // with ryde=manage.
        if(countryCode.equalsIgnoreCase("IN"))
            b1.putString("url", ServerUrl.baseUrl + "mManageRydesIndia.html?ryde=manage");
        else
            b1.putString("url", ServerUrl.baseUrl + "mManageRydes.html?ryde=manage");

        ((BaseActivity)mContext).loadFragment(b1, "default");

    }
    @OnClick(R.id.rlManageQuon)
    public void manageQuon() {
        Bundle b1 = new Bundle();
        b1.putString("url", ServerUrl.baseUrl + "mMyTripsMyRydes.html");

        ((BaseActivity)mContext).loadFragment(b1, "default");

    }
    @OnClick(R.id.rlCommunity)
    public void community() {
        ArrayList<CommunityItem> mJoinedCommunities = mDataSource.getCommunityItems();
        Bundle b=null;
        String fragemnt="community";
        BaseActivity baseActivity=null;
        // Exactly one joined community opens it directly under the joinedcommunity key, with the
        // item serialized as community. A null list, or one with zero or several entries, opens
        // the community list with a null bundle. Both paths first clear the HomeScreen content
        // WebView's recent history.
        if(mJoinedCommunities !=null && mJoinedCommunities.size()==1){
            ((HomeScreen) mContext).mContentWebView.clearRecentHistory();
            b=new Bundle();
            b.putSerializable("community",mJoinedCommunities.get(0));
            baseActivity=(BaseActivity)mContext;
            fragemnt="joinedcommunity";
            baseActivity.loadFragment(b,fragemnt);
        }
        else{
            ((HomeScreen) mContext).mContentWebView.clearRecentHistory();
            baseActivity=(BaseActivity)mContext;
            b=null;
            baseActivity.loadFragment(b,fragemnt);
        }
    }
}
