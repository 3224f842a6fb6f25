/*
 * Plain holder for one contact row: the key used for sorting and letter lookup, the number and the
 * shown name.
 */
package com.nq.familyguardian.contacts;

class ContactEntry{
    public String sortKey;
    public String number;
    public String displayName;
}
