/*
 * One schedule rule. startTime and endTime hold seconds of day, and repeatDays holds a weekday
 * mask, or 0 for a one-off rule.
 */
package com.nq.familyguardian.config;

import java.util.ArrayList;

public class TimeRule
{
    public long startTime;
    public long endTime;
    public int repeatDays;
    public int type;
    public int enable;
    public ArrayList appIndexes;
    public String appList;
    public long repeatDate;
}
