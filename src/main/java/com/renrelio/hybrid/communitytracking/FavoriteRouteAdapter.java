/*
 * Shows routes as expandable groups, with each route's stop names as children. A group row shows
 * the route name and has a separator above every route but the first. A child row picks a start,
 * middle or end layout by its position and colours its line with the route's colour string. When
 * expandAll is set, each group is expanded as its row is drawn.
 */
package com.renrelio.hybrid.communitytracking;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.renrelio.hybrid.R;

import java.util.ArrayList;
import java.util.List;

public class FavoriteRouteAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<FavoriteRouteViewModel> viewModels = new ArrayList<>();
    /**
     * Holds the group whose child row was built most recently; only getChildView writes it.
     */
    FavoriteRouteViewModel currentGroup;
    private boolean expandAll = false;
    private LayoutInflater mInflater;

    public FavoriteRouteAdapter(Context context, List<FavoriteRouteViewModel> viewModels,
                                boolean expandAll) {
        this.viewModels = viewModels;
        this.context = context;
        this.expandAll = expandAll;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return viewModels.get(groupPosition).getStops().get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every id is 0, and hasStableIds reports false.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        View v;

        currentGroup = ((FavoriteRouteViewModel) getGroup(groupPosition));

        // With three stops, position 0 gets the start layout, 2 the end layout and 1 the middle
        // one. A single stop takes the start layout, because this check comes first.
        if (childPosition == 0) {
            v = mInflater.inflate(R.layout.list_item_subscribed_child_start, parent, false);
        } else if (childPosition == getChildrenCount(groupPosition) - 1) {
            v = mInflater.inflate(R.layout.list_item_subscribed_child_stop, parent, false);
        } else {
            v = mInflater.inflate(R.layout.list_item_subscribed_child, parent, false);
        }
        ((TextView) v.findViewById(R.id.tv_stop_name)).setText((getChild(groupPosition, childPosition)).toString());
        // Color.parseColor throws IllegalArgumentException when the route colour is in a form it
        // does not accept, such as anything other than "#RRGGBB" or a known colour name.
        v.findViewById(R.id.v_line).setBackgroundColor(Color.parseColor
                (currentGroup.getColor()));

        return v;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An empty list gives 0; otherwise groupPosition must be a valid index.
        if (viewModels.size() == 0) {
            return 0;
        } else {
            return viewModels.get(groupPosition).getStops().size();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return viewModels.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return viewModels.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_subscribed_group, null);
        }
        FavoriteRouteViewModel viewModel = viewModels.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_route_name))
                .setText(viewModel.getRouteName());
        // Hides the separator above the first route only.
        convertView.findViewById(R.id.v_separator).setVisibility(groupPosition == 0 ?
                View.GONE : View.VISIBLE);
        // The parent is cast to ExpandableListView, so with expandAll set this adapter must be
        // attached to one.
        if (expandAll) {
            ((ExpandableListView) parent).expandGroup(groupPosition);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
