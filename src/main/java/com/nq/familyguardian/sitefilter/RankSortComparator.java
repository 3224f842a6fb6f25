/*
 * Exposes the manager's name comparison through the raw Comparator interface, casting both
 * arguments to AppInfo, which throws ClassCastException for other types.
 */
package com.nq.familyguardian.sitefilter;

import java.util.Comparator;

class RankSortComparator
  implements Comparator
{
  final AppListManager manager;

  RankSortComparator(AppListManager manager)
  {
    this.manager = manager;
  }

  public int compareBy(AppInfo lhs, AppInfo rhs)
  {
    return this.manager.compareByName(lhs, rhs);
  }

  @Override
  public int compare(Object lhs, Object rhs)
  {
    return compareBy((AppInfo)lhs, (AppInfo)rhs);
  }
}
