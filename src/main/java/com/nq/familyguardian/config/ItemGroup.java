/*
 * A titled group with two raw ArrayLists, items and extras. The setters keep the caller's list
 * reference and the getters return that same reference, so a change made through either side shows
 * in both.
 */
package com.nq.familyguardian.config;

import java.util.ArrayList;

public class ItemGroup
{
    public String title;
    public ArrayList items;
    public ArrayList extras;
    
    public ItemGroup()
    {
    }
    
    public String getTitle()
    {
        return this.title;
    }
    
    public void setTitle(final String title)
    {
        this.title = title;
    }
    
    public void setItems(final ArrayList items)
    {
        this.items = items;
    }
    
    public ArrayList getItems()
    {
        return this.items;
    }
    
    public void setExtras(final ArrayList extras)
    {
        this.extras = extras;
    }
    
    public ArrayList getExtras()
    {
        return this.extras;
    }
}
