/*
 * Comparator over AppInfo objects that hands each pair to AppListManager.compareByName; any other
 * argument type fails with ClassCastException.
 */
package com.nq.familyguardian.sitefilter;

import java.util.Comparator;

class SortComparator implements Comparator {

    final AppListManager sorter;

    SortComparator(final AppListManager sorter) {
        this.sorter = sorter;

    }

    public int compareEntries(AppInfo lhs, AppInfo rhs) {
        return sorter.compareByName(lhs, rhs);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareEntries((AppInfo) lhs, (AppInfo) rhs);

    }

}
