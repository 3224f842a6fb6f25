/*
 * Saves a category's block choice when a child row is tapped. Group 0 holds common categories,
 * group 1 holds malicious ones, and taps in other groups do nothing. For each change it updates
 * the in-memory WebsiteEntry, writes the new block value to the website table by that entry's id,
 * clears the stored category URLs and refreshes the adapter.
 */
package com.nq.familyguardian.sitefilter;

import android.content.ContentValues;
import android.view.View;
import android.widget.ExpandableListView;

import com.nq.familyguardian.db.UrlCategoryDb;
import com.nq.familyguardian.db.WebsiteDbAdapter;

class TypeFilterChildClickListener
  implements ExpandableListView.OnChildClickListener
{
  final TypeFilterListActivity activity;

  TypeFilterChildClickListener(TypeFilterListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
  {
    ContentValues values = new ContentValues();
    WebsiteDbAdapter dbAdapter;
    if (groupPosition != 1)
    {
      if (groupPosition == 0)
      {
        // Common categories toggle between blocked and unblocked
        if (!((WebsiteEntry)this.activity.commonCategories.get(childPosition)).blocked)
        {
          ((WebsiteEntry)this.activity.commonCategories.get(childPosition)).blocked = true;
          // The table stores block as an integer, 1 for blocked and 0 for unblocked, mirroring the
          // entry's boolean.
          values.put("block", Integer.valueOf(1));
          dbAdapter = WebsiteDbAdapter.getInstance(this.activity.context);
          dbAdapter.updateWebsite(((WebsiteEntry)this.activity.commonCategories.get(childPosition)).id, values);
        }
        else
        {
          ((WebsiteEntry)this.activity.commonCategories.get(childPosition)).blocked = false;
          values.put("block", Integer.valueOf(0));
          dbAdapter = WebsiteDbAdapter.getInstance(this.activity.context);
          dbAdapter.updateWebsite(((WebsiteEntry)this.activity.commonCategories.get(childPosition)).id, values);
        }
        // Runs after either branch, so every tap on a common category clears the stored category
        // URLs.
        UrlCategoryDb.getInstance(this.activity.context).clearUrls();
        this.activity.adapter.notifyDataSetChanged();
      }
    } else {
      // Malicious categories can only be switched to blocked here
      if (!((WebsiteEntry)this.activity.maliciousCategories.get(childPosition)).blocked) {
        ((WebsiteEntry)this.activity.maliciousCategories.get(childPosition)).blocked = true;
        values.put("block", Integer.valueOf(1));
        dbAdapter = WebsiteDbAdapter.getInstance(this.activity.context);
        dbAdapter.updateWebsite(((WebsiteEntry)this.activity.maliciousCategories.get(childPosition)).id, values);
        this.activity.adapter.notifyDataSetChanged();
        // Reached only on the unblocked-to-blocked path; tapping an already blocked malicious
        // category writes nothing and clears nothing.
        UrlCategoryDb.getInstance(this.activity.context).clearUrls();
      }
    }
    // Returning false leaves the click unconsumed by this listener.
    return false;
  }
}
