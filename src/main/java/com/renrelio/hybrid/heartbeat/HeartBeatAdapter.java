/*
 * Feeds a RecyclerView with one row per heartbeat from a shared list and turns each item's flags
 * (monitoring, paused, editing, favorite) into view visibility, texts and click handlers.
 * onBindViewHolder reads the item, chooses which controls show, builds a recipient strip by
 * inflating one small view per contact, and wires clicks. Some clicks change the heartbeat
 * directly and persist it through the data source; others hand off to HeartBeatScreen for
 * permissions, start, resume and the camera. Stop and pause go through StopMonitorDialog, which
 * clears or sets global monitoring state and stops location updates. Many handlers change items in
 * the shared list and then call notifyDataSetChanged, so every row is rebound from the updated
 * flags.
 */
package com.renrelio.hybrid.heartbeat;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.customwidgets.MyScrollView;
import com.renrelio.hybrid.bustracking.ProgressDialog;
import com.renrelio.hybrid.globalvariable.GlobalVar;
import com.renrelio.hybrid.gps.GPS;
import com.renrelio.hybrid.gps.MonitorLocation;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.ImageHelper;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class HeartBeatAdapter extends RecyclerView.Adapter<HeartBeatAdapter.HeartBeatViewHolder> {
    /**
     * Used to inflate the per-recipient rows; onCreateViewHolder inflates rows through the
     * activity's own inflater instead.
     */
    private LayoutInflater mInflater;
    private ArrayList<HeartBeat> heartbeatlist;
    private Activity context;
    /**
     * Read once at construction; a recipient whose phone number equals User_PhoneNum is drawn with
     * the user's own stored image.
     */
    private String User_PhoneNum, User_Name;
    /**
     * Overwritten on every bind with the current item's recipient list and iterated in that same
     * bind, so it never holds one row's list across binds.
     */
    private ArrayList<ContactBean> recipients;
    private PreferencesManager mPreferencesManager;
    private DataSource mDataSource;
    private GlobalVar mGlobalVar;
    /**
     * Captured from the static HeartBeatScreen.sHeartBeatScreen when the adapter is created.
     * Camera, start, resume and the arrow-icon task all go through it.
     */
    private HeartBeatScreen heartbeatInstance = HeartBeatScreen.sHeartBeatScreen;

    // data is passed into the constructor
    HeartBeatAdapter(Activity context, ArrayList<HeartBeat> heartbeatlist) {
        this.context = context;
        // The list is kept by reference, so recipient removals and flag changes made here act on
        // the caller's items.
        this.heartbeatlist = heartbeatlist;
        this.mInflater = LayoutInflater.from(context);

        // Preferences, data source and global state are fetched as shared instances; both user
        // values default to an empty string when absent.
        mPreferencesManager = PreferencesManager.getInstance(context);
        User_PhoneNum = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");
        User_Name = mPreferencesManager.getStringValue(AppUtils.USERNAME, "");
        mDataSource = DataSource.getInstance(context);
        mGlobalVar = GlobalVar.getInstance(context);
    }

    /**
     * Shows or hides the recipient scroller. The left and right arrow icons matter only with more
     * than four recipients. With four or fewer, or a null heartbeat or list, both arrows are
     * hidden; with five or more, a task decides them after layout. Hiding the scroller also hides
     * both arrows.
     */
    private void setHeartbeatRecipientsVisible(final HeartBeat heartbeat, final HeartBeatViewHolder holder, boolean visible) {
        if (visible) {
            holder.lv_recipients.setVisibility(View.VISIBLE);
            if (heartbeat == null || heartbeat.getRecipientlist() == null || heartbeat.getRecipientlist().size() <= 4) {
                holder.heartbeat_left_icon.setVisibility(View.GONE);
                holder.heartbeat_right_icon.setVisibility(View.GONE);
            } else {
                // A new task per call, because the arrows depend on measured widths that may not
                // exist yet during bind.
                new setHeartbeatLeftRightIcons(holder).execute();
            }
        } else {
            holder.lv_recipients.setVisibility(View.GONE);
            holder.heartbeat_left_icon.setVisibility(View.GONE);
            holder.heartbeat_right_icon.setVisibility(View.GONE);
        }
    }

    /**
     * Every position reports the same id, 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's size live, so items added or removed elsewhere count from the
        // next notify on.
        return heartbeatlist.size();
    }

    @Override
    public HeartBeatAdapter.HeartBeatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the RecyclerView is not used when the root's layout
        // parameters from the XML are applied; the holder binds its views in its constructor.
        View view = context.getLayoutInflater().inflate(R.layout.layout_heartbeatrow_3, null);
        return new HeartBeatAdapter.HeartBeatViewHolder(view);
    }

    /**
     * Rebuilds a row from the heartbeat at position. Rows are recycled, so most branches set
     * visibility both ways to keep an earlier item's state from showing. The listeners capture
     * heartbeat, holder and position as final, which means the position is the one current at bind
     * time.
     */
    @Override
    public void onBindViewHolder(final HeartBeatViewHolder holder, final int position) {
        final HeartBeat heartbeat = heartbeatlist.get(position);

        holder.tv_label.setText(heartbeat.getLabel());
        holder.tv_location.setText(heartbeat.getAddressLocation());

        // The time text comes from the creation timestamp, converted by AppUtils.
        holder.tv_time.setText(AppUtils.convertQuonDateToAMPM(heartbeat.getCreate_dateTime()));
        recipients = heartbeat.getRecipientlist();

        // Made visible here; edit mode below hides it again.
        holder.ib_favorite.setVisibility(View.VISIBLE);

        // change photo, pic icon visibility  ETA visibility when qbeat list item is for current qbeat
        if (heartbeat.isMonitoring()) {
            // The ETA label and value show only for a non-empty ETA string; null or "" hides both.
            if (heartbeat.getETA() == null || heartbeat.getETA().length() == 0) {
                holder.heartbeat_ETA.setVisibility(View.GONE);
                holder.heartbeat_ETAValue.setVisibility(View.GONE);

            } else {
                holder.heartbeat_ETAValue.setText(heartbeat.getETA());
                holder.heartbeat_ETA.setVisibility(View.VISIBLE);
                holder.heartbeat_ETAValue.setVisibility(View.VISIBLE);

            }
            setHeartbeatRecipientsVisible(heartbeat, holder, true);

            // While monitoring, the track picture takes the place of the hidden camera button and
            // its frame.
            holder.iv_rydePic.setVisibility(View.VISIBLE);
            holder.ib_takePIC.setVisibility(View.GONE);
            holder.fl_cam.setVisibility(View.GONE);
            // Running, not paused: the stored base64 image is decoded and scaled to 60 by 60
            // pixels. Paused: the same image is shown at its decoded size and the divider line is
            // hidden. In both cases an empty or undecodable image leaves the picture INVISIBLE,
            // which keeps its space in the layout.
            if (!heartbeat.isPaused()) {
                holder.iv_line.setVisibility(View.VISIBLE);
                if (heartbeat.getImg_data() != null && heartbeat.getImg_data().length() > 0) {
                    Bitmap bm = AppUtils.decodeBase64(heartbeat.getImg_data());
                    if (bm != null) {
                        holder.iv_rydePic.setImageBitmap(Bitmap.createScaledBitmap(bm, 60, 60, false));
                        holder.iv_rydePic.setVisibility(View.VISIBLE);
                    } else {
                        holder.iv_rydePic.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.iv_rydePic.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.iv_line.setVisibility(View.GONE);
                if (heartbeat.getImg_data() != null && heartbeat.getImg_data().length() > 0) {
                    Bitmap bm = AppUtils.decodeBase64(heartbeat.getImg_data());
                    if (bm != null) {
                        holder.iv_rydePic.setImageBitmap(bm);
                        holder.iv_rydePic.setVisibility(View.VISIBLE);
                    } else {
                        holder.iv_rydePic.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.iv_rydePic.setVisibility(View.INVISIBLE);
                }
            }

        } else {
            // Not monitoring: recipients, ETA and track picture are hidden, and the camera button
            // and its frame are shown.
            setHeartbeatRecipientsVisible(heartbeat, holder, false);
            holder.ib_takePIC.setVisibility(View.VISIBLE);
            holder.iv_line.setVisibility(View.GONE);
            holder.fl_cam.setVisibility(View.VISIBLE);
            holder.iv_rydePic.setVisibility(View.INVISIBLE);
            holder.heartbeat_ETA.setVisibility(View.GONE);
            holder.heartbeat_ETAValue.setVisibility(View.GONE);

        }

        // set EnableRenrelio
        if (heartbeat.getGroup_id() != null && heartbeat.getGroup_id().length() > 0) {
            // Only heartbeats with a group id get this date check. The date part before the first
            // space of the creation time is compared with today, and both are parsed with the same
            // MM/dd/yyyy pattern.
            SimpleDateFormat dtf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
            String s = heartbeat.getCreate_dateTime().split(" ")[0].trim();
            try {
                // Formatting and then parsing today drops the time of day, so the same calendar
                // day compares as 0.
                Date todayDate = dtf.parse(dtf.format(new Date()));
                Date backendDate = dtf.parse(s);
                // A creation date after today disables travel and the same day enables it; an
                // earlier date leaves the flag unchanged. For example, a creation date one day
                // ahead of today gives a positive comparison, and Start turns gray.
                if (backendDate.compareTo(todayDate) > 0) {
                    heartbeat.setTravelEnabled(false);
                } else if (todayDate.compareTo(backendDate) == 0) {
                    heartbeat.setTravelEnabled(true);
                }
            } catch (Exception e) {
                // On a parse failure the exception is printed and the flag keeps its previous
                // value.
                System.out.print(e);
            }
            // Start is either enabled with the green background or disabled with the gray one.
            // Rows without a group id skip this block, so the button keeps its current enabled
            // state and background.
            if (heartbeat.isTravelEnabled()) {
                holder.bt_Start.setEnabled(true);
                holder.bt_Start.setBackgroundResource(R.drawable.rounded_green_button);
            } else {
                holder.bt_Start.setEnabled(false);
                holder.bt_Start.setBackgroundResource(R.drawable.rounded_gray_button_2);
            }
        }

        // Editing is refused while monitoring. Otherwise the item is flagged and all rows rebind,
        // which switches this row into edit mode below.
        holder.bt_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (heartbeat.isMonitoring()) {
                    AppUtils.showToast("Please stop monitoring first", context);
                } else {
                    heartbeat.setEditing(true);
                    notifyDataSetChanged();
                }

            }
        });
        holder.ib_takePIC.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bind-time position tells the screen which item the photo belongs to.
                heartbeatInstance.getCameraAndStoragePermission(position);

            }
        });
        // This decode runs for every row, whatever its state. A decodable image becomes a 60 by 60
        // thumbnail on the camera button and the small overlay is shown; otherwise the camerax
        // drawable is used and the overlay is hidden.
        Bitmap bm = AppUtils.decodeBase64(heartbeat.getImg_data());
        if (bm != null) {
            holder.ib_takePIC.setImageBitmap(Bitmap.createScaledBitmap(bm, 60, 60, false));
            holder.ib_tempCam.setVisibility(View.VISIBLE);
        } else {
            Bitmap bm2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.camerax);
            holder.ib_takePIC.setImageBitmap(bm2);
            holder.ib_tempCam.setVisibility(View.GONE);
        }

        // The taxi price button opens a separate activity.
        holder.ib_taxiprice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, TaxiPriceDialog.class);
                context.startActivity(i);
            }
        });

        // Start on an idle item first tells the screen to switch to the started state, then scans
        // the whole list. If any item is already monitoring, the change-ride dialog is shown; if
        // none is, the selected index is stored and location permission is requested for this
        // heartbeat. On a monitoring item the same button opens the stop dialog.
        holder.bt_Start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!heartbeat.isMonitoring()) {
                    heartbeatInstance.heartBeatStartStop(true);
                    boolean isAtLeastOneHeartbeatMonitoring = false;
                    for (int i = 0; i < heartbeatlist.size(); i++) {
                        if (heartbeatlist.get(i).isMonitoring()) {
                            isAtLeastOneHeartbeatMonitoring = true;
                        }
                    }
                    if (isAtLeastOneHeartbeatMonitoring) {
                        new ChangeRydeDialog(context).GetStartRydeMonitorDialog();
                    } else {

                        heartbeatInstance.selectedIndex = position;
                        String group_id = null;
                        if (heartbeat.getGroup_id() != null) {
                            group_id = heartbeat.getGroup_id();
                            group_id.length();
                        }
                        heartbeatInstance.getReadLocationPermission(heartbeat);

                    }
                } else {
                    // true selects the stop variant of the dialog.
                    new StopMonitorDialog(heartbeatlist.get(position), true).show();

                }

            }
        });
        // A paused item resumes directly through the screen; a running item opens the dialog in
        // its pause variant, false.
        holder.bt_Pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (heartbeat.isPaused()) {
                    heartbeatInstance.resumeRide(true, heartbeat);
                } else {
                    new StopMonitorDialog(heartbeatlist.get(position), false).show();
                }
            }
        });
        // enabling edit mode UI
        if (heartbeat.isEditing()) {
            // Edit mode puts the pencil icon on the label and hides start/stop, favorite and the
            // edit button; INVISIBLE keeps the edit button's space. It shows the edit panel and
            // the recipients.
            holder.tv_label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.edit_icon, 0, 0, 0);
            holder.view.setVisibility(View.VISIBLE);
            holder.rl_startstop.setVisibility(View.GONE);
            holder.bt_edit.setVisibility(View.INVISIBLE);
            holder.ll_noneditmode.setVisibility(View.GONE);
            holder.ll_edit.setVisibility(View.VISIBLE);
            holder.ib_favorite.setVisibility(View.GONE);
            holder.rl_background.setBackgroundResource(R.drawable.heartbeatitem_selected);
            setHeartbeatRecipientsVisible(heartbeat, holder, true);

        } else {
            holder.view.setVisibility(View.GONE);
            holder.rl_startstop.setVisibility(View.VISIBLE);
            // Only this branch touches enabled and focusable, setting both to false.
            holder.tv_label.setEnabled(false);
            holder.tv_label.setFocusable(false);
            holder.tv_label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.bt_edit.setVisibility(View.VISIBLE);
            holder.ll_noneditmode.setVisibility(View.VISIBLE);
            holder.ll_edit.setVisibility(View.GONE);
            // Outside edit mode, recipients show only while monitoring.
            if (heartbeat.isMonitoring()) {
                setHeartbeatRecipientsVisible(heartbeat, holder, true);
            } else {
                setHeartbeatRecipientsVisible(heartbeat, holder, false);
            }


            // The star image follows the stored favorite flag.
            if (heartbeat.isFavorite()) {
                holder.ib_favorite.setImageResource(R.drawable.favorite_star);
            } else {

                holder.ib_favorite.setImageResource(R.drawable.unfavorite_star);
            }
            holder.rl_background.setBackgroundResource(R.drawable.heartbeatitem_unselected);

        }
        // Flips the favorite flag, updates the star at once, saves the heartbeat and rebinds all
        // rows.
        holder.ib_favorite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (heartbeat.isFavorite()) {
                    holder.ib_favorite.setImageResource(R.drawable.unfavorite_star);
                    heartbeat.setFavorite(false);
                } else {
                    holder.ib_favorite.setImageResource(R.drawable.favorite_star);
                    heartbeat.setFavorite(true);
                }
                mDataSource.updateHeartBeat(heartbeat);
                notifyDataSetChanged();
            }
        });

        holder.bt_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletion is handed to a dialog that gets this adapter and the shared list.
                new RemoveHeartBeatDialog(context, heartbeat, HeartBeatAdapter.this, heartbeatlist).show();

            }
        });
        holder.bt_done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label is read from the row's text view, edit mode is left, and the item is
                // saved before the rebind.
                String s = holder.tv_label.getText().toString();
                heartbeat.setLabel(s);
                heartbeat.setEditing(false);
                mDataSource.updateHeartBeat(heartbeat);
                notifyDataSetChanged();

            }
        });
        // Tapping the label area acts only in edit mode; it opens the edit fragment with the
        // heartbeat and its position.
        holder.rl_labelparent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (heartbeat.isEditing()) {
                    Bundle bun = new Bundle();
                    bun.putSerializable("RenreLioItem", heartbeat);
                    bun.putInt("position", position);
                    ((BaseActivity) context).loadFragment(bun, "edit_qbeat");
                }
            }
        });
        // Three cases pick the button texts. Not monitoring: the go text, with pause INVISIBLE and
        // the taxi panel hidden. Monitoring and paused: stop and resume. Monitoring and running:
        // stop and pause. In both monitoring cases the taxi panel shows only when the global fare
        // and distance are both non-null.
        if (!heartbeat.isMonitoring() || heartbeat.isPaused()) {
            // Within the outer branch, this test is false only when the item is monitoring and
            // paused.
            if (!heartbeat.isMonitoring() || !heartbeat.isPaused()) {
                holder.ll_radioTaxi.setVisibility(View.GONE);
                holder.bt_Start.setText(context.getString(R.string.letsgo));
                holder.bt_Pause.setVisibility(View.INVISIBLE);

            } else {
                if (mGlobalVar.getData_Fare() == null || mGlobalVar.getData_Distance() == null) {
                    holder.ll_radioTaxi.setVisibility(View.GONE);
                } else {
                    holder.tv_price.setText(AppUtils.getSpannedText(mGlobalVar.getData_Fare()));
                    holder.tv_distance.setText(mGlobalVar.getData_Distance());
                    holder.ll_radioTaxi.setVisibility(View.VISIBLE);
                }
                holder.bt_Start.setText(context.getString(R.string.stop));
                holder.bt_Pause.setText(context.getString(R.string.resume));
                holder.bt_Pause.setVisibility(View.VISIBLE);
            }
        } else {
            if (mGlobalVar.getData_Fare() == null || mGlobalVar.getData_Distance() == null) {
                holder.ll_radioTaxi.setVisibility(View.GONE);
            } else {
                holder.tv_price.setText(AppUtils.getSpannedText(mGlobalVar.getData_Fare()));
                holder.tv_distance.setText(mGlobalVar.getData_Distance());
                holder.ll_radioTaxi.setVisibility(View.VISIBLE);
            }
            holder.bt_Start.setText(context.getString(R.string.stop));
            holder.bt_Pause.setText(context.getString(R.string.pause));
            holder.bt_Pause.setVisibility(View.VISIBLE);
        }
        // Old recipient rows are cleared before rebuilding, because a recycled holder may still
        // carry another item's rows.
        holder.ll_recipient.removeAllViews();
        // One small row is inflated per recipient; the group check at the end of the loop decides
        // whether it is added.
        for (int i = 0; i < recipients.size(); i++) {
            final View view = mInflater.inflate(R.layout.layout_recipientrow, null);

            final ImageButton ib_delete = (ImageButton) view.findViewById(R.id.ib_delete);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_recipientName);
            ImageView iv_picture = (ImageView) view.findViewById(R.id.iv_recipient);
            final ContactBean contactBean = recipients.get(i);
            tv_name.setText(contactBean.getName());

            iv_picture.setTag(position);
            // For a real contact, the user's own stored image is used when the phone number
            // matches the user's; otherwise the contact's stored image is used. An empty string or
            // three dots counts as no image, and for the user's own number the stored user image
            // is then tried once more.
            if (!contactBean.isEmptyContact()) {
                String s_bitmap;
                if (contactBean.getPhoneNo().equals(User_PhoneNum)) {
                    s_bitmap = mPreferencesManager.getStringValue(AppUtils.ImageData, "");
                } else {
                    s_bitmap = contactBean.getbArray_image();
                }
                Bitmap bitmap = null;
                if (s_bitmap != null && s_bitmap.length() > 0 && s_bitmap.compareTo("...") != 0) {
                    bitmap = AppUtils.decodeBase64(s_bitmap);
                } else if (contactBean.getPhoneNo().equals(User_PhoneNum)) {
                    String userImage = mPreferencesManager.getStringValue(AppUtils.ImageData, "");
                    if (userImage != null && userImage.compareTo("") != 0) {
                        bitmap = AppUtils.decodeBase64(userImage);
                    }
                }
                // falls back to the empty profile picture when no rounded image could be shown
                boolean isPictureSet = false;
                // Rounding may throw. The exception is swallowed and the empty profile picture is
                // used instead.
                if (bitmap != null) {
                    try {
                        Bitmap roundBitmap = ImageHelper.getRoundedBitmap(bitmap);
                        iv_picture.setImageBitmap(roundBitmap);
                        isPictureSet = true;
                    } catch (Exception e) {

                    }
                }
                if (!isPictureSet) {
                    iv_picture.setImageResource(R.drawable.emptyprofilepichdpi);
                }
            } else if (heartbeat.isEditing()) {
                // In edit mode an empty slot shows the add-recipient background and no delete
                // button.
                iv_picture.setBackgroundResource(R.drawable.adapterecipienthdpi);
                iv_picture.setVisibility(View.VISIBLE);
                ib_delete.setVisibility(View.GONE);
            } else if (iv_picture.getTag().toString().compareTo("") == 0) {
                iv_picture.setBackgroundResource(R.drawable.adapterecipienthdpi);
                iv_picture.setVisibility(View.VISIBLE);
            }

            // For a real contact on a monitoring item outside edit mode, the icon is a status
            // marker. It is green only when the contact is delivered and a latest acknowledgement
            // id is set; in every other case it is red. Registered contacts get the reg variant
            // and others the sms variant, and the icon is disabled so it cannot be tapped. In edit
            // mode it becomes an enabled minus button.
            if (heartbeat.isMonitoring() && !contactBean.isEmptyContact()) {
                if (heartbeat.isEditing()) {
                    ib_delete.setImageResource(R.drawable.minus1);
                    ib_delete.setEnabled(true);
                } else {
                    if (contactBean.isDelivered()) {
                        if (mGlobalVar.getLatest_AckId() != null && mGlobalVar.getLatest_AckId().length() > 0) {
                            if (contactBean.isRegistered()) {
                                ib_delete.setImageResource(R.drawable.renrelio_reg_green);
                            } else {
                                ib_delete.setImageResource(R.drawable.renrelio_sms_green);

                            }
                        } else {
                            if (!contactBean.isRegistered()) {
                                ib_delete.setImageResource(R.drawable.renrelio_sms_red);
                            } else {
                                ib_delete.setImageResource(R.drawable.renrelio_reg_red);
                            }
                        }
                    } else {
                        if (!contactBean.isRegistered()) {
                            ib_delete.setImageResource(R.drawable.renrelio_sms_red);
                        } else {
                            ib_delete.setImageResource(R.drawable.renrelio_reg_red);

                        }
                    }
                    ib_delete.setEnabled(false);

                }
                ib_delete.setVisibility(View.VISIBLE);
            } else {
                // Not monitoring, or an empty slot: the minus button shows only in edit mode and
                // only for real contacts.
                if (heartbeat.isEditing()) {
                    ib_delete.setImageResource(R.drawable.minus1);
                    ib_delete.setEnabled(true);
                    if (!contactBean.isEmptyContact()) {
                        ib_delete.setVisibility(View.VISIBLE);
                    } else {
                        ib_delete.setVisibility(View.GONE);
                    }
                } else {
                    ib_delete.setVisibility(View.GONE);
                }
            }
            // In edit mode, tapping an empty slot opens the update-recipient fragment. It receives
            // the heartbeat and the heartbeat's place copied into a PlaceAddress.
            if (heartbeat.isEditing() && recipients.get(i).isEmptyContact()) {
                iv_picture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        PlaceAddress mAddress = new PlaceAddress();
                        mAddress.setAddressLocation(heartbeat.getAddressLocation());
                        mAddress.setAddressName(heartbeat.getAddressName());
                        mAddress.setLat(heartbeat.getLat());
                        mAddress.setLng(heartbeat.getLng());
                        bundle.putSerializable("Address", mAddress);

                        bundle.putSerializable("HeartBeat", heartbeat);
                        ((BaseActivity) context).loadFragment(bundle, "updaterecipient");
                    }
                });
            }
            // A removal is allowed only when the count is above two. With a group id, only
            // contacts that accepted, were picked by hand or are empty slots are counted; without
            // one, the full list size is used. For example, a list of three allows one removal,
            // which leaves two; a second removal is refused with a toast.
            ib_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (heartbeat.getGroup_id() != null && heartbeat.getGroup_id().length() > 0) {
                        ArrayList<ContactBean> recipientlist = heartbeat.getRecipientlist();
                        int no_acceptedRecipient = 0;
                        for (int j = 0; j < recipientlist.size(); j++) {
                            ContactBean bean = recipientlist.get(j);
                            if (bean.isHasAcceptedRequest() || bean.isEmptyContact() || bean.isSelectedManually()) {
                                no_acceptedRecipient++;
                            }
                        }
                        if (no_acceptedRecipient <= 2) {
                            AppUtils.showToast(context.getString(R.string.qrydeadapter_cant_delete_all_recipient), context);
                            return;
                        }
                    } else {
                        if (heartbeat.getRecipientlist().size() <= 2) {
                            AppUtils.showToast(context.getString(R.string.qrydeadapter_cant_delete_all_recipient), context);
                            return;
                        }
                    }
                    // Removes the first entry matching both phone number and name from the
                    // heartbeat's own list, then drops the row view and rebinds.
                    Iterator<ContactBean> itr = heartbeat.getRecipientlist().iterator();
                    while (itr.hasNext()) {
                        ContactBean recBean = itr.next();
                        if (recBean.getPhoneNo().equals(contactBean.getPhoneNo()) && recBean.getName().equals(contactBean.getName())) {
                            itr.remove();
                            break;
                        }
                    }
                    holder.ll_recipient.removeView(view);
                    notifyDataSetChanged();
                }
            });
            // With a group id, contacts that did not accept, were not picked by hand and are not
            // empty slots are built but never added, so they stay hidden. Without a group id every
            // recipient is shown.
            if (heartbeat.getGroup_id() != null && heartbeat.getGroup_id().length() > 0) {
                if (contactBean.isHasAcceptedRequest() || contactBean.isSelectedManually() || contactBean.isEmptyContact()) {
                    holder.ll_recipient.addView(view);
                }
            } else {
                holder.ll_recipient.addView(view);
            }
        }

        // Scroll listeners are attached only with more than four recipients. Each one stores the
        // strip position that the arrow task reads: end hides the right arrow, start hides the
        // left, and middle shows both.
        holder.lv_recipients.setHorizontalScrollBarEnabled(true);
        if (heartbeat != null && heartbeat.getRecipientlist() != null && heartbeat.getRecipientlist().size() > 4) {
            holder.lv_recipients.setOnEndScrollListener(new MyScrollView.OnEndScrollListener() {
                public void onEndScroll() {
                    holder.heartbeatHorizontalScrollPosition = "end";
                    holder.heartbeat_right_icon.setVisibility(View.GONE);
                }
            });
            holder.lv_recipients.setOnStartScrollListener(new MyScrollView.OnStartScrollListener() {
                public void onStartScroll() {
                    holder.heartbeatHorizontalScrollPosition = "start";
                    holder.heartbeat_left_icon.setVisibility(View.GONE);
                }
            });
            holder.lv_recipients.setOnMiddelScrollListener(new MyScrollView.OnMiddleScrollListener() {
                public void onMiddleScroll() {
                    holder.heartbeatHorizontalScrollPosition = "middle";
                    holder.heartbeat_left_icon.setVisibility(View.VISIBLE);
                    holder.heartbeat_right_icon.setVisibility(View.VISIBLE);
                }
            });
        }

        // The edit button and the label carry the bind-time position as their tags.
        holder.bt_edit.setTag(position);
        holder.tv_label.setTag(position);
    }

    // stores and recycles views as they are scrolled off screen
    class HeartBeatViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each annotated field is filled from the row view by ButterKnife.bind in the constructor.
         */
        @BindView(R.id.tv_heartbeatTime)
        TextView tv_time;
        @BindView(R.id.tv_locationName)
        TextView tv_location;
        @BindView(R.id.tv_label)
        TextView tv_label;
        @BindView(R.id.tv_price)
        TextView tv_price;
        @BindView(R.id.bt_edit)
        ImageButton bt_edit;
        @BindView(R.id.ib_favorite)
        ImageButton ib_favorite;
        @BindView(R.id.bt_delete)
        Button bt_delete;
        @BindView(R.id.bt_done)
        Button bt_done;
        @BindView(R.id.ll_editmode)
        LinearLayout ll_edit;
        @BindView(R.id.ll_noneditmode)
        LinearLayout ll_noneditmode;
        @BindView(R.id.rl_inner)
        RelativeLayout rl_background;
        @BindView(R.id.rl_starstop)
        RelativeLayout rl_startstop;
        @BindView(R.id.bt_start)
        Button bt_Start;
        @BindView(R.id.bt_resume)
        Button bt_Pause;
        @BindView(R.id.iv_line)
        ImageView iv_line;
        @BindView(R.id.rl_innerlabel)
        LinearLayout rl_labelparent;
        @BindView(R.id.ib_radiotaxi)
        ImageButton ib_taxiprice;
        @BindView(R.id.iv_trackPic)
        ImageView iv_rydePic;
        @BindView(R.id.ib_Camera)
        ImageView ib_takePIC;
        @BindView(R.id.ll_radioTaxi)
        RelativeLayout ll_radioTaxi;
        @BindView(R.id.tv_distance)
        TextView tv_distance;
        @BindView(R.id.ll_recipient)
        LinearLayout ll_recipient;
        @BindView(R.id.ib_tempCamera)
        ImageView ib_tempCam;
        @BindView(R.id.fl_cam)
        FrameLayout fl_cam;
        @BindView(R.id.lv_recipients)
        MyScrollView lv_recipients;
        @BindView(R.id.heartbeat_row_recipients_left_icon)
        ImageView heartbeat_left_icon;
        @BindView(R.id.heartbeat_row_recipients_right_icon)
        ImageView heartbeat_right_icon;
        @BindView(R.id.heartbeat_ETA)
        TextView heartbeat_ETA;
        @BindView(R.id.heartbeat_ETAValue)
        TextView heartbeat_ETAValue;
        /**
         * Last known scroll position of the recipient strip, as "start", "middle" or "end". It
         * starts as start for each new holder and is read by setHeartbeatLeftRightIcons.
         */
        private String heartbeatHorizontalScrollPosition = "start";

        @BindView(R.id.tempview)
        View view;

        HeartBeatViewHolder(View itemView) {
            super(itemView);
            // Binding happens here, before any bind call reads the fields.
            ButterKnife.bind(this, itemView);
            heartbeatHorizontalScrollPosition = "start";
        }
    }


    /**
     * Copies the recipients and label from the given heartbeat onto every list item whose ID
     * compares equal, then rebinds. Any exception inside is swallowed, and if it happens the
     * rebind is skipped.
     */
    protected void syncHeartBeat(HeartBeat heartbeat) {
        try {
            for (int i = 0; i < heartbeatlist.size(); i++) {
                if (heartbeatlist.get(i) != null && heartbeatlist.get(i).getID().compareTo(heartbeat.getID()) == 0) {
                    heartbeatlist.get(i).setRecipientlist(heartbeat.getRecipientlist());
                    heartbeatlist.get(i).setLabel(heartbeat.getLabel());
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * A confirmation dialog that cannot be cancelled by back or an outside tap. One listener
     * serves both buttons; only OK acts, and Cancel just closes.
     */
    private class StopMonitorDialog extends AlertDialog {
        private RenreLioItem heartbeat;
        private GPS mNewGPS;
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Stop switches the screen to stopped and turns off acknowledgement. It
                        // also clears the global ride addresses, acknowledgement id and pause
                        // flag, and resets the item's image and ETA. Pause only sets the global
                        // paused flag.
                        if (isCalled_toStop) {
                            heartbeatInstance.heartBeatStartStop(false);
                            AppUtils.isAcknownledgeNow = false;
                            mGlobalVar.ClearRydeAddrList();
                            mGlobalVar.setMonitoringStopped(true);
                            mGlobalVar.setMonitoringPaused(false);
                            mGlobalVar.setLatest_AckId(null);
                            heartbeat.setImg_data("");
                            heartbeat.setETA(null);
                        } else {
                            mGlobalVar.setMonitoringPaused(true);
                        }
                        // Both variants stop GPS updates and the two MonitorLocation handlers.
                        mNewGPS.stopLocationUpdates();
                        MonitorLocation.stopAcknowledgeMessageHandler();
                        MonitorLocation.stopMonitorDestinationHandler();

                        // Pause keeps monitoring true with paused true, so the bind shows stop and
                        // resume. Stop clears monitoring, which returns the row to the go state.
                        if (!isCalled_toStop) {
                            heartbeat.setMonitoring(true);
                            heartbeat.setPaused(true);
                        } else {
                            heartbeat.setMonitoring(false);
                        }
                        if (mDataSource != null) {
                            // The item is declared as RenreLioItem but cast to HeartBeat for
                            // saving, so it must be a HeartBeat instance; the adapter passes
                            // entries from its HeartBeat list.
                            mDataSource.updateHeartBeat((HeartBeat) heartbeat);
                        }
                        // The rebind is posted to the activity's UI thread.
                        context.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
                        break;
                }
            }
        };
        private boolean isCalled_toStop;

        /**
         * isCalled_toStop selects stop (true) or pause (false), both for the texts and for the OK
         * action.
         */
        private StopMonitorDialog(RenreLioItem heartbeat, boolean isCalled_toStop) {
            super(context);
            this.heartbeat = heartbeat;
            this.isCalled_toStop = isCalled_toStop;
            mNewGPS = GPS.getInstance(context);
            this.setCancelable(false);
            this.setButton(DialogInterface.BUTTON_POSITIVE, context
                    .getString(R.string.ok), clickListener);
            this.setButton(DialogInterface.BUTTON_NEGATIVE, context
                    .getString(R.string.cancel), clickListener);
            if (isCalled_toStop) {
                this.setTitle(R.string.stopryde);
                this.setMessage(context.getString(R.string.stopcurrentryde));
            } else {
                this.setTitle(R.string.pauseryde);
                this.setMessage(context.getString(R.string.pausecurrentryde));
            }
        }

    }

    /**
     * Sets the arrow icons from measured widths: arrows are needed only when the scroller is
     * narrower than the recipient row inside it. The background step only posts this work to the
     * UI thread of the screen's activity and returns an empty string, and onPostExecute does
     * nothing.
     */
    private class setHeartbeatLeftRightIcons extends AsyncTask<String, String, String> {
        private ProgressDialog progressdialog;
        private HeartBeatViewHolder holder;

        private setHeartbeatLeftRightIcons(HeartBeatViewHolder holder) {
            this.holder = holder;
        }

        @Override
        protected String doInBackground(String... arg0) {
            heartbeatInstance.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // Runs again later on the UI thread until both views have been measured.
                    if (!(holder.lv_recipients.getWidth() > 0 && holder.ll_recipient.getWidth() > 0)) {
                        holder.lv_recipients.post(this);
                        return;
                    }
                    // At start, the left arrow hides and the right one shows if the content
                    // overflows; at end it is the reverse; in the middle both follow the overflow.
                    // For example, a 300-pixel scroller with a 500-pixel row at start shows only
                    // the right arrow.
                    if (holder.heartbeatHorizontalScrollPosition != null && holder.heartbeatHorizontalScrollPosition.equalsIgnoreCase("start")) {
                        holder.heartbeat_left_icon.setVisibility(View.GONE);
                        if (holder.lv_recipients.getWidth() < holder.ll_recipient.getWidth()) {
                            holder.heartbeat_right_icon.setVisibility(View.VISIBLE);
                        } else {
                            holder.heartbeat_right_icon.setVisibility(View.GONE);
                        }
                    } else if (holder.heartbeatHorizontalScrollPosition != null && holder.heartbeatHorizontalScrollPosition.equalsIgnoreCase("end")) {
                        holder.heartbeat_right_icon.setVisibility(View.GONE);
                        if (holder.lv_recipients.getWidth() < holder.ll_recipient.getWidth()) {
                            holder.heartbeat_left_icon.setVisibility(View.VISIBLE);
                        } else {
                            holder.heartbeat_left_icon.setVisibility(View.GONE);
                        }
                    } else if (holder.heartbeatHorizontalScrollPosition != null && holder.heartbeatHorizontalScrollPosition.equalsIgnoreCase("middle")) {

                        if (holder.lv_recipients.getWidth() < holder.ll_recipient.getWidth()) {
                            holder.heartbeat_left_icon.setVisibility(View.VISIBLE);
                            holder.heartbeat_right_icon.setVisibility(View.VISIBLE);
                        } else {
                            holder.heartbeat_left_icon.setVisibility(View.GONE);
                            holder.heartbeat_right_icon.setVisibility(View.GONE);
                        }
                    }

                }
            });
            return "";
        }

        @Override
        protected void onPostExecute(String str) {
        }
    }
}
