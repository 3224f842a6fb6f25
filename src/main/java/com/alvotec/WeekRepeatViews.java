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
	static public void setWeekRepeatText(int dayOfWeek,Context ctx,Button tv){
		if (0 == dayOfWeek) {
			tv.setText(ctx.getString(R.string.pc_add_bowser_repeat_never));
		} else if (dayOfWeek <= 127) {
			String s = ctx.getString(R.string.pc_week_str);
			SpannableStringBuilder ss = new SpannableStringBuilder(
					ctx.getString(R.string.pc_week_str));
			int temp;
			if (s.indexOf(" ") != -1) {
				temp = (s.length() / 7) + 1;
			} else {
				temp = (s.length() / 7);
			}
			for (int i = 0; i < 7; i++) {
				int b = 1 << i;
				if ((dayOfWeek & b) != 0) {
					ForegroundColorSpan f = new ForegroundColorSpan(
							Color.rgb(186, 19, 29));
					ss.setSpan(f, i * temp, (i * temp + temp > s.length() ? s.length()
							: i * temp + temp), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			tv.setText(ss);
		} else {
			tv.setText(ctx.getString(R.string.pc_week_str));
		}
	}
	
	static public void setWeekRepeatText(int dayOfWeek,Context ctx,TextView tv){
		if (0 == dayOfWeek) {
			tv.setText(ctx.getString(R.string.pc_add_bowser_repeat_never));
		} else if (dayOfWeek <= 127) {
			String s = ctx.getString(R.string.pc_week_str);
			SpannableStringBuilder ss = new SpannableStringBuilder(
					ctx.getString(R.string.pc_week_str));
			int temp;
			if (s.indexOf(" ") != -1) {
				temp = (s.length() / 7) + 1;
			} else {
				temp = (s.length() / 7);
			}
			for (int i = 0; i < 7; i++) {
				int b = 1 << i;
				if ((dayOfWeek & b) != 0) {
					ForegroundColorSpan f = new ForegroundColorSpan(
							Color.rgb(186, 19, 29));
					ss.setSpan(f, i * temp, (i * temp + temp > s.length() ? s.length()
							: i * temp + temp), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			tv.setText(ss);
		} else {
			tv.setText(ctx.getString(R.string.pc_week_str));
		}
	}

	/**
	 * 通过一个整数型位向量得到布尔数组
	 */
	  static public boolean[] bitsToBooleans(int vector_, int operations_, HashSet<Integer> op) {
		boolean[] temp_booleans = new boolean[operations_];
		if (vector_ == -1 || vector_ > Math.pow(2, operations_) - 1)
			return temp_booleans;

		for (int i = 0; i < operations_; i++) {
			int no = 1 << i;
			if ((vector_ & no) != 0) { //当bits不为0,对应的位置为1;bits为0,对应位置为0,通过掩码来区分
				temp_booleans[i] = true;
				if (op != null)
					op.add(i);
			}
		}

		return temp_booleans;
	}
}
