package com.nq.familyguardian;

public final class TextAttrs
{
  // android.R.attr.textSize, android.R.attr.textColor, android.R.attr.text
  public static final int[] textAppearanceAttrs = { 16842901, 16842904, 16842927 };
}
