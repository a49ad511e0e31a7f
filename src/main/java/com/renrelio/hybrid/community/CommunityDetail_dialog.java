/*
 * Shows one community's details in a modal dialog and offers actions on it. The constructor
 * inflates and binds the layout, fills each text field from the CommunityItem with a placeholder
 * for blank values, decodes its image, and hides buttons that do not apply. Leave and set-home
 * close the dialog and pass the community to the YourCommunitiesFragment held in that class's
 * static field. Tapping the phone number opens the dialer.
 */
package com.renrelio.hybrid.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;

public class CommunityDetail_dialog extends Dialog {

    /**
     * Points at the most recently constructed dialog, since every constructor call overwrites it;
     * dismissing does not clear it.
     */
    public static CommunityDetail_dialog sCommunityDetailDialog;

    @BindView(R.id.tv_nameVal)
    TextView mCommunityNameTextView;
    @BindView(R.id.tv_addressVal)
    TextView mCommunityAddressTextView;
    @BindView(R.id.tv_description_Val)
    TextView tvSescriptionVal;
    @BindView(R.id.tv_phoneVal)
    TextView mCommunityPhoneTextView;
    @BindView(R.id.tv_emailVal)
    TextView mCommunityEmailTextView;
    @BindView(R.id.iv_joined_community)
    ImageView mCommunityImageView;
    @BindView(R.id.tv_webUrlVal)
    TextView mWebUrl;

    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_leavecommunity)
    TextView tvLeaveCommunity;
    @BindView(R.id.tv_select_as_home_community)
    TextView tvSelectAsHomeCommunity;

    private Activity mContext;
    private CommunityItem communityItem;

    public CommunityDetail_dialog(Activity mContext, CommunityItem communityItem, boolean isJoinedCommunity, boolean isHomeCommunity) {
        super(mContext);

        /*To transparent background*/
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features such as the no-title one above must be requested before setContentView,
        // which is why these calls come first.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        LayoutInflater inflater = LayoutInflater.from(mContext);

        this.mContext = mContext;
        this.communityItem = communityItem;

        View dialoglayout = inflater.inflate(R.layout.layout_communitydetail, null);
        setContentView(dialoglayout);
        // Touching outside does not close the dialog, but the back key still does because it stays
        // cancelable.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        // Binding happens after the content view is set and before any field below is read; the
        // bound TextViews are null until then.
        ButterKnife.bind(this, dialoglayout);

        sCommunityDetailDialog = this;

        String name = communityItem.getName();
        String desc = communityItem.getDescriptions();
        String address = communityItem.getAddress();
        String phone = communityItem.getPhoneNumber();
        String email = communityItem.getEmail();
        String weburl = communityItem.getWeburl();

        // Each value shows N/A when it is null, empty or equal to AppUtils.rc_null ignoring case.
        // For example, an empty email becomes N/A, while a non-empty address is shown unchanged.
        if(name == null || name.length() <=0 || name.equalsIgnoreCase(AppUtils.rc_null)){
            name = "N/A";
        }
        mCommunityNameTextView.setText(name);
        if(desc == null || desc.length() <=0 || desc.equalsIgnoreCase(AppUtils.rc_null)){
            desc = "N/A";
        }
        tvSescriptionVal.setText(desc);
        if(address == null || address.length() <=0 || address.equalsIgnoreCase(AppUtils.rc_null)){
            address = "N/A";
        }
        mCommunityAddressTextView.setText(address);
        if(phone == null || phone.length() <=0 || phone.equalsIgnoreCase(AppUtils.rc_null)){
            phone = "N/A";
        }
        mCommunityPhoneTextView.setText(phone);
        if(email == null || email.length() <=0|| email.equalsIgnoreCase(AppUtils.rc_null)){
            email = "N/A";
        }
        mCommunityEmailTextView.setText(email);
        if(weburl == null || weburl.length() <=0|| weburl.equalsIgnoreCase(AppUtils.rc_null)){
            weburl = "N/A";
        }
        mWebUrl.setText(weburl);
        setImage(communityItem.getImageUrl());

        // For a community the user has not joined, the leave button is removed and the cancel
        // button is relabelled with the close string.
        if (!isJoinedCommunity) {
            tvLeaveCommunity.setVisibility(View.GONE);
            tvCancel.setText(mContext.getResources().getString(R.string.close));
        }
        // The select-as-home button stays visible only when isHomeCommunity is true.
        if (!isHomeCommunity) {
            tvSelectAsHomeCommunity.setVisibility(View.GONE);
        }

    }

    @OnClick(R.id.tv_cancel)
    public void onCancelClick() {
        dismiss();
    }

    @OnClick(R.id.tv_leavecommunity)
    public void onLeaveCommunity() {
        // The dialog closes before the fragment call. That call goes through the static
        // sYourCommunitiesFragment, so it needs that field to be set.
        dismiss();
        YourCommunitiesFragment.sYourCommunitiesFragment.leaveCommunity(communityItem);
    }

    @OnClick(R.id.tv_phoneVal)
    public void onPhoneClick() {
        // The raw phone value is re-read instead of the label, so the N/A placeholder is never
        // dialled; blank or rc_null values do nothing.
        String phone = communityItem.getPhoneNumber();
        if(phone == null || phone.length() <=0|| phone.equalsIgnoreCase(AppUtils.rc_null)){
            phone = "";
        }
        if(phone.length()>0){
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call
            // itself.
            Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phone));
            mContext.startActivity(intent);
        }

    }

    @OnClick(R.id.tv_select_as_home_community)
    public void onSetHomeCommunity() {
        dismiss();
        YourCommunitiesFragment.sYourCommunitiesFragment.setDataOnViewForHome(communityItem.getId());

    }

    public void setImage(String image) {
        // The imageUrl value is decoded as Base64 image data. A null bitmap or any exception
        // leaves the image view showing whatever it already had.
        try {
            String encodedImage = image;
            Bitmap bitmap = AppUtils.decodeBase64(encodedImage);
            if (bitmap != null) {
                mCommunityImageView.setImageBitmap(bitmap);
            }
        } catch (Exception e) {

        }
    }

}
