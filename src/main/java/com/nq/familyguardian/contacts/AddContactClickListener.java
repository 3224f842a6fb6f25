/*
 * Handles the add button on the contact picker by turning the selected contacts into blacklist
 * rows. For each position in the activity's selectedPositions it reads the ContactEntry from
 * contactItems, reduces the number with PhoneNumberHelper.extractDigits, and checks it by
 * lastEightDigits against the stored parent_number, other_number_one and other_number_two
 * preferences. A match on any of these refuses the whole batch with a toast. Entries that
 * existsInBlacklist does not report are queued as number/name ContentValues and logged. Once the
 * loop ends they are inserted into HistoryProvider.contactsBlackUri, and the activity returns
 * RESULT_OK and finishes.
 */
package com.nq.familyguardian.contacts;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;
import android.widget.Toast;

import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.R;
import com.nq.familyguardian.common.LogFileUtil;
import com.nq.familyguardian.db.HistoryProvider;
import com.nq.familyguardian.monitor2.PhoneNumberHelper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 将通讯录黑名单中添加联系人按钮监听器
 */
class AddContactClickListener implements View.OnClickListener {
    // 黑名单中添加联系人页面
    final AddContractBySearchBar activity;

    /**
     * Keeps the owning page so onClick can reach its selection, contact list, context and
     * resolver.
     */
    AddContactClickListener(AddContractBySearchBar activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // 遍历selectedPositions存储对象
        String name;
        // Raw list of ContentValues, filled while the selection is checked and written only
        // afterwards.
        ArrayList inserts = new ArrayList();
        for (Iterator iterator = activity.selectedPositions.iterator(); iterator
                .hasNext(); ) {
            // Each element is unboxed as an Integer and used as an index into
            // activity.contactItems.
            int position = ((Integer) iterator.next()).intValue();
            String number = ((ContactEntry) activity.contactItems.get(position)).number; // 黑名单中添加联系人页面中号码
            // 黑名单中添加联系人页面中联系人名
            name = ((ContactEntry) activity.contactItems.get(position)).displayName;
            // The fallback name is the number as read from the entry, not the digits-only form
            // that is stored below.
            if (name == null || name.equals(""))
                name = number;

            // 获取保存家长手机、副机1、副机2信息
            String parentNumber = AppSettings.getStringPref(activity.context,
                    "parent_number");
            // All three guarded numbers are read from preferences again for every selected
            // position.
            String otherNumberOne = AppSettings.getStringPref(
                    activity.context, "other_number_one");
            String otherNumberTwo = AppSettings.getStringPref(
                    activity.context, "other_number_two");
            // 获取号码
            number = PhoneNumberHelper.extractDigits(number);
            // 判断添加的联系人是否是家长手机、副机1、副机2号码
            if (PhoneNumberHelper.lastEightDigits(parentNumber).equalsIgnoreCase(
                    PhoneNumberHelper.lastEightDigits(number))
                    || PhoneNumberHelper.lastEightDigits(otherNumberOne)
                    .equalsIgnoreCase(
                            PhoneNumberHelper
                                    .lastEightDigits(number))
                    || PhoneNumberHelper.lastEightDigits(otherNumberTwo)
                    .equalsIgnoreCase(
                            PhoneNumberHelper
                                    .lastEightDigits(number))) {
                // A single match ends onClick here: nothing queued so far is inserted, no result
                // is set and the page stays open.
                Toast.makeText(activity.getApplicationContext(),
                        R.string.pc_contact_filter_parents_num,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // 判断添加的联系人是否在黑名单中存在
            if (!AddContractBySearchBar.existsInBlacklist(activity.context,
                    number, name)) {// 添加的联系人不存在于黑名单中
                // Reached only when existsInBlacklist, given the digits-only number and the
                // fallback name, reports no match.
                ContentValues values = new ContentValues();
                values.put("number", number);
                values.put("name", name);
                inserts.add(values);
                LogFileUtil.writeLog(activity,
                        (new StringBuilder())
                                .append("add one contractBlack number=")
                                .append(number).append(" name=")
                                .append(name).toString());

            }
        }
        // Inserted only after the loop, so a parent's number among the selection adds none.
        for (Object values : inserts) {
            // 往黑名单的数据库中插入一条联系人数据
            activity.resolver.insert(HistoryProvider.contactsBlackUri, (ContentValues) values);
        }

        // This toast and RESULT_OK also follow when inserts is empty, for example when every
        // selected number was already blacklisted.
        Toast.makeText(activity, R.string.block_add_success,
                Toast.LENGTH_SHORT).show();
        activity.setResult(Activity.RESULT_OK); // 黑名单中添加联系人结果
        activity.finish(); // 黑名单中添加联系人结束
    }
}
