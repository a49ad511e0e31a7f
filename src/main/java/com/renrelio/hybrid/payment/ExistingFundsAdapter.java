/*
 * Shows a list of ExistingFundsItem entries in a RecyclerView, one row per entry with its fund
 * source and amount, and with the selection checkbox hidden. getItemViewType picks the row layout,
 * onCreateViewHolder inflates it, and onBindViewHolder hands the entry at that position to
 * ViewHolder.setData. The adapter keeps its own list of entries, and updateList replaces that
 * list's contents.
 */
package com.renrelio.hybrid.payment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.payment.object.ExistingFundsItem;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;

public class ExistingFundsAdapter extends RecyclerView.Adapter<ExistingFundsAdapter.ViewHolder> {
	ArrayList<ExistingFundsItem> fundItems;
	private static final int HEADER_VIEW = 0;
	private static final int CONTENT_VIEW = 1;
	private BaseActivity mActivity;
	private LayoutInflater mInflater;
	private PreferencesManager mPreferencesManager;
	private LogHelper mLogHelper;

	/**
	 * Entry references are copied into a new list, so later changes to the caller's list do not
	 * change the rows. A null list throws from addAll.
	 */
	public ExistingFundsAdapter(BaseActivity activity, ArrayList<ExistingFundsItem> list) {
		mActivity = activity;
		fundItems = new ArrayList<>();
		fundItems.addAll(list);
		mInflater = activity.getLayoutInflater();
		mPreferencesManager = PreferencesManager.getInstance(mActivity);
		mLogHelper = LogHelper.getInstance(mActivity);
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
		View v = null;
		switch (viewType) {
		case CONTENT_VIEW:
			v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_existfund_item, viewGroup, false);
			break;

		case HEADER_VIEW:
			v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_traveldate_item, viewGroup, false);
			break;
		}
		return new ViewHolder(v);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.tvSourceValue)
		TextView tvSourceValue;
		@BindView(R.id.tvAmountValue)
		TextView tvAmountValue;
		@BindView(R.id.cb_selected)
		CheckBox cbSelected;

		ExistingFundsItem fundItem;

		public ViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}

		public void setData(ExistingFundsItem item) {
			fundItem = item;
			// Only a null entry fails this test. It is still stored in fundItem, but the row's
			// views are left unchanged.
			if (item instanceof ExistingFundsItem) {

				tvSourceValue.setText(item.getFundSource());
				tvAmountValue.setText(item.getAmount());
				cbSelected.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
		viewHolder.setData(fundItems.get(i));
	}

	@Override
	public int getItemViewType(int position) {
		// Any non-null entry passes, so CONTENT_VIEW is the usual result. A null entry gets
		// HEADER_VIEW and the travel-date layout.
		if (fundItems.get(position) instanceof ExistingFundsItem) {
			return CONTENT_VIEW;
		}

		return HEADER_VIEW;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemCount() {
		return fundItems.size();
	}

	/**
	 * Clears the current entries and appends the given ones. The guard skips clear only when the
	 * list is already empty, and the references from the caller's list are copied rather than the
	 * list itself being kept.
	 */
	public void updateList(ArrayList<ExistingFundsItem> fundItems) {
		if (this.fundItems != null && this.fundItems.size() > 0) {
			this.fundItems.clear();
		}
		this.fundItems.addAll(fundItems);

	}
}
