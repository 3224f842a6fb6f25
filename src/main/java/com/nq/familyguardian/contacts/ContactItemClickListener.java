/*
 * Toggles a tapped row's position in the activity's selectedPositions. It then relabels, enables
 * or greys out the add button according to how many rows are selected. Finally it redraws the list
 * so ContactAdapter repaints the check boxes.
 */
package com.nq.familyguardian.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.nq.familyguardian.R;

/**
 * 联系人列表监听
 */
class ContactItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    // 黑名单中添加联系人页面
    final AddContractBySearchBar activity;

    ContactItemClickListener(
            AddContractBySearchBar activity) {
        this.activity = activity;
    }

    // 点击联系人监听
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Toggles the clicked position.
        if (activity.selectedPositions.contains(Integer.valueOf(position))) {// 联系人列表中有选中的项
            activity.selectedPositions.remove(Integer.valueOf(position));
        } else {// 联系人列表中没有选中的项
            activity.selectedPositions.add(Integer.valueOf(position));
        }
        // Example: with two rows selected the label becomes the block_add text followed by "(2)";
        // clearing the last one disables the button and restores the plain text.
        final int selectedSize = activity.selectedPositions.size();
        if (selectedSize > 0) { // 选中的项大于0
            activity.addButton.setEnabled(true);
            activity.addButton.setText((new StringBuilder())// 拼接“添加到...(选中的项)”
                    .append(activity.getString(R.string.block_add))
                    .append("(").append(selectedSize).append(")")
                    .toString());
            activity.addButton.setTextColor(activity.getResources()
                    .getColor(R.color.darkgray)); // 文本颜色darkgray
        } else {// 选中的项等于0
            activity.addButton.setEnabled(false); // 按钮不可用
            activity.addButton
                    .setText(activity.getString(R.string.block_add)); // “添加到...”
            activity.addButton.setTextColor(activity.getResources()
                    .getColor(R.color.lightgrey)); // 文本颜色lightgrey
        }
        // Needed because getView picks each check image from selectedPositions; without it the
        // tapped row keeps its old icon.
        activity.contactAdapter.notifyDataSetChanged();
    }
}
