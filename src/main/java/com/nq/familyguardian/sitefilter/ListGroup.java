/*
 * Titled group of items for the expandable adapter. A null item list counts as an empty group, and
 * toString adds the count to the title.
 */
package com.nq.familyguardian.sitefilter;

import java.util.ArrayList;

public class ListGroup {

    String title;

    ArrayList items = null;

    public ListGroup(String title, ArrayList items) {
        this.title = title;
        this.items = items;
    }

    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    /**
     * Unlike getCount, this throws when items is null.
     */
    public Object getItem(int index) {
        return items.get(index);
    }

    public ArrayList getItems(){
    	return items;
    }
    
    public String toString() {
        // For title "Games" and 3 items this gives "Games (3)".
        return String.format("%s (%d)", title, getCount());
    }

}
