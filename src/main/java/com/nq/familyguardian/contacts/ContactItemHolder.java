/*
 * Caches the three views of one contact row so ContactAdapter.getView can skip findViewById when a
 * row view is reused.
 */
package com.nq.familyguardian.contacts;

import android.widget.ImageView;
import android.widget.TextView;

class ContactItemHolder{
    // 黑名单中联系人列表项
    TextView nameText; // 联系人名字
    TextView addressText; // 联系人地址文本
    ImageView checkIcon; // 检查图标
    // 所属的适配器
    final ContactAdapter adapter;

    ContactItemHolder(ContactAdapter adapter) {
        this.adapter = adapter;
    }
}
