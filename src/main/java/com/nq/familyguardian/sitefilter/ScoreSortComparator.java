package com.nq.familyguardian.sitefilter;

import java.util.Comparator;

class ScoreSortComparator
  implements Comparator
{
  final AppListManager manager;

  ScoreSortComparator(AppListManager paramAppListManager)
  {
    this.manager = paramAppListManager;
  }

  /**
   * The order comes entirely from the manager's compareByName. No field of this class affects it.
   */
  public int compareBy(AppInfo paramAppInfo1, AppInfo paramAppInfo2)
  {
    return this.manager.compareByName(paramAppInfo1, paramAppInfo2);
  }

  @Override
  public int compare(Object paramObject1, Object paramObject2)
  {
    return compareBy((AppInfo)paramObject1, (AppInfo)paramObject2);
  }
}
