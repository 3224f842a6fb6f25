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

  /**
   * Items are loaded only once, here, so later changes to the store appear only in a new adapter.
   */
  public UrlFilterAdapter(Context paramContext, int paramInt)
  {
    this.context = paramContext;
    this.inflater = LayoutInflater.from(paramContext);
    this.items = loadItems();
  }

  private void bindItemView(int paramInt, UrlFilterViewHolder paramUrlFilterViewHolder)
  {
    paramUrlFilterViewHolder.nameView.setText(((FilterListEntry)this.items.get(paramInt)).listName);
  }

  private ArrayList loadItems()
  {
    return WebsiteEntry.loadAllowListEntries(this.context);
  }

  /**
   * Returns the adapter's own list, so changes made through it show after notifyDataSetChanged.
   */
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
  public Object getItem(int paramInt)
  {
    return this.items.get(paramInt);
  }

  @Override
  public long getItemId(int paramInt)
  {
    // Ids follow positions, so an item's id changes if items before it are removed.
    return paramInt;
  }

  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    // A fresh row is inflated on every call, and paramView is never reused.
    View localView = this.inflater.inflate(R.layout.pc_net_filter_list_item, null);
    UrlFilterViewHolder localUrlFilterViewHolder = new UrlFilterViewHolder(this);
    localUrlFilterViewHolder.nameView = ((TextView)localView.findViewById(R.id.netName_list));
    bindItemView(paramInt, localUrlFilterViewHolder);
    return localView;
  }
}
