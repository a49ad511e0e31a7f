/*
 * Shows a selectable list of contacts in a RecyclerView, with a checkbox, a name, a number, a
 * picture and a registered marker on each row. The adapter keeps two references: Orgcontactlist is
 * the full list, and contactlist is the list on screen. Both start as the same list object, and
 * getFilter later replaces contactlist with a matching subset. Selection is stored in each
 * ContactBean, so both lists see it. Clicks on the checkbox or on the row toggle that flag through
 * setItemSeleted. getSelectedItems reads the full list, while getSelectedItemsIdxs reads the
 * visible one.
 */
package com.renrelio.hybrid.heartbeat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.ImageHelper;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

public class SelectedContactsAdapter extends RecyclerView.Adapter<SelectedContactsAdapter.SelectContactViewHolder> {

    private Context context;
    /**
     * Full list: the source for every filter pass and for getSelectedItems.
     */
    private ArrayList<ContactBean> Orgcontactlist;
    /**
     * Visible list that every binding, count and click position refers to; publishResults
     * reassigns it.
     */
    private ArrayList<ContactBean> contactlist;

    private PreferencesManager mPreferencesManager;
    /**
     * The user's own number, read once here; a contact with the same number is shown with the
     * stored profile picture.
     */
    private String User_PhoneNum;

    public SelectedContactsAdapter(Context context, ArrayList<ContactBean> contactlist) {
        this.context = context;
        // Both fields hold the same list object until the first filter result is published.
        this.Orgcontactlist = contactlist;
        this.contactlist = contactlist;

        mPreferencesManager = PreferencesManager.getInstance(context);
        User_PhoneNum = mPreferencesManager.getStringValue(AppUtils.USERPHONE,"");
    }

    /**
     * Appends to whatever list contactlist references at the time; before any filtering, that is
     * also Orgcontactlist. The adapter is not notified here.
     */
    public void addAll(ArrayList<ContactBean> list){
        this.contactlist.addAll(list);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @NonNull
    @Override
    public SelectedContactsAdapter.SelectContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context passed to the constructor must be an Activity, or this cast throws.
        LayoutInflater l = ((Activity) context).getLayoutInflater();
        View convertView = l.inflate(R.layout.layout_recipient, null);
        return new SelectedContactsAdapter.SelectContactViewHolder(convertView);
    }



    @Override
    public void onBindViewHolder(SelectedContactsAdapter.SelectContactViewHolder holder, int position) {
        ContactBean obj = contactlist.get(position);
        if (obj != null) {
            if (obj.isRegistered()) {
                holder.mNameTextView.setText(obj.getName());
                holder.mRegisteredImageView.setVisibility(View.VISIBLE);
            } else {
                holder.mNameTextView.setText(obj.getName());
                holder.mRegisteredImageView.setVisibility(View.GONE);
            }
            holder.mPhoneTextView.setText(obj.getPhoneNo());

            // Picture choice: when there is no embedded image, the user's own row uses the saved
            // profile picture URI (decoded at 100x100) and every other row uses the placeholder;
            // when there is one, the Base64 image is decoded and rounded, with the placeholder
            // used if decoding yields null.
            String ImageString = obj.getbArray_image();
            // A null value and a value equal to AppUtils.rc_null both count as having no embedded
            // image.
            if (ImageString == null || ImageString.compareTo(AppUtils.rc_null) == 0) {
                if (!obj.getPhoneNo().equals(User_PhoneNum)) {
                    holder.mContactImageView.setImageResource(R.drawable.emptyprofilepichdpi);
                } else {
                    String mImageUri = mPreferencesManager.getStringValue(AppUtils.ProfilePicURI, "");
                    if (mImageUri == null || mImageUri.compareTo("") == 0) {
                        holder.mContactImageView.setImageResource(R.drawable.emptyprofilepichdpi);
                    } else {
                        Bitmap bm = AppUtils.decodeSampledBitmapFromResource(mImageUri, 100, 100);
                        holder.mContactImageView.setImageBitmap(ImageHelper.getRoundedBitmap(bm));
                    }
                }
            } else {
                Bitmap bm = AppUtils.decodeBase64(ImageString);
                if (bm == null) {
                    holder.mContactImageView.setImageResource(R.drawable.emptyprofilepichdpi);
                } else {
                    holder.mContactImageView.setImageBitmap(ImageHelper.getRoundedBitmap(bm));
                }
            }
        }
        // Both the enabled state and the checked state are set again on every bind because
        // recycled rows keep the values of the previous contact; a disabled checkbox does not
        // receive clicks.
        holder.mSelectCheckBox.setEnabled(!obj.isDisabled());
        holder.mContactImageView.setTag(position);
        holder.mSelectCheckBox.setTag(position);
        holder.mSelectCheckBox.setChecked(contactlist.get(position).isSelected());
    }

    @Override
    public int getItemCount() {
        return contactlist.size();
    }

    /**
     * Non-static, so its click handlers can reach the adapter's contactlist and setItemSeleted.
     */
    public class SelectContactViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_contactName)
        TextView mNameTextView;
        @BindView(R.id.tv_contactNumber)
        TextView mPhoneTextView;
        @BindView(R.id.cb_select)
        CheckBox mSelectCheckBox;
        @BindView(R.id.iv_contactpic)
        ImageView mContactImageView;
        @BindView(R.id.iv_register)
        ImageView mRegisteredImageView;
        @BindView(R.id.rlItemparent)
        RelativeLayout mRlParent;

        public SelectContactViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Toggles the model flag to follow the click; the checkbox has already toggled its own
         * display, so no refresh is requested.
         */
        @OnClick(R.id.cb_select)
        public void checkSelectionChanged() {
            int position = getAdapterPosition();
            setItemSeleted(position, !contactlist.get(position).isSelected());
        }


        /**
         * A row click is ignored for disabled contacts; otherwise it toggles the flag and redraws
         * every row, so this row's checkbox reflects the new state.
         */
        @OnClick(R.id.rlItemparent)
        public void onItemClick() {
            int position = getAdapterPosition();
            if (contactlist.get(position).isDisabled()) {
                return;
            }
            setItemSeleted(position, !contactlist.get(position).isSelected());
            notifyDataSetChanged();
        }
    }

//    Select the Item
    public void setItemSeleted(int position, boolean isSelected) {
        if (contactlist != null && contactlist.size() > 0) {
            for (int i = 0; i < contactlist.size(); i++) {
                if (i == position) {
                    contactlist.get(i).setSelected(isSelected);
                }
            }
        }
    }

    /**
     * Each call builds a new Filter; performFiltering always reads Orgcontactlist, so successive
     * queries never narrow an earlier result.
     */
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                List<ContactBean> tempList = new ArrayList<>();
                // match contacts by name or phone number
                if (constraint == null || constraint.length() == 0) {
                    // An empty or null query returns the full list object itself, so the visible
                    // list becomes the same object as Orgcontactlist again.
                    filterResults.count = Orgcontactlist.size();
                    filterResults.values = Orgcontactlist;
                } else {
                    // The match is a case-insensitive substring test on the name or the number;
                    // for example, "an" keeps both "Ana" and "Dan".
                    String filterString = constraint.toString().toLowerCase();
                    for (int i = 0; i < Orgcontactlist.size(); i++) {
                        ContactBean data = Orgcontactlist.get(i);
                        if (data.getName().toLowerCase().contains(filterString.toString())
                                || data.getPhoneNo().toLowerCase().contains(filterString.toString())) {
                            tempList.add(data);
                        }
                    }
                    filterResults.count = tempList.size();
                    filterResults.values = tempList;
                }
                return filterResults;

            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread and swaps in the result list; the ContactBean objects are
                // shared with the full list, so selections made while filtered are kept.
                contactlist = (ArrayList<ContactBean>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    //    get the selected list item
    public ArrayList<ContactBean> getSelectedItems() {
        ArrayList<ContactBean> selected = new ArrayList<ContactBean>();
        for (int i = 0; i < Orgcontactlist.size(); i++) {
            if (Orgcontactlist.get(i).isSelected()) {
                selected.add(Orgcontactlist.get(i));
            }
        }
        return selected;
    }


    //    get the selected list position
    public ArrayList<Integer> getSelectedItemsIdxs() {
        ArrayList<Integer> selected = new ArrayList<Integer>();
        for (int i = 0; i < contactlist.size(); i++) {
            if (contactlist.get(i).isSelected()) {
                selected.add(Integer.valueOf(i));
            }
        }

        return selected;
    }



}
