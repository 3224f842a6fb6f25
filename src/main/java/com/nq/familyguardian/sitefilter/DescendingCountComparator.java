/*
 * Orders AppInfo items by blocked value, largest first, by comparing the values as decimal
 * strings.
 */
package com.nq.familyguardian.sitefilter;

import java.util.Comparator;

class DescendingCountComparator
  implements Comparator
{
  final AppListManager manager;

  DescendingCountComparator(AppListManager manager)
  {
    this.manager = manager;
  }

  public int compareCountsDescending(AppInfo lhs, AppInfo rhs)
  {
    // Arguments are swapped for descending order: lhs 0 and rhs 1 gives "1" versus "0", a positive
    // result.
    return String.valueOf(rhs.blocked).compareTo(String.valueOf(lhs.blocked));
  }

  @Override
  public int compare(Object lhs, Object rhs)
  {
    return compareCountsDescending((AppInfo)lhs, (AppInfo)rhs);
  }
}
