/*
 * Edit action of a row's popup. It asks the list to open its edit dialog for the list style and
 * row position captured when the row was tapped, then dismisses the popup.
 */
package com.nq.familyguardian.sitefilter;

import android.view.View;

class PopupEditListener implements View.OnClickListener {
    final FilterItemClickListener itemClick;
    final int position;

    PopupEditListener(final FilterItemClickListener itemClick,
                             final int position) {
        this.itemClick = itemClick;
        this.position = position;
    }

    public void onClick(View v) {
        itemClick.list.showEditDialog(itemClick.listStyle, position);
        itemClick.list.actionPopup.dismiss();
    }

}
