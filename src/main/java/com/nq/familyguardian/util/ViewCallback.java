package com.nq.familyguardian.util;

import android.view.View;

/**
 * The adapter side of PinnedExpandableListView's pinned group header.
 */
public interface ViewCallback {

	/** @return 0 hide the header, 1 pinned, 2 pushed up by the next group. */
	int getPinnedState(int groupPosition, int childPosition);

	/** Binds the header view to the group, drawn with the given alpha (0-255). */
	void configurePinnedView(View header, int groupPosition, int childPosition, int alpha);
}
