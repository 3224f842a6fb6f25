/*
 * Orders WebsiteEntry objects by websiteEnName using String.compareTo, which is case-sensitive, so
 * "Zoo" sorts before "apple".
 */
package com.nq.familyguardian.sitefilter;

import java.util.Comparator;

final class EnNameComparator implements Comparator {
    public int compareByEnName(WebsiteEntry lhs, WebsiteEntry rhs) {
        return lhs.websiteEnName.compareTo(rhs.websiteEnName);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByEnName((WebsiteEntry) lhs, (WebsiteEntry) rhs);
    }
}
