package com.nq.familyguardian.sitefilter;

import java.util.Comparator;

class DescendingCountComparator
  implements Comparator
{
  final AppListManager manager;

  DescendingCountComparator(AppListManager paramAppListManager)
  {
    this.manager = paramAppListManager;
  }

  /**
   * Compares blocked as text, second against first, so larger text sorts first: "1" before "0",
   * "9" before "10".
   */
  public int compareCountsDescending(AppInfo paramAppInfo1, AppInfo paramAppInfo2)
  {
    return String.valueOf(paramAppInfo2.blocked).compareTo(String.valueOf(paramAppInfo1.blocked));
  }

  @Override
  public int compare(Object paramObject1, Object paramObject2)
  {
    return compareCountsDescending((AppInfo)paramObject1, (AppInfo)paramObject2);
  }
}
