/*
 * Pairs a label with a value and an update time through getters and setters; the constructor
 * starts updateTime at 0 and the three strings at null.
 */
package com.nq.familyguardian.config;

public class LabelRecord {
    private long updateTime;
    
    private String label;
    
    private String value;
    
    private String extra;
    
    public LabelRecord() {
        this.updateTime = 0;
        this.label = null;
        this.value = null;
        this.extra = null;
    }
    
    public String getLabel() {
        return this.label;
    }
    
    /**
     * Stored as given; nothing here ties it to changes of label or value.
     */
    public void setUpdateTime(final long updateTime) {
        this.updateTime = updateTime;
    }
    
    public void setLabel(final String label) {
        this.label = label;
    }
    
    public String getValue() {
        return this.value;
    }
    
    public void setValue(final String value) {
        this.value = value;
    }
    
    public long getUpdateTime() {
        return this.updateTime;
    }
}
