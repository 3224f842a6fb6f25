/*
 * Orders ContactEntry objects by their sortKey through the supplied Collator, so names sort by
 * that collator's locale rules rather than by raw char values.
 */
package com.nq.familyguardian.contacts;

import java.text.Collator;
import java.util.Comparator;

/**
 * 排序的联系人名单的名字。
 */
class CollatorComparator implements Comparator {
    // 黑名单中添加联系人页面activity
    final AddContractBySearchBar activity;
    // 表示一个关于用户的语言排序操作的规则
    final Collator collator;

    CollatorComparator(AddContractBySearchBar activity,
                       Collator collator) {
        this.activity = activity;
        this.collator = collator;
    }

    public int compareEntries(ContactEntry lhs, ContactEntry rhs) {
        return collator.compare(lhs.sortKey, rhs.sortKey);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Both arguments are cast to ContactEntry, so a list holding any other type throws
        // ClassCastException during sorting.
        return compareEntries((ContactEntry) lhs, (ContactEntry) rhs);
    }
}
