/*
 * Wires the Transactions screen's views into its fields and routes clicks on the pay-methods
 * button to showSavedPayments(). The constructor looks up every required view under the given root
 * and throws if one is missing. unbind() nulls those fields and detaches the click listener, and
 * it may run only once per binding.
 */
package com.renrelio.hybrid.payment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

/**
 * ButterKnife binding of Transactions's views and handlers;
 * ButterKnife.bind finds it by name.
 */
public class Transactions_ViewBinding implements Unbinder {
    private Transactions target;

    /**
     * Kept apart from the screen's btPayMethods field so that unbind() can still reach the view to
     * remove its listener after that field is nulled.
     */
    private View btPayMethodsView;

    @UiThread
    public Transactions_ViewBinding(final Transactions target, View source) {
        this.target = target;

        View view;
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ContentLoadingProgressBar.class);
        target.rvTransactions = Utils.findRequiredViewAsType(source, R.id.rvFutureTrips, "field 'rvTransactions'", RecyclerView.class);
        target.tvNodataLayout = Utils.findRequiredViewAsType(source, R.id.tvNodataLayout, "field 'tvNodataLayout'", ConstraintLayout.class);
        target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", View.class);
        target.tvFragmentTitle = Utils.findRequiredViewAsType(source, R.id.fragment_title, "field 'tvFragmentTitle'", TextView.class);
        // The button is found once and used for both the field and the listener, so both refer to
        // the same view. The description appears in the error thrown when the id is missing.
        view = Utils.findRequiredView(source, R.id.btPayMethods, "field 'btPayMethods' and method 'showSavedPayments'");
        target.btPayMethods = Utils.castView(view, R.id.btPayMethods, "field 'btPayMethods'", Button.class);
        btPayMethodsView = view;
        // ButterKnife's debouncing listener drops further clicks until the UI thread runs its
        // queued re-enable step. A burst of taps handled together therefore calls
        // showSavedPayments() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showSavedPayments();
            }
        });
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing this.target first makes a second unbind() throw instead of touching a screen
        // already released.
        Transactions target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgressBar = null;
        target.rvTransactions = null;
        target.tvNodataLayout = null;
        target.header = null;
        target.tvFragmentTitle = null;
        target.btPayMethods = null;
        target.mSwipeRefreshLayout = null;

        // The listener captures the screen, so leaving it on the button would keep the screen
        // reachable from that view.
        btPayMethodsView.setOnClickListener(null);
        btPayMethodsView = null;
    }
}
