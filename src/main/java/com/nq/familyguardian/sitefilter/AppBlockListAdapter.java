/*
 * Feeds an expandable list of installed apps grouped into AppGroup objects, where each row shows
 * an app's icon, label and category plus a marker for whether WebsiteDbAdapter records it as
 * blocked. The constructor caches the item lists of the first five groups. bindChildView and the
 * getItemGroupN/setItemBlockedGroupN pairs index those cached lists, while getChild and
 * getChildrenCount read through the groups list. A setItemBlockedGroupN call updates the in-memory
 * AppInfo, asks the list to refresh, then stores the new state in WebsiteDbAdapter and records it
 * through HistoryProvider. configurePinnedView and getPinnedState answer the ViewCallback side and
 * read the activity's listView for group expansion.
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
import com.nq.familyguardian.db.HistoryProvider;
import com.nq.familyguardian.db.WebsiteDbAdapter;
import com.nq.familyguardian.util.ViewCallback;

import java.util.ArrayList;

public class AppBlockListAdapter extends BaseExpandableListAdapter implements ViewCallback{
    /**
     * Only getPinnedState uses this, to ask the activity's listView whether a group is expanded,
     * so that listView must exist before pinned states are queried.
     */
    final AppBlockListActivity activity;
    private Context context;
    private LayoutInflater inflater = null;
    /**
     * getGroup tolerates a null list and returns null, but getGroupCount and getChildrenCount
     * dereference it directly.
     */
    ArrayList groups = null;
	/**
	 * The five itemsGroupN fields are taken once in the constructor and are what bindChildView and
	 * the per-group getters and setters index, by group position 0 to 4.
	 */
	private ArrayList itemsGroup0;
	private ArrayList itemsGroup1;
	private ArrayList itemsGroup2;
	private ArrayList itemsGroup3;
	private ArrayList itemsGroup4;
	
    public AppBlockListAdapter(AppBlockListActivity activity, Context context, ArrayList groups) {
    	this.activity = activity;
        this.groups = groups;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
 
        // The five reads run in order, so with fewer than five groups the first missing index
        // throws and the remaining fields stay null; for example three groups leave itemsGroup3
        // and itemsGroup4 null, and the exception is only printed.
        try
        {
			this.itemsGroup0 = ((AppGroup)groups.get(0)).getItems();
			this.itemsGroup1 = ((AppGroup)groups.get(1)).getItems();
			this.itemsGroup2 = ((AppGroup)groups.get(2)).getItems();
			this.itemsGroup3 = ((AppGroup)groups.get(3)).getItems();
			this.itemsGroup4 = ((AppGroup)groups.get(4)).getItems();
        }catch (Exception e) {
			e.printStackTrace();
		}
}
    
    //绑定条目内容显示与更新
    private void bindChildView(int groupPosition, int childPosition, AppBlockChildViewHolder holder) 
    {
    	// Each branch repeats the same steps on a different cached list: read the package name,
    	// ask WebsiteDbAdapter for its blocked state, pick the delete or permit icon, then set
    	// label, category and icon. A groupPosition outside 0 to 4 matches no branch and leaves
    	// the holder's views as inflated.
    	if (groupPosition == 0) {
    		String pkg = ((AppInfo)(itemsGroup0.get(childPosition))).packageName;
    		// The marker comes from the database on every bind rather than from AppInfo.blocked,
    		// so it shows whatever setAppBlock last stored for this package.
    		boolean blocked = WebsiteDbAdapter.getInstance(this.context).isAppBlocked(pkg, false);
    		if (blocked) {
                holder.checkbox.setImageResource(R.drawable.pc_url_delete);
            } else {
                holder.checkbox.setImageResource(R.drawable.pc_app_permit);
            }
    		String label = ((AppInfo) itemsGroup0.get(childPosition)).getLabel(context);
    		holder.name.setText(label);
    		 // Group 0 reads the category through getCategoryName(), while groups 1 to 4 read the
    		 // categoryName field directly.
    		 String appClassName = ((AppInfo)(itemsGroup0.get(childPosition))).getCategoryName();
    	     holder.appClass.setText(appClassName);
    		holder.icon.setImageDrawable(((AppInfo) itemsGroup0.get(childPosition)).getIcon(this.context));
    	} else if(groupPosition == 1){
    		String pkg = ((AppInfo)(itemsGroup1.get(childPosition))).packageName;
    		boolean blocked = WebsiteDbAdapter.getInstance(this.context).isAppBlocked(pkg, false);
    		if (blocked) {
                holder.checkbox.setImageResource(R.drawable.pc_url_delete);
            } else {
                holder.checkbox.setImageResource(R.drawable.pc_app_permit);
            }
    		String label = ((AppInfo) itemsGroup1.get(childPosition)).getLabel(context);
    		holder.name.setText(label);
    		String appClassName = ((AppInfo)(itemsGroup1.get(childPosition))).categoryName;
            holder.appClass.setText(appClassName);
    		holder.icon.setImageDrawable(((AppInfo) itemsGroup1.get(childPosition)).getIcon(this.context));
    	}else if(groupPosition == 2){
    		String pkg = ((AppInfo)(itemsGroup2.get(childPosition))).packageName;
    		boolean blocked = WebsiteDbAdapter.getInstance(this.context).isAppBlocked(pkg, false);
    		if (blocked) {
                holder.checkbox.setImageResource(R.drawable.pc_url_delete);
            } else {
                holder.checkbox.setImageResource(R.drawable.pc_app_permit);
            }
    		String label = ((AppInfo) itemsGroup2.get(childPosition)).getLabel(context);
    		holder.name.setText(label);
    		String appClassName = ((AppInfo)(itemsGroup2.get(childPosition))).categoryName;
            holder.appClass.setText(appClassName);
    		holder.icon.setImageDrawable(((AppInfo) itemsGroup2.get(childPosition)).getIcon(this.context));
    	}else if(groupPosition == 3){
    		String pkg = ((AppInfo)(itemsGroup3.get(childPosition))).packageName;
    		boolean blocked = WebsiteDbAdapter.getInstance(this.context).isAppBlocked(pkg, false);
    		if (blocked) {
                holder.checkbox.setImageResource(R.drawable.pc_url_delete);
            } else {
                holder.checkbox.setImageResource(R.drawable.pc_app_permit);
            }
    		String label = ((AppInfo) itemsGroup3.get(childPosition)).getLabel(context);
    		holder.name.setText(label);
    		String appClassName = ((AppInfo)(itemsGroup3.get(childPosition))).categoryName;
            holder.appClass.setText(appClassName);
    		holder.icon.setImageDrawable(((AppInfo) itemsGroup3.get(childPosition)).getIcon(this.context));
    	}else if(groupPosition == 4){
    		String pkg = ((AppInfo)(itemsGroup4.get(childPosition))).packageName;
    		boolean blocked = WebsiteDbAdapter.getInstance(this.context).isAppBlocked(pkg, false);
    		if (blocked) {
                holder.checkbox.setImageResource(R.drawable.pc_url_delete);
            } else {
                holder.checkbox.setImageResource(R.drawable.pc_app_permit);
            }
    		String label = ((AppInfo) itemsGroup4.get(childPosition)).getLabel(context);
    		holder.name.setText(label);
    		String appClassName = ((AppInfo)(itemsGroup4.get(childPosition))).categoryName;
            holder.appClass.setText(appClassName);
    		holder.icon.setImageDrawable(((AppInfo) itemsGroup4.get(childPosition)).getIcon(this.context));
    	}
        
    }
	
	/**
	 * Returns the AppInfo at the given index of the group 0 list; synchronized on the adapter like
	 * the matching setter, so a read cannot interleave with a setter's update.
	 */
	public synchronized AppInfo getItemGroup0(int position) {
		return (AppInfo) itemsGroup0.get(position);
	}

	/**
	 * The position is an index into the cached group 0 list, and blocked is stored both on the
	 * AppInfo and in WebsiteDbAdapter.
	 */
	public synchronized void setItemBlockedGroup0(int position, int blocked) {
		AppInfo application = (AppInfo) itemsGroup0
				.get(position);
		application.blocked = blocked;
		// The refresh is requested before the database write; because bindChildView reads the
		// blocked state from the database, rows show the new marker only when they are bound after
		// setAppBlock has run.
		super.notifyDataSetChanged();
		//设置该条目为拦截或者允许状态
		WebsiteDbAdapter.getInstance(context).setAppBlock(
				application.packageName, application.blocked);
		HistoryProvider.saveAppInfo(context, application.packageName, 1);
	}

	@Override
	public void configurePinnedView(View group, int groupPosition,
			int childPosition, int alpha) {
		// The pinned header always shows the up arrow and the group's toString() as its title,
		// whichever child is at the top.
		ImageView groupArrow = (ImageView) group
				.findViewById(R.id.tv_group_arrow);
		groupArrow.setImageResource(R.drawable.pc_main_up);
		TextView txtTitle = (TextView) group
				.findViewById(R.id.tv_group_title);
		txtTitle.setText(getGroup(groupPosition).toString());
	}

	/**
	 * The group 1 to 4 getters and setters below repeat the group 0 pair, each on its own cached
	 * list.
	 */
	public synchronized AppInfo getItemGroup1(int position) {
		return (AppInfo) itemsGroup1.get(position);
	}

	public synchronized void setItemBlockedGroup1(int position, int blocked) {
		AppInfo application = (AppInfo) itemsGroup1
				.get(position);
		application.blocked = blocked;
		super.notifyDataSetChanged();
		WebsiteDbAdapter.getInstance(context).setAppBlock(
				application.packageName, application.blocked);
		HistoryProvider.saveAppInfo(context, application.packageName, 1);
	}


	public synchronized AppInfo getItemGroup2(int position) {
		return (AppInfo) itemsGroup2.get(position);
	}

	public synchronized void setItemBlockedGroup2(int position, int blocked) {
		AppInfo application = (AppInfo) itemsGroup2
				.get(position);
		application.blocked = blocked;
		super.notifyDataSetChanged();
		WebsiteDbAdapter.getInstance(context).setAppBlock(
				application.packageName, application.blocked);
		HistoryProvider.saveAppInfo(context, application.packageName, 1);
	}

	public synchronized AppInfo getItemGroup3(int position) {
		return (AppInfo) itemsGroup3.get(position);
	}

	public synchronized void setItemBlockedGroup3(int position, int blocked) {
		AppInfo application = (AppInfo) itemsGroup3
				.get(position);
		application.blocked = blocked;
		super.notifyDataSetChanged();
		WebsiteDbAdapter.getInstance(context).setAppBlock(
				application.packageName, application.blocked);
		HistoryProvider.saveAppInfo(context, application.packageName, 1);
	}

	public synchronized AppInfo getItemGroup4(int position) {
		return (AppInfo) itemsGroup4.get(position);
	}

	public synchronized void setItemBlockedGroup4(int position, int blocked) {
		AppInfo application = (AppInfo) itemsGroup4
				.get(position);
		application.blocked = blocked;
		super.notifyDataSetChanged();
		WebsiteDbAdapter.getInstance(context).setAppBlock(
				application.packageName, application.blocked);
		HistoryProvider.saveAppInfo(context, application.packageName, 1);
	}
	
	
	/**
	 * Returns 0 for group 0, and for a collapsed group queried with childPosition -1. It returns 2 for
	 * the last child of a group and 1 otherwise. Example: a group of 4 children gives 2 for childPosition
	 * 3. An empty group has getChildrenCount - 1 = -1, so childPosition -1 gives 2 there.
	 */
	@Override
	public int getPinnedState(int groupPosition, int childPosition) {
		int pinnedState = 0;
		// Group 0 always gets state 0, whatever the child position or expansion.
		if (groupPosition != 0) {

			// This test runs before the expansion check, so the last child yields 2 even in a
			// collapsed group.
			if (childPosition == getChildrenCount(groupPosition) - 1) {
				pinnedState = 2;
			} else if (childPosition != -1
					|| activity.listView.isGroupExpanded(groupPosition)) {
				pinnedState = 1;
			}

		}
		return pinnedState;
	}
	
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Only a null groups list gives null here; an out-of-range group or child index is left to
        // groups.get and AppGroup.getItem.
        AppGroup group = (AppGroup)getGroup(groupPosition);
        return (group == null) ? null : group.getItem(childPosition);
    }
 
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The ID is just the index inside the group, so the same ID appears in every group.
        return childPosition;
    }
 
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new row is inflated and bound on every call; convertView is ignored and the holder is
        // not kept as a tag.
        View childView = inflater.inflate(R.layout.pc_package_installed_item, null);
        AppBlockChildViewHolder holder = new AppBlockChildViewHolder(this);
        holder.icon = (ImageView)childView.findViewById(R.id.icon);
        holder.checkbox = (ImageView) childView.findViewById(R.id.checkbox);
        holder.name = (TextView)childView.findViewById(R.id.name);
        holder.appClass = (TextView)childView.findViewById(R.id.appClass);
        bindChildView(groupPosition, childPosition, holder);
        return childView;
    }
 
    @Override
    public int getChildrenCount(int groupPosition) {
        // Casts the group without a null check, so a null groups list makes this throw rather than
        // return 0.
        return ((AppGroup)getGroup( groupPosition )).size();
    }
 
    @Override
    public Object getGroup(int groupPosition) {
        return (groups == null) ? null : groups.get(groupPosition);
    }
 
    @Override
    public int getGroupCount() {
        return groups.size();
    }
 
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
 
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group rows are reused when the list passes one back, and only the title and arrow are
        // reset, so both must be set on every call.
        if( convertView == null ) {
            convertView = inflater.inflate(R.layout.pc_browser_list_group, null);
        }
        TextView tv = (TextView)convertView.findViewById(R.id.tv_group_title);
        tv.setText( getGroup( groupPosition ).toString() );
        ImageView iv = (ImageView)convertView.findViewById( R.id.tv_group_arrow);
        if( !isExpanded )
            iv.setImageResource(R.drawable.pc_main_down);
        else
            iv.setImageResource(R.drawable.pc_main_up);
        return convertView;
    }
 
    @Override
    public boolean hasStableIds() {
        return true;
    }
 
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


}
