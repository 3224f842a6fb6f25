/*
 * One app row: database id, package name, and block flag.
 */
package com.nq.familyguardian.config;

public class AppBlockEntry
{
    public int appId;
    public String packageName;
    public int blocked;
}
