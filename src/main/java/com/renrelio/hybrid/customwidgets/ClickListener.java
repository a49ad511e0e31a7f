package com.renrelio.hybrid.customwidgets;

import android.view.View;

/**
 * Tap and long press on a RecyclerView row, as reported by RecyclerTouchListener.
 */
public interface ClickListener {
    /**
     * position is the adapter position, which can be RecyclerView.NO_POSITION for a row that is
     * being removed.
     */
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
