/*
 * Attribute ids for text size, color and gravity, at indexes 0, 1 and 2.
 */
package com.nq.familyguardian;

public final class TextAttrs
{
  public static final int[] textAppearanceAttrs = { android.R.attr.textSize, android.R.attr.textColor, android.R.attr.gravity };
}
