/*
 * Carries one row's name view so the adapter can bind text to it.
 */
package com.nq.familyguardian.sitefilter;

import android.widget.TextView;

class UrlFilterViewHolder
{
  TextView nameView;
  final UrlFilterAdapter adapter;

  UrlFilterViewHolder(UrlFilterAdapter adapter)
  {
    this.adapter = adapter;
  }
}
