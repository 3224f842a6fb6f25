/*
 * Callback contract reporting page switches and scroll offsets together with a width.
 */
package com.nq.familyguardian.util;

public interface RangeListener {
	public void onPageChanged(int oldPage, int newPage);
	public void onPageScrolled(int l, int t, int oldl, int oldt, int width);
}
