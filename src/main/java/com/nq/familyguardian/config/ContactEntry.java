/*
 * One name-and-number pair saved under the blocked-contacts URI.
 */
package com.nq.familyguardian.config;

public class ContactEntry
{
    public String name;
    public String number;
}
