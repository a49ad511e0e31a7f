/*
 * Shows transaction records in a RecyclerView. Each row is inflated from the transaction-item
 * layout, and ViewHolder looks up its five text views once. onBindViewHolder then copies one
 * TransactionItem's strings into them. The adapter reads the list given to its constructor
 * directly, so the caller must notify it after changing that list.
 */
package com.renrelio.hybrid.payment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.payment.object.TransactionItem;

import java.util.ArrayList;

/**
 * Lists the rider's transactions (25RT): date and time, transaction id, what it was for, and the
 * amounts deposited and paid.
 */
public class TransactionsAdapter extends RecyclerView.Adapter<TransactionsAdapter.ViewHolder> {
	/**
	 * This is the caller's list itself, as assigned, and its size is the row count.
	 */
	private ArrayList<TransactionItem> transactionItems;
	private Activity mActivity;

	public TransactionsAdapter(Activity activity, ArrayList<TransactionItem> list) {
		mActivity = activity;
		transactionItems = list;
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
		// Inflating with attachToRoot false lets RecyclerView add the row itself, while the parent
		// still supplies the layout params.
		View v = LayoutInflater.from(mActivity).inflate(R.layout.layout_transaction_item, viewGroup, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
		TransactionItem item = transactionItems.get(i);
		// Date and time are joined with one space, e.g. date "D" and time "T" give "D T". A null
		// part shows as the text null.
		viewHolder.tvTransactionDate.setText(item.getTransactionDate() + " " + item.getTransactionTime());
		viewHolder.tvTransactionId.setText(item.getTransactionId());
		viewHolder.tvTransactionFor.setText(item.getTransactionFor());
		// Amounts are shown exactly as the strings arrive, with no number or currency formatting.
		viewHolder.tvDepositAmount.setText(item.getDepositAmount());
		viewHolder.tvPaidAmount.setText(item.getPaidAmount());
	}

	@Override
	public int getItemCount() {
		return transactionItems.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView tvTransactionDate;
		TextView tvTransactionId;
		TextView tvTransactionFor;
		TextView tvDepositAmount;
		TextView tvPaidAmount;

		public ViewHolder(View view) {
			super(view);
			tvTransactionDate = view.findViewById(R.id.tv_transaction_date);
			tvTransactionId = view.findViewById(R.id.tv_transaction_id);
			tvTransactionFor = view.findViewById(R.id.tv_transaction_for);
			tvDepositAmount = view.findViewById(R.id.tv_transaction_deposit);
			tvPaidAmount = view.findViewById(R.id.tv_transaction_paid);
		}
	}
}
