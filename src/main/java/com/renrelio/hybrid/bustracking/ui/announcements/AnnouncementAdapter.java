/*
 * Feeds a list of AnnouncementViewModel objects to an ExpandableListView. Each model is a group
 * that shows its route name, and each string in its announcements list is a child row. Counts and
 * items are read from the given list on every call, so the adapter holds the caller's list rather
 * than a copy. Group and child views reuse convertView when one is given, and otherwise inflate
 * the matching item layout.
 */
package com.renrelio.hybrid.bustracking.ui.announcements;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.renrelio.hybrid.R;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementAdapter extends BaseExpandableListAdapter {

    /**
     * The constructor replaces this empty list with the caller's list, and the adapter reads that
     * same object from then on.
     */
    private List<AnnouncementViewModel> viewModels = new ArrayList<AnnouncementViewModel>();
    private Context context;

    public AnnouncementAdapter(Context context, List<AnnouncementViewModel> viewModels) {
        this.viewModels = viewModels;
        this.context = context;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return viewModels.get(groupPosition).getAnnouncements().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition,
                             int childPosition,
                             boolean isLastChild,
                             View convertView,
                             ViewGroup parent) {
        // Looks up the group's model, then indexes its announcements by childPosition; for the
        // first group, child 1 is the second string that was added.
        AnnouncementViewModel viewModel = (AnnouncementViewModel) getGroup(groupPosition);
        if (convertView == null){
            // Inflated with a null parent, so the row is created without the parent's layout
            // params.
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.list_item_announcement_child, null);
        }
        ((TextView)convertView.findViewById(R.id.tv_announcement)).
                setText(viewModel.getAnnouncements().get(childPosition));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's child count is the size of its own announcements list, which is 2 for every
        // group the activity builds.
        return viewModels.get(groupPosition).getAnnouncements().size();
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
    public View getGroupView(int groupPosition,
                             boolean isExpanded,
                             View convertView,
                             ViewGroup parent) {
        if (convertView == null){
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.list_item_announcement_group, null);
        }
        ((TextView)convertView.findViewById(R.id.tv_route_name)).
                setText(viewModels.get(groupPosition).getRouteName());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every announcement row reports as not selectable, whatever its position.
        return false;
    }
}
