/*
 * Member-zone screen that shows the account's membership state and leads to the pay page or the
 * subscription flow. onCreate builds the views and registers the activity as page listener of the
 * SlideLayout feature carousel. onResume recomputes every displayed text from AppSettings and
 * MemberInfo each time the screen returns, and onPrepareOptionsMenu rebuilds the menu from the
 * same expiry and user-type values. User types 1 and 32 are treated as not paying throughout, and
 * an expiry of "0" or empty means no paid period. Both the pay button and the pay menu item reach
 * openPayPage, which opens the recharge page in a browser.
 */
package com.nq.familyguardian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nq.familyguardian.appprotocol.WaitingLauncher;
import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.common.MemberInfo;
import com.nq.familyguardian.util.RangeListener;
import com.nq.familyguardian.util.SlideLayout;

import java.util.Random;

public class ParentControlUpgradeMember extends Activity implements
		View.OnClickListener, RangeListener {

	private Context context;

	private ImageView parentControlButton;
	private TextView titleView;

	private TextView userTypeView;
	private TextView uidView;
	private TextView payCenterButton;
	private TextView memberTextView;
	private LinearLayout payLayout, notPayLayout, backgroundLayout;

	private TextView websiteDeclareView, appDeclareView, sosDeclareView,
			mobileDeclareView, setTimeDeclareView;

	
	/**
	 * Explicit intent for this screen; unlike createIntent in ParentHomeActivity and
	 * ParentHomeEnter it sets no flags, so a caller outside an activity has to add
	 * FLAG_ACTIVITY_NEW_TASK itself.
	 */
	public static Intent createIntent(Context ctx) {
		Intent intent = new Intent();
		intent.setClass(ctx, ParentControlUpgradeMember.class);
		return intent;
	}
	
	private void initViews() {
		parentControlButton = (ImageView) findViewById(R.id.parent_control_button);
		titleView = (TextView) findViewById(R.id.activity_name);

		userTypeView = (TextView) findViewById(R.id.userType);
		uidView = (TextView) findViewById(R.id.uid);
		payCenterButton = (TextView) findViewById(R.id.pay_center);		
		memberTextView = (TextView) findViewById(R.id.memberText);
		payLayout = (LinearLayout) findViewById(R.id.pay);
		notPayLayout = (LinearLayout) findViewById(R.id.notPay);
		backgroundLayout = (LinearLayout) findViewById(R.id.background);
		
		websiteDeclareView = (TextView) findViewById(R.id.websiteDeclare);
		appDeclareView = (TextView) findViewById(R.id.appDeclare);
		sosDeclareView = (TextView) findViewById(R.id.sosDeclare);
		mobileDeclareView = (TextView) findViewById(R.id.mobileDeclare);
		setTimeDeclareView = (TextView) findViewById(R.id.setTimeDeclare);

		payCenterButton.setOnClickListener(this);
	}

	
	private void openPayPage() {
		String host = "";
		String hostEn = "";
		switch (0) {
		case 0:
			host = "https://pay.example/vip/card/recharge.do";
			hostEn = "https://pay.example/vip/card/recharge.do?l=en_us";
			break;
		case 1:
			host = "http://staging.example:8297/FG_Pay_03/vip/card/recharge.do";
			hostEn = "http://staging.example:8297/FG_Pay_03/vip/card/recharge.do?l=en_us";
			break;
		case 2:
			host = "https://pay-verify.example/vip/card/recharge.do";
			hostEn = "https://pay-verify.example/vip/card/recharge.do?l=en_us";
			break;
		default:
			host = "https://pay.example/vip/card/recharge.do";
			hostEn = "https://pay.example/vip/card/recharge.do?l=en_us";
			break;
			
		}
		// When isChinaLocale is true the common params start the query after host with "?";
		// otherwise hostEn already carries a query, so they are joined with "&". Either way the
		// signed params follow after another "&".
		String uri = CommonUtils.isChinaLocale() ? host + "?" + CommonUtils.buildCommonParams(this) :
				hostEn + "&" + CommonUtils.buildCommonParams(this);
		String url = uri + "&" +CommonUtils.buildSignedParams(this);

		// nextInt(1001) appends a value from 0 to 1000 inclusive, e.g. "&random=537", so repeated
		// openings usually produce different URLs.
		url += "&random=" + new Random().nextInt(1001);
		Logger.logDebug("test", "uri = " + url);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
	
	/**
	 * Sets memberTextView from access state and expiry. No access gives the expired text. With
	 * access, an expiry of "0" or empty gives the expired text for user types 1 and 32 and the
	 * unknown-period text for other types. Any other expiry is inserted into the introduce text.
	 */
	private void refreshMemberInfo() {
		if (!AppSettings.isAccessAllowed(context)) {
			memberTextView.setText(R.string.pc_remain_day_expired);
		} else {
			String freePeriod = MemberInfo.getExpiredTime(context);
			int memberLevel = MemberInfo.getUserType(context);
			
			Logger.logDebug("test", "freeTime=" + freePeriod);
			Logger.logDebug("test", "userType=" + memberLevel);

			if (freePeriod.equalsIgnoreCase("0") || freePeriod.equalsIgnoreCase("")) {
				if (memberLevel == 1 || memberLevel == 32) {
					memberTextView.setText(getString(R.string.pc_remain_day_expired));
				} else {
					memberTextView.setText(getString(R.string.pc_member_text_introduce_unknown));
				}
			} else {
				// Outside the China locale the expiry is reordered from year-month-day to
				// month/day/year, so parts Y, M, D become "M/D/Y". The value must split on "-"
				// into at least three parts, or the indexing throws
				// ArrayIndexOutOfBoundsException.
				if (!CommonUtils.isChinaLocale()) {
					// 设置格式
					String[] str = freePeriod.split("-");
					freePeriod = str[1] + "/" + str[2] + "/" + str[0];
				}
				memberTextView.setText(getString(R.string.pc_member_text_introduce, freePeriod));
			}
		}	
	}

	/**
	 * Moves the highlight among four page dots. The new page's dot is set to selected first and
	 * the old page's dot is reset afterwards, so when both indexes are equal that dot ends up in
	 * the default image. Indexes outside 0 to 3 leave the dots unchanged; e.g. moving from page 1
	 * to 2 selects point_3 and resets point_2.
	 */
	@Override
	public void onPageChanged(int oldPageSelectd, int pageSelectd) {
		ImageView pointView1, pointView2, pointView3, pointView4;
		pointView1 = (ImageView) findViewById(R.id.point_1);
		pointView2 = (ImageView) findViewById(R.id.point_2);
		pointView3 = (ImageView) findViewById(R.id.point_3);
		pointView4 = (ImageView) findViewById(R.id.point_4);
		if (pageSelectd == 0) {
			pointView1.setImageResource(R.drawable.page_pointer_selected);
		} else if (pageSelectd == 1) {
			pointView2.setImageResource(R.drawable.page_pointer_selected);
		} else if (pageSelectd == 2) {
			pointView3.setImageResource(R.drawable.page_pointer_selected);
		} else if (pageSelectd == 3) {
			pointView4.setImageResource(R.drawable.page_pointer_selected);
		}

		if (oldPageSelectd == 0) {
			pointView1.setImageResource(R.drawable.page_pointer_default);
		} else if (oldPageSelectd == 1) {
			pointView2.setImageResource(R.drawable.page_pointer_default);
		} else if (oldPageSelectd == 2) {
			pointView3.setImageResource(R.drawable.page_pointer_default);
		} else if (oldPageSelectd == 3) {
			pointView4.setImageResource(R.drawable.page_pointer_default);
		}
	}

	@Override
	public void onPageScrolled(int l, int t, int oldl, int oldt, int width) {
	}

	@Override
	public void onClick(View v) {
		// The member text is refreshed on every click, before the view id is even checked.
		refreshMemberInfo();

		switch (v.getId()) {
		case R.id.pay_center:
			// Accounts that are not yet activated or marked go to WaitingLauncher's subscribe flow
			// instead of the pay page.
			if (!CommonUtils.isActivatedOrMarked(context)) {
				WaitingLauncher.launchSubscribe(context, false, 101);
			} else {
				openPayPage();
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pc_member);
		context = this;
		
		// The carousel is looked up and given this activity as listener here, so that swipes reach
		// onPageChanged and update the dots.
		slideLayout = (SlideLayout) findViewById(R.id.functionshowlayout);
		slideLayout.setPageScrollListener(this);
		
		initViews();

		parentControlButton.setVisibility(View.GONE);
		titleView.setText(R.string.pc_member_zone);
				
		// When AppSettings.isCelcom is true the pay button is always hidden; the menu likewise
		// switches to the no-pay variant when access is also allowed.
		if (AppSettings.isCelcom(context)) {
			payCenterButton.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Returning true lets the menu appear; its items are inflated in onPrepareOptionsMenu, not
	 * here.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	/**
	 * The unsubscribe and pay-center items return true as handled; any other id returns false.
	 */
	@Override
	public boolean onMenuItemSelected(int iconId, MenuItem menuItem) {
		super.onMenuItemSelected(iconId, menuItem);

		switch (menuItem.getItemId()) {
		case R.id.netqin_unsubscribe:
			WaitingLauncher.launchUnsubscribe(this, false);
			return true;

		case R.id.netqin_pay_center:
			openPayPage();
			return true;
		}

		return false;
	}

	/**
	 * The menu is cleared and inflated afresh every time it opens, so it follows membership
	 * changes without a restart. With no expiry, type 1 or 32 gives not_member_menu and other
	 * types give member_nopay_menu. With an expiry, type 1 or 32 gives not_member_menu and any
	 * other type gives member_menu.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		menu.clear();

		MenuInflater inflater = getMenuInflater();

		if (AppSettings.isCelcom(context) && AppSettings.isAccessAllowed(context)) {
			inflater.inflate(R.menu.member_nopay_menu, menu);
		} else {
			String freePeriod = MemberInfo.getExpiredTime(context);
			int memberLevel = MemberInfo.getUserType(this);
		
			if (freePeriod.equalsIgnoreCase("0") || freePeriod.equalsIgnoreCase("")) {
				if (memberLevel == 1 || memberLevel == 32) {
					inflater.inflate(R.menu.not_member_menu, menu);
				} else {
					inflater.inflate(R.menu.member_nopay_menu, menu);
				}
			} else {
				if (memberLevel != 32 && memberLevel != 1) {
					inflater.inflate(R.menu.member_menu, menu);
				} else {
					inflater.inflate(R.menu.not_member_menu, menu);
				}
			}
		}

		return true;
	}

	private SlideLayout slideLayout = null;
	@Override
	protected void onResume() {
		super.onResume();
		
		//刷新用户信息
		refreshMemberInfo();

		Logger.logDebug("test", "onResume");

		// Each declare text reflects one stored switch and is re-read on every resume, so changes
		// made on other screens show up on return.
		if (AppSettings.isPrefEnabled(context, "website_control_button")) {
			websiteDeclareView.setText(R.string.pc_internet_protection_open);
		} else {
			websiteDeclareView.setText(R.string.pc_internet_protection_close);
		}
		if (AppSettings.isPrefEnabled(context, "app_software_control_button")) {
			appDeclareView.setText(R.string.pc_app_open);
		} else {
			appDeclareView.setText(R.string.pc_app_close);
		}
		if (AppSettings.isPrefEnabled(context, "help_button_setting")) {
			sosDeclareView.setText(R.string.pc_children_sos_open);
		} else {
			sosDeclareView.setText(R.string.pc_children_sos_close);
		}
		// The monitor text reads as usable only when all six monitoring prefs are enabled; a
		// single disabled key gives the not-usable text. The keys are matched exactly as spelled
		// here.
		if (AppSettings.isPrefEnabled(context, "url_browser_enable")
				&& AppSettings.isPrefEnabled(context, "app_enable")
				&& AppSettings.isPrefEnabled(context, "communication_record_enbale")
				&& AppSettings.isPrefEnabled(context, "sms_enable")
				&& AppSettings.isPrefEnabled(context, "phonto_enable")
				&& AppSettings.isPrefEnabled(context, "location_enable")) {
			mobileDeclareView.setText(R.string.pc_monitor_can_use);
		} else {
			mobileDeclareView.setText(R.string.pc_monitor_not_use);
		}
		if (AppSettings.isParentControlButton(context)) {
			setTimeDeclareView.setText(R.string.pc_schedules_can_use);
		} else {
			setTimeDeclareView.setText(R.string.pc_schedules_not_use);
		}
		
		
		// Three states pick the header. A member whose type is neither 1 nor 32 gets the member
		// background and the pay layout. A member of type 1 gets the free-type text. Everyone
		// else, including type 32 members and non-members, gets the expired text. The last two
		// states both show notPayLayout.
		if (MemberInfo.isMember(context) && MemberInfo.getUserType(context) != 1
				&& MemberInfo.getUserType(context) != 32) {

			Logger.logDebug("test",
					"getIsMember = " + MemberInfo.isMember(context));
			
			uidView.setText(getString(R.string.pc_member_uid, MemberInfo.getUid(this)));
			userTypeView.setText(getString(R.string.pc_member_user_type));
			backgroundLayout.setBackgroundResource(R.drawable.pc_member_bg);
			payLayout.setVisibility(View.VISIBLE);
			notPayLayout.setVisibility(View.GONE);

		} else if (MemberInfo.isMember(context) && MemberInfo.getUserType(context) == 1) {

			Logger.logDebug("test",
					"getFreePeriod = " + AppSettings.getFreeTime(context));
			
			uidView.setText(getString(R.string.pc_member_uid, MemberInfo.getUid(this)));
			userTypeView.setText(getString(R.string.pc_member_type_free, MemberInfo.getLevelName(context)));
			backgroundLayout.setBackgroundResource(R.drawable.pc_not_member_bg);

			payLayout.setVisibility(View.GONE);
			notPayLayout.setVisibility(View.VISIBLE);
		} else {
			uidView.setText(getString(R.string.pc_member_uid, MemberInfo.getUid(this)));
			userTypeView.setText(getString(R.string.pc_member_type_expired, MemberInfo.getLevelName(context)));
			backgroundLayout.setBackgroundResource(R.drawable.pc_not_member_bg);

			payLayout.setVisibility(View.GONE);
			notPayLayout.setVisibility(View.VISIBLE);

		}
	}
}
