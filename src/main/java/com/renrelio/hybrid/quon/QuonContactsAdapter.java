/*
 * Drives a contact list whose rows are bound from ContactBean flags: selected, disabled,
 * registered and invited. Clicks write back to the same beans, so the state survives rebinding and
 * filtering. The Filter swaps the displayed list while the full list stays in mOrgContactList.
 */
package com.renrelio.hybrid.quon;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.heartbeat.ContactBean;
import com.renrelio.hybrid.registration.tasks.VerifyUserPhoneNumber_100UV;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.ImageHelper;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;

/**
 * The contacts a QuOn can be shared with: a checkbox picks a contact as a member, and a contact
 * who is not yet registered can be invited by SMS (100UV). The screen calls updateContact() when
 * the server confirms the invitation, which marks that contact as invited.
 */
public class QuonContactsAdapter extends RecyclerView.Adapter<QuonContactsAdapter.ContactViewHolder> {

    private Activity mActivity;
    /**
     * Starts as the same list object as mContactList. Filtering gives mContactList a new list but
     * never changes this one, so an empty query restores it.
     */
    private ArrayList<ContactBean> mOrgContactList;
    private ArrayList<ContactBean> mContactList;
    /**
     * Only the most recent invite is remembered. If two invites go out before updateContact()
     * runs, only the second contact is marked.
     */
    private ContactBean mInvitedContact;
    private PreferencesManager mPreferencesManager;

    public QuonContactsAdapter(Activity activity, ArrayList<ContactBean> contactList) {
        this.mActivity = activity;
        this.mOrgContactList = contactList;
        this.mContactList = contactList;
        mPreferencesManager = PreferencesManager.getInstance(activity);
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_quon_contact, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {
        ContactBean contact = mContactList.get(position);
        holder.mNameTextView.setText(contact.getName());
        holder.mPhoneTextView.setText(contact.getPhoneNo());

        String image = contact.getbArray_image();
        // No image, a value equal to AppUtils.rc_null, or a failed decode all fall back to the
        // empty-profile drawable. Otherwise the decoded bitmap is shown rounded.
        Bitmap bm = (image == null || image.equals(AppUtils.rc_null)) ? null : AppUtils.decodeBase64(image);
        if (bm == null)
            holder.mContactImageView.setImageResource(R.drawable.emptyprofilepichdpi);
        else
            holder.mContactImageView.setImageBitmap(ImageHelper.getRoundedBitmap(bm));

        // Both checkbox properties are set on every bind because recycled rows still carry the
        // previous contact's state.
        holder.mSelectCheckBox.setEnabled(!contact.isDisabled());
        holder.mSelectCheckBox.setChecked(contact.isSelected());

        // Registered contacts never show the invite button. For others, an invited contact's
        // button is disabled and relabeled, so while the flag holds an invite can be sent only
        // once.
        if (contact.isRegistered()) {
            holder.mInviteButton.setVisibility(View.GONE);
        } else {
            holder.mInviteButton.setVisibility(View.VISIBLE);
            holder.mInviteButton.setEnabled(!contact.getIsInvited());
            holder.mInviteButton.setText(contact.getIsInvited() ? R.string.quon_contact_invited : R.string.quon_contact_invite);
        }
    }

    @Override
    public int getItemCount() {
        return mContactList.size();
    }

    /**
     * Only the flag changes here. The row's button picks it up the next time that row is bound.
     */
    public void updateContact() {
        if (mInvitedContact != null)
            mInvitedContact.setIsInvited(true);
    }

    private void inviteContact(ContactBean contact) {
        mInvitedContact = contact;
        // Builds one request of six fields joined by AppUtils.char14: the contact's ISO phone
        // number, the stored user id or rc_null, the short share text, rc_null, a fixed app
        // identifier, and the default language or an empty string.
        String char14 = AppUtils.char14;
        new VerifyUserPhoneNumber_100UV(mActivity).VerifyNumber(contact.getIsoPhoneNo() + char14
                + mPreferencesManager.getStringValue(AppUtils.USERID, AppUtils.rc_null) + char14
                + mActivity.getString(R.string.share_extra_text_short) + char14
                + AppUtils.rc_null + char14
                + "com.SampleCo.ClientApp" + char14
                + mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, ""));
    }

    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint == null || constraint.length() == 0) {
                    filterResults.values = mOrgContactList;
                } else {
                    // Matching is a case-insensitive substring test on name or phone. For example,
                    // the query "AB" becomes "ab" and keeps any contact whose name contains "ab"
                    // in any case.
                    String filterString = constraint.toString().toLowerCase();
                    ArrayList<ContactBean> tempList = new ArrayList<>();
                    for (ContactBean data : mOrgContactList) {
                        if (data.getName().toLowerCase().contains(filterString)
                                || data.getPhoneNo().toLowerCase().contains(filterString)) {
                            tempList.add(data);
                        }
                    }
                    filterResults.values = tempList;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The new list replaces the displayed one while mOrgContactList stays whole, so
                // each new query filters the full list, not the previous result.
                mContactList = (ArrayList<ContactBean>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView mNameTextView;
        TextView mPhoneTextView;
        ImageView mContactImageView;
        CheckBox mSelectCheckBox;
        Button mInviteButton;

        public ContactViewHolder(View view) {
            super(view);
            mNameTextView = view.findViewById(R.id.tv_contactName);
            mPhoneTextView = view.findViewById(R.id.tv_contactNumber);
            mContactImageView = view.findViewById(R.id.iv_contactpic);
            mSelectCheckBox = view.findViewById(R.id.cb_select);
            mInviteButton = view.findViewById(R.id.bt_invite_contact);

            // The checkbox toggles its own checked state, and flipping the bean's flag keeps the
            // stored selection in step so a rebind shows it correctly.
            mSelectCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactBean contact = mContactList.get(getAdapterPosition());
                    contact.setSelected(!contact.isSelected());
                }
            });
            mInviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it refers to the list currently
                    // displayed, filtered or not.
                    inviteContact(mContactList.get(getAdapterPosition()));
                }
            });
        }
    }
}
