/*
 * Supplies the rows of a slide menu from a list of Item entries, inflating a text row whose title
 * and leading icon come from each item. Row views are reused through convertView. The position
 * given to setActivePosition marks one row, and each time that row is bound, its view goes to the
 * listener given to setListener. A second view type and per-row enabling are declared for
 * separators, but getView treats each entry as an Item.
 */
package com.renrelio.hybrid.slidemenu;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.customwidgets.BoldTextView;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

    private static final int TYPE_MENU_ITEM = 0x00;
    private static final int TYPE_SEPARATOR = 0x01;

    private List<Item> mItems;
    private Context mContext;
    private MenuListener mListener;

    /**
     * -1 matches no position, so no row is reported until setActivePosition is called.
     */
    private int mActivePosition = -1;

    public MenuAdapter(Context context, List<Item> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of values getItemViewType returns, so that the list reuses a view
        // only for rows of the same type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return (getItem(position) instanceof Item) ? TYPE_MENU_ITEM : TYPE_SEPARATOR;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list call isEnabled for each position.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return (getItem(position) instanceof Item);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids shift when entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);

        // TODO: Handle separator's views
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.menu_row_item, parent, false);

        TextView tv = (BoldTextView) convertView;
        tv.setText(((Item)item).title);
        @DrawableRes   int drawable_id =((Item)item).iconRes;
        // The relative variant puts the icon at the start edge, which is the right side in
        // right-to-left layouts. Older platforms only have the absolute left-edge call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable_id, 0, 0, 0);
        } else {
            tv.setCompoundDrawablesWithIntrinsicBounds(drawable_id, 0, 0, 0);
        }

        // Fires on every bind of the active row, including rebinds after scrolling, so the
        // listener can receive a view more than once.
        if (position == mActivePosition) mListener.onActiveViewChanged(convertView);

        return convertView;
    }

    public void setActivePosition(int activePosition) {
        mActivePosition = activePosition;
    }

    public interface MenuListener {
        void onActiveViewChanged(View v);
    }

    public void setListener(MenuListener listener) {
        mListener = listener;
    }
}
