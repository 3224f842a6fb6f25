package com.nq.familyguardian.util;

public interface RangeListener {
	public void onSizeChanged(int w, int h);
	public void onBoundsChanged(int oldw, int oldh, int offsetw, int offseth, int res);
}
