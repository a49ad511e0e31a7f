/*
 * Lists existing fund sources in a RecyclerView and lets the user tick them toward a trip fare.
 * Each card click flips that item's selected flag and re-sums the amounts of all selected items.
 * It then sets enabled on every item: once the sum reaches the fare, only the selected items stay
 * clickable; below the fare, all of them are. notifyDataSetChanged then rebinds each row from the
 * items' selected and enabled flags.
 */
package com.renrelio.hybrid;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrelio.hybrid.payment.object.ExistingFundsItem;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;

public class PayViaExistingFundsAdapter extends RecyclerView.Adapter<PayViaExistingFundsAdapter.ViewHolder> {

    private final static int HEADER_VIEW = 0;
    private final static int CONTENT_VIEW = 1;
    private BaseActivity mActivity;
    private LayoutInflater mInflater;
    private PreferencesManager mPreferencesManager;
    private LogHelper mLogHelper;
    /**
     * The adapter keeps its own list, but the ExistingFundsItem objects in it are shared with the
     * caller. Selection and enabled flags changed here are therefore visible through the caller's
     * references.
     */
    ArrayList<ExistingFundsItem> items;
    private double mTripFare;
    /**
     * Holds -1 until the first click. After that it is the sum of the selected amounts, recomputed
     * from zero on each click.
     */
    double selectedTotal = -1;

    public PayViaExistingFundsAdapter(
            BaseActivity activity, ArrayList<ExistingFundsItem> itemList, double tripFare) {

        mActivity = activity;
        items = new ArrayList<>();
        mTripFare = tripFare;
        items.addAll(itemList);
        mInflater = activity.getLayoutInflater();
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        mLogHelper = LogHelper.getInstance(mActivity);
        ArrayList<Integer> selectedList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {

        return 0;
    }

    @Override
    public int getItemViewType(int position) {

        // Every entry is an ExistingFundsItem, so any non-null entry gets CONTENT_VIEW; only a
        // null entry falls through to HEADER_VIEW.
        if (items.get(position) instanceof ExistingFundsItem)
            return CONTENT_VIEW;

        return HEADER_VIEW;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        holder.setData(items.get(position));

        final ExistingFundsItem fundsItem = items.get(position);

        // Checkbox state and enablement are read from the item, not kept in the holder, because
        // holders are recycled across positions.
        holder.cbSelected.setChecked(fundsItem.isSelected());
        holder.cbSelected.setEnabled(fundsItem.isEnabled());

        holder.mCardview.setClickable(fundsItem.isEnabled());

        if (fundsItem.isEnabled()) {
            holder.tvSourceValue.setTextColor(mActivity.getResources().getColor(R.color.black));
            holder.tvAmountValue.setTextColor(mActivity.getResources().getColor(R.color.black));
        } else {
            holder.tvSourceValue.setTextColor(mActivity.getResources().getColor(R.color.semidarkgrey));
            holder.tvAmountValue.setTextColor(mActivity.getResources().getColor(R.color.semidarkgrey));
        }

        // Disabled cards get no new listener; setClickable(false) above is what stops taps on
        // them.
        if (fundsItem.isEnabled()) {
            holder.mCardview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Selecting an item also disables it and deselecting re-enables it, but the
                    // loops below overwrite enabled on every item anyway.
                    fundsItem.setSelected(!fundsItem.isSelected());
                    fundsItem.setEnabled(!fundsItem.isSelected());

                    if (fundsItem.isSelected())
                        holder.cbSelected.setChecked(true);
                    else
                        holder.cbSelected.setChecked(false);

                    // The total is summed from scratch each time. The "$" is stripped before
                    // parsing, and any other non-numeric character makes parseDouble throw
                    // NumberFormatException. Example: with a fare of 20, selecting "$12.50" and
                    // "$10" gives 22.5, which is at least 20, so every unselected item becomes
                    // disabled.
                    selectedTotal = 0;

                    for (ExistingFundsItem item : items) {
                        if (item.isSelected())
                            selectedTotal = selectedTotal + Double.parseDouble(item.getAmount().replace("$", ""));
                    }

                    // Once the selected funds cover the fare, only the selected items stay enabled
                    if (selectedTotal >= mTripFare) {
                        if ((items != null) && (items.size() > 0)) {
                            for (int i = 0; i < items.size(); i++) {
                                ExistingFundsItem currentItem = items.get(i);
                                if (currentItem.isSelected())
                                    currentItem.setEnabled(true);
                                else
                                    currentItem.setEnabled(false);
                            }
                        }
                    } else {
                        if ((items != null) && (items.size() > 0)) {
                            for (int i = 0; i < items.size(); i++) {
                                ExistingFundsItem currentItem = items.get(i);
                                currentItem.setEnabled(true);
                            }
                        }
                    }

                    // Rebinds every row so the checkboxes, text colors and clickability match the
                    // new flags.
                    notifyDataSetChanged();
                }
            });
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = null;
        switch (viewType) {
            case HEADER_VIEW:
                // Header rows are bound by the same ViewHolder, so this layout must also contain
                // the four bound ids.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_traveldate_item, parent, false);
                break;
            case CONTENT_VIEW:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_existfund_item, parent, false);
                break;
        }

        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    /**
     * Replaces the contents without notifying, so the caller must call notifyDataSetChanged for
     * the list to redraw.
     */
    public void updateList(ArrayList<ExistingFundsItem> fundItems) {

        if ((items != null) && (items.size() > 0))
            items.clear();

        items.addAll(fundItems);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvSourceValue)
        TextView tvSourceValue;
        @BindView(R.id.tvAmountValue)
        TextView tvAmountValue;
        @BindView(R.id.cb_selected)
        CheckBox cbSelected;
        @BindView(R.id.cardview)
        CardView mCardview;

        ExistingFundsItem fundsItem;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * The unchecked state set here is brief, because onBindViewHolder sets the checkbox from
         * the item right after this call.
         */
        public void setData(ExistingFundsItem fundsItem) {

            this.fundsItem = fundsItem;

            if (fundsItem instanceof ExistingFundsItem) {

                tvSourceValue.setText(fundsItem.getFundSource());
                tvAmountValue.setText(fundsItem.getAmount());

                cbSelected.setVisibility(View.VISIBLE);
                cbSelected.setChecked(false);
            }
        }
    }
}
