/*
 * Feeds a PinnedExpandableListView from a list of ListGroup objects. Group rows show the group's
 * toString with an up or down arrow. Child rows show a WebsiteEntry name, an allow or not-allow
 * message and icons. The constructor caches the item lists of the first two groups, and
 * bindChildView reads those caches while getChild and getChildrenCount go through groups; getItems
 * returns the group's own list, so both views stay in step. getPinnedState and configurePinnedView
 * let the list view draw the header for the top group.
 */
package com.nq.familyguardian.sitefilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nq.familyguardian.R;
import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.util.PinnedExpandableListView;
import com.nq.familyguardian.util.ViewCallback;

import java.util.ArrayList;

/**
 * Adapter for two groups. Group 0 reads its children from commonCategories, and any other group
 * reads from maliciousCategories. It also serves as the ViewCallback for the pinned group header.
 */
public class FilterExpandableAdapter extends BaseExpandableListAdapter implements
        ViewCallback {

    private LayoutInflater inflater = null;

    /**
     * These are the same list objects the two groups hold, not copies, so changes to a group's
     * items show up here.
     */
    private ArrayList commonCategories = null;
    private ArrayList maliciousCategories = null;

    private LayoutInflater systemInflater;
    /**
     * The constructor always replaces this default with its argument.
     */
    private ArrayList groups = new ArrayList();
    /**
     * Used only by getPinnedState to ask whether a group is expanded.
     */
    private PinnedExpandableListView expandableListView;

    public FilterExpandableAdapter(Context context, ArrayList groups,
                                   PinnedExpandableListView expandableListView) {
        this.groups = groups;
        this.systemInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.expandableListView = expandableListView;
        this.inflater = LayoutInflater.from(context);

        // With fewer than two groups, get throws; the exception is printed and the matching cached
        // list stays null.
        try {
            commonCategories = ((ListGroup) groups.get(0)).getItems();
            maliciousCategories = ((ListGroup) groups.get(1)).getItems();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Group 0 shows a delete or permit icon, and any other group hides the check icon. Both show
     * blocked in red 0xFF9C1F06 and allowed in green 0xFF66B234. Under the China locale they show
     * websiteName, and otherwise websiteEnName.
     */
    private void bindChildView(int groupPos, int childPos, ChildViewHolder holder) {
        if (groupPos == 0) {
            if (((WebsiteEntry) commonCategories.get(childPos)).blocked) {
                holder.checkIcon.setImageResource(R.drawable.pc_url_delete);
                holder.messageView.setText(R.string.pc_text_message_not_allow);
                holder.messageView.setTextColor(0xFF9C1F06);
            } else {
                holder.checkIcon.setImageResource(R.drawable.pc_app_permit);
                holder.messageView.setText(R.string.pc_text_message_allow);
                holder.messageView.setTextColor(0xFF66B234);
            }
            if(CommonUtils.isChinaLocale()){
            	holder.nameView.setText(((WebsiteEntry) commonCategories.get(childPos)).websiteName);
            } else {
            	holder.nameView.setText(((WebsiteEntry) commonCategories.get(childPos)).websiteEnName);
            }
            holder.icon.setImageResource(R.drawable.pc_filter_icon);
        } else {
            if (((WebsiteEntry) maliciousCategories.get(childPos)).blocked) {
                holder.checkIcon.setVisibility(View.GONE);
                holder.messageView.setText(R.string.pc_text_message_not_allow);
                holder.messageView.setTextColor(0xFF9C1F06);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
                holder.messageView.setText(R.string.pc_text_message_allow);
                holder.messageView.setTextColor(0xFF66B234);
            }
            if(CommonUtils.isChinaLocale()){
            	holder.nameView.setText(((WebsiteEntry) maliciousCategories.get(childPos)).websiteName);
            } else {
            	holder.nameView.setText(((WebsiteEntry) maliciousCategories.get(childPos)).websiteEnName);
            }
            
            holder.icon.setImageResource(R.drawable.pc_filter_icon);
        }
    }

    /**
     * Returns null only when groups is null; an index out of range throws from the list.
     */
    public Object getChild(int groupPosition, int childPosition) {
        ListGroup group = (ListGroup) getGroup(groupPosition);
        if (group == null) {
            return null;
        }
        return group.getItem(childPosition);
    }

    /**
     * The child position doubles as its id, which is what hasStableIds reports on.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each child costs
        // an inflation and four findViewById calls.
        final View bkView = inflater.inflate(
                R.layout.pc_type_filter_list_item, null);
        ChildViewHolder holder = new ChildViewHolder(this);
        holder.icon = (ImageView) bkView.findViewById(R.id.netIcon);
        holder.nameView = (TextView) bkView.findViewById(R.id.netName);
        holder.messageView = (TextView) bkView.findViewById(R.id.netMessage);
        holder.checkIcon = (ImageView) bkView.findViewById(R.id.netIsCkecked);
        bindChildView(groupPosition, childPosition, holder);
        return bkView;
    }

    /**
     * Assumes getGroup returns a group; a null groups list makes this throw.
     */
    public int getChildrenCount(int groupPosition) {
        return ((ListGroup) getGroup(groupPosition)).getCount();
    }

    public Object getGroup(int groupPos) {
        return groups == null ? null : groups.get(groupPos);
    }

    public int getGroupCount() {
        return groups.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        // Group rows reuse convertView, unlike child rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pc_expandable_list_group,
                    null);
        }

        TextView tv_groupName = (TextView) convertView
                .findViewById(R.id.tv_group_title);

        // ListGroup.toString gives "title (count)", for example "Games (12)".
        tv_groupName.setText(getGroup(groupPosition).toString());
        ImageView groupArrow = (ImageView) convertView
                .findViewById(R.id.tv_group_arrow);
        // Down arrow while collapsed, up arrow while expanded.
        if (!isExpanded) {
            groupArrow.setImageResource(R.drawable.pc_main_down);
        } else {
            groupArrow.setImageResource(R.drawable.pc_main_up);
        }

        return convertView;
    }

    public boolean hasStableIds() {

        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    @Override
    public void configurePinnedView(View header, int groupPosition, int childPosition, int alpha) {

        ImageView groupArrow = (ImageView) header
                .findViewById(R.id.tv_group_arrow);
        groupArrow.setImageResource(R.drawable.pc_main_up);

        TextView headerText = (TextView) header
                .findViewById(R.id.tv_group_title);

        headerText.setText(getGroup(groupPosition).toString());

    }

    /**
     * Returns 2 when childPosition is the group's last child, 0 for the group row (-1) of a
     * collapsed group, and 1 otherwise. Example: with 5 children, child 4 gives 2. The last-child
     * test comes first, so an empty group (count 0) with childPosition -1 gives 2 even when
     * collapsed.
     */
    public int getPinnedState(int groupPosition, int childPosition) {
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            return 2;
        }
        if (childPosition == -1
                && !expandableListView.isGroupExpanded(groupPosition)) {
            return 0;
        }
        return 1;
    }

}
