/*
 * Backs a plain list with allow-list entries that are loaded once at construction, showing each
 * entry's list name in one text view per row. Because the list is read only once, later changes
 * appear only after a new adapter is built.
 */
package com.nq.familyguardian.sitefilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nq.familyguardian.R;

import java.util.ArrayList;

public class UrlFilterAdapter extends BaseAdapter
{
  private Context context;
  private LayoutInflater inflater = null;
  private ArrayList items = null;

  public UrlFilterAdapter(Context context, int listType)
  {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    // Loaded once here; getCount and getItem then work from this fixed list.
    this.items = loadItems();
  }

  private void bindItemView(int position, UrlFilterViewHolder holder)
  {
    // Each item must be a FilterListEntry, or the cast throws ClassCastException.
    holder.nameView.setText(((FilterListEntry)this.items.get(position)).listName);
  }

  private ArrayList loadItems()
  {
    return WebsiteEntry.loadAllowListEntries(this.context);
  }

  public ArrayList getItems()
  {
    return this.items;
  }

  @Override
  public int getCount()
  {
    return this.items.size();
  }

  @Override
  public Object getItem(int position)
  {
    return this.items.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    // The row's position doubles as its id, so ids follow list order rather than the entries
    // themselves.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // A fresh row is inflated on every call, and convertView is never reused.
    View rowView = this.inflater.inflate(R.layout.pc_net_filter_list_item, null);
    // The holder is filled and bound right away and is not kept on the row for later calls.
    UrlFilterViewHolder holder = new UrlFilterViewHolder(this);
    holder.nameView = ((TextView)rowView.findViewById(R.id.netName_list));
    bindItemView(position, holder);
    return rowView;
  }
}
