/*
 * Assigns YourCommunitiesFragment's four view fields from the given root view when it is
 * constructed, and sets them back to null in unbind. It keeps the fragment only until unbind, so
 * one instance can be unbound just once.
 */
package com.renrelio.hybrid.community;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

/**
 * ButterKnife binding of YourCommunitiesFragment's views;
 * ButterKnife.bind finds it by name.
 */
public class YourCommunitiesFragment_ViewBinding implements Unbinder {
    private YourCommunitiesFragment target;

    @UiThread
    public YourCommunitiesFragment_ViewBinding(YourCommunitiesFragment target, View source) {
        this.target = target;

        // Throws if the id is missing or the view has a different type; the quoted text names the
        // field in that error.
        target.lvYourCommunity = Utils.findRequiredViewAsType(source, R.id.lv_your_community, "field 'lvYourCommunity'", ListView.class);
        target.tvFragmentTitle = Utils.findRequiredViewAsType(source, R.id.fragment_title, "field 'tvFragmentTitle'", TextView.class);
        target.tvFragmentIndex = Utils.findRequiredViewAsType(source, R.id.fragment_index, "field 'tvFragmentIndex'", TextView.class);
        target.mNodataTextView = Utils.findRequiredViewAsType(source, R.id.tv_nodata, "field 'mNodataTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        YourCommunitiesFragment target = this.target;
        // A second unbind fails here, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops the fragment's references to the views.
        target.lvYourCommunity = null;
        target.tvFragmentTitle = null;
        target.tvFragmentIndex = null;
        target.mNodataTextView = null;
    }
}
