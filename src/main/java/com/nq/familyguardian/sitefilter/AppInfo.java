/*
 * Describes one installed app for the filter screens: package, label, icon, block state, database
 * id, classification and category name. Label and icon can be set directly from stored data, or
 * fetched on demand through the package manager and kept in the instance, so later calls need no
 * context. Instances order by sortOrder, then by label.
 */
package com.nq.familyguardian.sitefilter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.nq.familyguardian.AppSettings;

public class AppInfo implements Comparable {
	public String packageName;
	private Drawable icon;
	public String label;
	public boolean enabled = true;
	private int sortOrder = 0;
	public int blocked;
	public int appId;
	public int classification;
	public String categoryName;
	private android.content.pm.PackageManager packageManager;
	private Context context;

	public AppInfo() {
	}

	/**
	 * Reads this package's block state from AppSettings when the object is built; the no-argument
	 * constructor leaves blocked at 0.
	 */
	public AppInfo(Context context, String packageName) {
		this.context = context;
		this.packageName = packageName;
		this.blocked = AppSettings.getPcInt(this.packageName, this.context);
	}

	/**
	 * Orders by sortOrder ascending, then by String.compareTo on labels, which compares UTF-16
	 * code units, so "Zoo" sorts before "apple"; this app's label must be set.
	 */
	public int compareWithApp(AppInfo other) {
		if (this.sortOrder == other.sortOrder) {
			return this.label.compareTo(other.label);
		}
		return this.sortOrder - other.sortOrder;
	}

	/**
	 * Returns the kept icon if there is one; otherwise a context is needed to fetch it once from
	 * the package manager. If the package is not installed, the exception is printed, null comes
	 * back, and the next call tries again.
	 */
	public Drawable getIcon(Context context) {
		if ((this.icon == null) && (context == null)) {
			return null;
		}
		if (this.icon != null) {
			return this.icon;
		}
		if (this.packageManager == null) {
			this.packageManager = context.getPackageManager();
		}
		try {
			this.icon = this.packageManager.getApplicationIcon(this.packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return this.icon;
	}

	public String getCategoryName() {
		return this.categoryName;
	}

	public void setBlocked(int blocked) {
		this.blocked = blocked;
	}

	public void setPackage(Context context, String pkg) {
		this.context = context;
		this.packageName = pkg;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setClassification(int classification) {
		this.classification = classification;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	/**
	 * The result is not kept, so the package manager is queried on every call; the manager itself
	 * is fetched once and shared with getIcon and getLabel.
	 */
	public boolean isSystemApp(Context context) {
		if (this.packageManager == null) {
			this.packageManager = context.getPackageManager();
		}
		try {
			ApplicationInfo appInfo = this.packageManager
					.getApplicationInfo(this.packageName, PackageManager.GET_META_DATA);

			return (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A package the manager cannot find is reported as a system app.
		return true;
	}

	/**
	 * Same pattern as getIcon: a label already set, for example from the database, is returned
	 * without touching the package manager.
	 */
	public String getLabel(Context context) {
		if ((this.label == null) && (context == null)) {
			return null;
		}
		if (this.label != null) {
			return this.label;
		}
		if (this.packageManager == null) {
			this.packageManager = context.getPackageManager();
		}
		try {
			ApplicationInfo app = this.packageManager.getApplicationInfo(
					this.packageName, PackageManager.GET_META_DATA);
			this.label = this.packageManager.getApplicationLabel(app)
					.toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return this.label;
	}

	/**
	 * Any argument that is not an AppInfo makes the cast throw ClassCastException.
	 */
	public int compareTo(Object object) {
		AppInfo other = (AppInfo) object;
		return compareWithApp(other);
	}
}
