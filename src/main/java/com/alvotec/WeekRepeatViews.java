/*
 * Renders a weekly repeat mask as text. Bit i of the mask selects the i-th equal-width slice of a
 * week string resource, and setWeekRepeatText colors the selected slices for a Button or a
 * TextView; bitsToBooleans unpacks the same kind of mask into a boolean array.
 */
package com.alvotec;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.TextView;

import com.nq.familyguardian.R;

import java.util.HashSet;

public class WeekRepeatViews {

	//设置周重复日期
	static public void setWeekRepeatText(int dayOfWeek,Context context,Button view){
		// A zero mask shows the repeat-never string, and masks above 127, which have bits beyond
		// the seven days, show the week string with no highlighting.
		if (0 == dayOfWeek) {
			view.setText(context.getString(R.string.pc_add_bowser_repeat_never));
		} else if (dayOfWeek <= 127) {
			String weekText = context.getString(R.string.pc_week_str);
			SpannableStringBuilder styledText = new SpannableStringBuilder(
					context.getString(R.string.pc_week_str));
			int dayWidth;
			// The slice width assumes seven equal day labels; with separating spaces, each label
			// also owns one space, so a 20-character string gives 20/7+1 = 3 characters per day.
			if (weekText.indexOf(" ") != -1) {
				dayWidth = (weekText.length() / 7) + 1;
			} else {
				dayWidth = (weekText.length() / 7);
			}
			for (int i = 0; i < 7; i++) {
				int dayBit = 1 << i;
				if ((dayOfWeek & dayBit) != 0) {
					ForegroundColorSpan span = new ForegroundColorSpan(
							Color.rgb(186, 19, 29));
					// The end is clamped to the text length because the last label has no trailing
					// space: in that string, day 6 spans 18 to 20, not 21.
					styledText.setSpan(span, i * dayWidth, (i * dayWidth + dayWidth > weekText.length() ? weekText.length()
							: i * dayWidth + dayWidth), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			view.setText(styledText);
		} else {
			view.setText(context.getString(R.string.pc_week_str));
		}
	}
	
	static public void setWeekRepeatText(int dayOfWeek,Context context,TextView view){
		if (0 == dayOfWeek) {
			view.setText(context.getString(R.string.pc_add_bowser_repeat_never));
		} else if (dayOfWeek <= 127) {
			String weekText = context.getString(R.string.pc_week_str);
			SpannableStringBuilder styledText = new SpannableStringBuilder(
					context.getString(R.string.pc_week_str));
			int dayWidth;
			if (weekText.indexOf(" ") != -1) {
				dayWidth = (weekText.length() / 7) + 1;
			} else {
				dayWidth = (weekText.length() / 7);
			}
			for (int i = 0; i < 7; i++) {
				int dayBit = 1 << i;
				if ((dayOfWeek & dayBit) != 0) {
					ForegroundColorSpan span = new ForegroundColorSpan(
							Color.rgb(186, 19, 29));
					styledText.setSpan(span, i * dayWidth, (i * dayWidth + dayWidth > weekText.length() ? weekText.length()
							: i * dayWidth + dayWidth), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			view.setText(styledText);
		} else {
			view.setText(context.getString(R.string.pc_week_str));
		}
	}

	/**
	 * 通过一个整数型位向量得到布尔数组
	 */
	  static public boolean[] bitsToBooleans(int bits, int size, HashSet<Integer> selected) {
		boolean[] booleans = new boolean[size];
		// A mask of -1, or one with bits at or above size, returns an all-false array and leaves
		// selected untouched; bits 5 with size 7 sets indexes 0 and 2 and adds both to selected.
		if (bits == -1 || bits > Math.pow(2, size) - 1)
			return booleans;

		for (int i = 0; i < size; i++) {
			int mask = 1 << i;
			if ((bits & mask) != 0) { //当bits不为0,对应的位置为1;bits为0,对应位置为0,通过掩码来区分
				booleans[i] = true;
				if (selected != null)
					selected.add(i);
			}
		}

		return booleans;
	}
}
