/*
 * List adapter for the contact picker. It shows each ContactEntry as its name, its number and a
 * check box whose state comes from the activity's selectedPositions. Rows are recycled through a
 * ContactItemHolder kept in the view tag. findPositionForLetter finds the first entry whose
 * sortKey starts with a given letter and caches the answer per letter.
 */
package com.nq.familyguardian.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nq.familyguardian.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 联系人适配器
 */
class ContactAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList entries; // 联系人记录
    /**
     * Maps a Character to the Integer index of its first entry; it is never cleared, so it stays
     * correct only while entries keeps its order.
     */
    private HashMap charIndexCache = new HashMap(); // 字符索引缓存
    final AddContractBySearchBar activity;

    // 返回字符在第一联系人定位
    public int findPositionForLetter(Character c) {
        Integer position = (Integer) charIndexCache.get(c);
        if (position == null) {
            for (int i = 0; i < entries.size(); i++) {
                // Only the sortKey's first character is upper-cased, while c is compared as given;
                // an empty sortKey throws at charAt(0). Example: sortKeys "adam", "Bob", "bea"
                // with c 'B' stop at i 1, which is cached and returned at once on the next call.
                if (Character.toUpperCase(((ContactEntry) entries.get(i)).sortKey
                        .charAt(0)) == c.charValue()) {
                    position = Integer.valueOf(i);
                    charIndexCache.put(c, position);
                    return position.intValue();
                }
            }

            // A letter with no entry returns -1 and is not cached, so each later lookup for it
            // scans the whole list again.
            return -1;
        } else {
            return position.intValue();
        }
    }

    public ContactAdapter(
            AddContractBySearchBar activity, Context context,
            ArrayList entries) {
        this.activity = activity;
        inflater = LayoutInflater.from(context); // 从context中获取布局并且转换成view
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ContactItemHolder contactItem;
        if (view == null) {
            // Inflated without a parent; the holder is created once per new view and reused
            // through the tag afterwards.
            view = inflater.inflate(R.layout.item_layout, null);
            contactItem = new ContactItemHolder(this);
            // 根据名字文本
            contactItem.nameText = (TextView) view
                    .findViewById(R.id.text_contacts_name);
            // 根据地址文本
            contactItem.addressText = (TextView) view
                    .findViewById(R.id.text_contacts_address);
            // 根据检查图标
            contactItem.checkIcon = (ImageView) view
                    .findViewById(R.id.checked_add);
            view.setTag(contactItem);
        } else {
            contactItem = (ContactItemHolder) view.getTag();
        }

        String number = ((ContactEntry) entries.get(position)).number;
        String displayName = ((ContactEntry) entries.get(position)).displayName;
        // A null or empty display name shows the number in both text views.
        if (displayName == null || displayName.length() == 0)
            displayName = number;
        contactItem.nameText.setText(displayName);
        contactItem.addressText.setText(number);
        // The check image is chosen from selectedPositions on every bind, so a recycled view never
        // keeps a stale check state.
        if (activity.selectedPositions.contains(Integer.valueOf(position)))
            contactItem.checkIcon.setImageResource(R.drawable.check_box_true);
        else
            contactItem.checkIcon.setImageResource(R.drawable.check_box_false);
        return view;
    }

}
