/*
 * One URL list row; listStyle 1 is saved as blocked.
 */
package com.nq.familyguardian.config;

public class ListEntry
{
    public int listStyle;
    public String listName;
}
