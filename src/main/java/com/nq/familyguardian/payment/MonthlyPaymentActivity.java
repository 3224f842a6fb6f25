/*
 * Builds the monthly payment screen from the shared ChargeConfig returned by CommandRequester.
 * onCreate reads launch extras, loads the HTML prompt into a WebView and adds one button per
 * payment code. A code containing "off" becomes a yellow discount button with
 * MonthlyPaymentClickListener; any other code becomes a green button with
 * WaitingPaymentClickListener. Unless secretCall is set, a comparison table follows, built in
 * order by addPriceRow, addFeatureRow per feature and addTitleBanner. onActivityResult takes a
 * UnipayOrder for request 900 with result 901 and passes it to Utils to configure and start
 * payment. The static activeInstance points at the live screen until it is destroyed.
 */
package com.nq.familyguardian.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nq.familyguardian.R;
import com.nq.familyguardian.appprotocol.ChargeConfig;
import com.nq.familyguardian.appprotocol.CommandRequester;
import com.nq.familyguardian.appprotocol.LinkInfo;
import com.nq.familyguardian.appprotocol.ParamItem;
import com.nq.familyguardian.common.DialogFactory;
import com.nq.familyguardian.common.MemberInfo;
import com.unicom.dcLoader.Utils;

import java.util.List;

public class MonthlyPaymentActivity extends Activity {
    /**
     * Taken in onCreate. It drives the prompt, buttons and table, and is released in onDestroy.
     */
    ChargeConfig paymentInfo;
    /**
     * Set in onCreate; onDestroy clears it only if it still points at the instance being
     * destroyed.
     */
    public static Activity activeInstance = null;
    private LinearLayout monthlyLayout;
    private Button freeMemberButton;
        
    /**
     * These fields are read from launch extras in onCreate. When an extra is absent, the defaults
     * are 0, 0, false, 101 and false.
     */
    int nextCommandYes = 0;
    private int nextCommandNo = 0;
    /**
     * When true, the comparison table is not built.
     */
    private boolean secretCall = false;
    int clientScene = 101;
    boolean needFinish = false;

    /**
     * Appended after the last feature row, closing the table.
     */
    private void addTitleBanner(LinearLayout container) {
        ImageView titleView = new ImageView(getApplicationContext());
        titleView.setBackgroundResource(R.drawable.monthly_payment_title);
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // The fixed 2 px height overrides WRAP_CONTENT, so the drawable shows as a thin strip.
        layout.height = 2;
        titleView.setLayoutParams(layout);
        container.addView(titleView);
    }

    /**
     * Header row of the table. A blank spacer sits over the feature column, then title2 and title1
     * sit over the premium and free columns of addFeatureRow, separated by 2 px dividers.
     */
    private void addPriceRow(LinearLayout container, String price, String title1, String title2) {
        LinearLayout container2 = new LinearLayout(getApplicationContext());
        container2.setBackgroundResource(R.drawable.monthly_payment_title);
        container2.setPadding(0, 0, 0, 0);
        container.addView(container2);
        DisplayMetrics dm;
        dm = getResources().getDisplayMetrics();
        float screenWidth = dm.widthPixels - 20;
        // On a 490 px wide screen, screenWidth is 470 and price_width is (int)(164.5 - 20) = 144.
        int price_width = (int) (screenWidth * 0.35 - 20);
        // layout type 1 begin
        TextView view1 = new TextView(getApplicationContext());
        view1.setText(" ");
        view1.setTextColor(getResources().getColor(R.color.nq_color_medium_grey));
        view1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.nq_textsize_18sp));
        // With the 490 px example this spacer is (int)(305.5 + 1) = 306 px wide.
        LinearLayout.LayoutParams layout1 = new LinearLayout.LayoutParams((int) (screenWidth * 0.65 + 1), LayoutParams.FILL_PARENT);
        view1.setLayoutParams(layout1);
        // layout type 1 end

        // layout type 2 begin
        ImageView greyImage = new ImageView(getApplicationContext());
        greyImage.setBackgroundResource(R.drawable.monthly_payment_title_line);
        LinearLayout.LayoutParams layout2 = new LinearLayout.LayoutParams(2,
                LayoutParams.FILL_PARENT);
        greyImage.setLayoutParams(layout2);

        // layout type 2 end

        // layout type 3 begin
        TextView text3 = new TextView(getApplicationContext());
        if (!TextUtils.isEmpty(title1))
            text3.setText(title1);
        text3.setTextColor(getResources().getColor(R.color.nq_color_medium_grey));
        text3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.nq_textsize_20sp));
        text3.setGravity(Gravity.CENTER);
        // The title1 column is 144/2 - 4 = 68 px wide and the title2 column 72 + 4 = 76 px in the
        // example.
        LinearLayout.LayoutParams layout3 = new LinearLayout.LayoutParams(price_width / 2
                - 4, LayoutParams.FILL_PARENT);
        layout3.gravity = Gravity.CENTER;
        text3.setLayoutParams(layout3);

        ImageView greyImage2 = new ImageView(getApplicationContext());
        greyImage2.setBackgroundResource(R.drawable.monthly_payment_title_line);
        LinearLayout.LayoutParams layout4 = new LinearLayout.LayoutParams(2,
                LayoutParams.FILL_PARENT);
        greyImage2.setLayoutParams(layout4);

        TextView text5 = new TextView(getApplicationContext());
        if (!TextUtils.isEmpty(title2))
            text5.setText(title2);
        text5.setTextColor(getResources().getColor(R.color.nq_color_medium_grey));
        text5.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.nq_textsize_20sp));
        text5.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layout5 = new LinearLayout.LayoutParams(price_width / 2
                + 4, LayoutParams.FILL_PARENT);
        layout5.gravity = Gravity.CENTER;
        text5.setLayoutParams(layout5);
        // layout type 3 end
        container2.addView(view1);
        // title2 is added before title1, matching the premium-then-free column order of the
        // feature rows.
        container2.addView(greyImage);
        container2.addView(text5);
        container2.addView(greyImage2);
        container2.addView(text3);
    }

    /**
     * One table row: a 1 px line, the feature name, the premium mark, the free mark and a closing
     * 1 px line. odd picks the row's shade, and onCreate alternates it.
     */
    private void addFeatureRow(LinearLayout parentLayout, String feature, String free, String premium, boolean odd) {
        // Integer math gives alpha 38 (15%) for odd rows and 51 (20%) for even rows.
        int color1 = odd ? Color.argb(255 * 15 / 100, 255, 255, 255) : Color.argb(
                255 * 20 / 100, 180, 180, 180);

        LinearLayout text_layout = new LinearLayout(getApplicationContext());
        text_layout.setBackgroundColor(color1);
        parentLayout.addView(text_layout);
        text_layout.setPadding(0, 0, 0, 0);

        DisplayMetrics dm;
        dm = getResources().getDisplayMetrics();
        float screenWidth = dm.widthPixels - 20;
        int price_width = (int) (screenWidth * 0.35 - 20);
        // left color-line begin
        ImageView moralRightAngle = new ImageView(getApplicationContext());
        LinearLayout.LayoutParams layout1 = new LinearLayout.LayoutParams(1, LayoutParams.FILL_PARENT);
        moralRightAngle.setBackgroundColor(Color.rgb(240, 233, 181));
        moralRightAngle.setLayoutParams(layout1);
        // left color-line end

        // feature title begin
        TextView textview_leftitem = new TextView(getApplicationContext());
        if (!TextUtils.isEmpty(feature))
            textview_leftitem.setText(feature);
        textview_leftitem.setTextColor(getResources().getColor(R.color.nq_color_medium_grey));
        textview_leftitem.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.nq_textsize_18sp));
        textview_leftitem.setPadding(15, 2, 0, 2);

        LinearLayout.LayoutParams layout_left = new LinearLayout.LayoutParams(
                (int) (screenWidth * 0.65 - 1), LayoutParams.FILL_PARENT);
        textview_leftitem.setLayoutParams(layout_left);
        // feature title end

        ImageView moralRightAngle1 = new ImageView(getApplicationContext());
        LinearLayout.LayoutParams layout2 = new LinearLayout.LayoutParams(2,
                LayoutParams.FILL_PARENT);
        moralRightAngle1.setBackgroundColor(Color.WHITE);
        moralRightAngle1.setLayoutParams(layout2);

        LinearLayout layout_free = new LinearLayout(getApplicationContext());
        layout_free.setGravity(Gravity.CENTER);
        // Any non-empty value other than "N" or "n" shows the check image. Empty, null or "N"
        // leaves the cell blank.
        if (!TextUtils.isEmpty(free) && !free.equalsIgnoreCase("N")) {
            ImageView imageview_free = new ImageView(getApplicationContext());
            layout_free.addView(imageview_free);
            imageview_free.setImageResource(R.drawable.scan_safe_sign);
        } else {
            // An empty ImageView is still added, so blank cells keep the same structure as marked
            // ones.
            ImageView imageview_free = new ImageView(getApplicationContext());
            layout_free.addView(imageview_free);
        }

        LinearLayout.LayoutParams layout3 = new LinearLayout.LayoutParams(
                price_width / 2, LayoutParams.FILL_PARENT);
        layout3.gravity = Gravity.CENTER;
        layout_free.setLayoutParams(layout3);

        ImageView moralRightAngle2 = new ImageView(getApplicationContext());
        LinearLayout.LayoutParams layout4 = new LinearLayout.LayoutParams(2,
                LayoutParams.FILL_PARENT);
        moralRightAngle2.setBackgroundColor(Color.WHITE);
        moralRightAngle2.setLayoutParams(layout4);

        LinearLayout layout_premium = new LinearLayout(getApplicationContext());
        layout_premium.setGravity(Gravity.CENTER);
        if (!TextUtils.isEmpty(premium) && !premium.equalsIgnoreCase("N")) {
            ImageView imageview_premium = new ImageView(getApplicationContext());
            layout_premium.addView(imageview_premium);
            imageview_premium.setImageResource(R.drawable.scan_safe_sign);
        } else {
            ImageView imageview_premium = new ImageView(getApplicationContext());
            layout_premium.addView(imageview_premium);
        }

        LinearLayout.LayoutParams layout5 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        // Weight 1 lets the premium cell take whatever width the fixed-size views leave.
        layout5.weight = 1;
        layout5.gravity = Gravity.CENTER;
        layout_premium.setLayoutParams(layout5);
        // right color-line begin
        ImageView moralRightAngle3 = new ImageView(getApplicationContext());
        LinearLayout.LayoutParams layout8 = new LinearLayout.LayoutParams(1, LayoutParams.FILL_PARENT);
        moralRightAngle3.setBackgroundColor(Color.rgb(240, 233, 181));
        moralRightAngle3.setLayoutParams(layout8);
        // right color-line end

        // interface compose begin
        text_layout.addView(moralRightAngle);
        text_layout.addView(textview_leftitem);
        text_layout.addView(moralRightAngle1);
        text_layout.addView(layout_premium);
        text_layout.addView(moralRightAngle2);
        text_layout.addView(layout_free);
        text_layout.addView(moralRightAngle3);
        // interface compose end
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 900 with result 901 starts a payment. data must then be non-null and carry
        // a UnipayOrder under "data".
        if (requestCode == 900 && resultCode == 901) {
            UnipayOrder sendBean = (UnipayOrder) data.getSerializableExtra("data");

            // init and setBaseInfo configure Utils before pay is issued. init and pay each get
            // their own UnipayResultListener carrying the order's local flag.
            Utils.getInstances()
                    .init(this, "YOUR_UNICOM_APP_ID", sendBean.getCpCode(), sendBean.getCpId(),
                            sendBean.getCompany(), sendBean.getPhone(), sendBean.getProductName(),
                            new UnipayResultListener(this, sendBean.getLocalFlag()));

            Utils.getInstances().setBaseInfo(this, sendBean.getOtherPaysFlag(), sendBean.getLocalFlag(), sendBean.getServiceUrl());

            Utils.getInstances().pay(this, sendBean.getVacCode(), sendBean.getCustomCode(), sendBean.getProductName(),
                    sendBean.getPrice(), sendBean.getOrderId(), MemberInfo.getUid(this), sendBean.getVacMode(),
                    new UnipayResultListener(this, sendBean.getLocalFlag()));
        }
        // Always called, so other request codes still reach the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // requestWindowFeature must precede setContentView; Android rejects it once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.monthly_payment);
        
        View tempView = findViewById(R.id.monthly_payment_out);
        tempView.setPadding(0, 10, 0, 0);
        
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
         
        DisplayMetrics dm;
        dm = getResources().getDisplayMetrics();
        // Same width base as the table rows: screen width minus 20.
        float screenWidth = dm.widthPixels - 20;
        activeInstance = this;
        Intent intent = getIntent();
        nextCommandYes = intent.getIntExtra("nextcmdyes", 0);
        nextCommandNo = intent.getIntExtra("nextcmdno", 0);
        secretCall = intent.getBooleanExtra("secretcall", false);
        clientScene = intent.getIntExtra("clientScene", 101);
        needFinish = intent.getBooleanExtra("isneedfinish", false);

        freeMemberButton = (Button)findViewById(R.id.free_get_member);
        // Makes the free-member button 30 px narrower than that base, centered.
        LayoutParams freeButtonWithMarginLayout = new LayoutParams((int)(screenWidth - 30),
                LayoutParams.WRAP_CONTENT);
        freeButtonWithMarginLayout.gravity = Gravity.CENTER;
        
        freeMemberButton.setLayoutParams(freeButtonWithMarginLayout);
        
        WebView celcomMessage = (WebView)findViewById(R.id.payment_prompt_webview_new);
        celcomMessage.getSettings().setDefaultTextEncodingName("utf-8");
        celcomMessage.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams webviewWithMarginLayout = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        webviewWithMarginLayout.setMargins(0, 10, 0, 0);
        celcomMessage.setLayoutParams(webviewWithMarginLayout);
        celcomMessage.getSettings().setBuiltInZoomControls(true);
        
        monthlyLayout = (LinearLayout)findViewById(R.id.monthly_layout);
        LayoutParams monthlyLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        
        // onCreate needs getSharedState to return a config, since its fields are read directly.
        paymentInfo = CommandRequester.getSharedState();
        /*hide the all-in-app image when not enabled*/
        ImageView allinAppImage = (ImageView)findViewById(R.id.allInAPPImageView);
        if (!paymentInfo.enabled) {
            allinAppImage.setVisibility(View.GONE);
        }
        // loadDataWithBaseURL replaces earlier content, so when both fields are set, notifyMessage
        // is what shows.
        if (!TextUtils.isEmpty(paymentInfo.orderId))
            celcomMessage.loadDataWithBaseURL(null, paymentInfo.orderId, "text/html",
                    "utf-8", null);
            
        if (!TextUtils.isEmpty(paymentInfo.notifyMessage))
            celcomMessage.loadDataWithBaseURL(null,
                    paymentInfo.notifyMessage, "text/html", "utf-8", null);
        List<ParamItem> codeList = paymentInfo.codeList;

        // With a null codeList, no payment buttons are added.
        if (codeList != null) {
            for (ParamItem code : codeList) {

                RelativeLayout rl_main = new RelativeLayout(getApplicationContext());

                boolean isDiscount = false;
                // The match is case-sensitive. "Pay monthly\n30% off" gives a discount button
                // labelled "Pay monthly" with the caption "30% off".
                if (code.value.contains("off"))
                    isDiscount = true;
                // Line one is the button label. Only a value of exactly two lines adds a caption;
                // any further lines are not shown.
                String[] payment_code = code.value.split("\\n");

                if (isDiscount) {
                    LinearLayout discountLayout = (LinearLayout)LayoutInflater.from(this).inflate(
                            R.layout.pc_payment_btn_yellowll, null);
                    RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                    discountLayout.setLayoutParams(layout);
                    // Margins set after setLayoutParams still apply, because the same params
                    // object is passed to addView.
                    layout.setMargins(20, 20, 20, 0);
                    TextView discountText = (TextView)discountLayout
                            .findViewById(R.id.textViewOne);
                    discountText.setText(payment_code[0]);
                    LinearLayout discountButton = (LinearLayout)discountLayout
                            .findViewById(R.id.paymentBestValueLL);
                    discountButton.setOnClickListener(new MonthlyPaymentClickListener(this, code));
                    rl_main.addView(discountLayout, layout);
                } else {
                    LinearLayout normalLayout = (LinearLayout)LayoutInflater.from(this).inflate(
                            R.layout.pc_payment_btn_greenll, null);
                    RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                    normalLayout.setLayoutParams(layout);
                    layout.setMargins(20, 20, 20, 0);
                    TextView normalText = (TextView)normalLayout.findViewById(R.id.paymentTv);
                    normalText.setText(payment_code[0]);
                    LinearLayout normalButton = (LinearLayout)normalLayout.findViewById(R.id.paymentLL);
                    normalButton.setOnClickListener(new WaitingPaymentClickListener(this,
                            code));
                    rl_main.addView(normalLayout, layout);
                }

                if (payment_code.length == 2) {
                    TextView textView = new TextView(getApplicationContext());
                    textView.setText(payment_code[1]);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(getResources().getColor(R.color.nq_color_red));
                    // With a blank label the caption carries the message alone, so it gets size 18
                    // instead of 14.
                    if (payment_code[0].trim().equals("")) {
                        textView.setTextSize(18);
                    } else {
                        textView.setTextSize(14);
                    }
                    LayoutParams layout_text = new LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    textView.setLayoutParams(layout_text);
                    rl_main.addView(textView, layout_text);
                }
                // One params object is shared by every row; each row fills the width and wraps its
                // height.
                monthlyLayout.addView(rl_main, monthlyLayoutParams);
            }
        }
        // The table needs at least one entry in receiptList and is never shown for a secret call.
        if (!secretCall && paymentInfo.receiptList != null && paymentInfo.receiptList.size() > 0) {
            LinearLayout layout = (LinearLayout)findViewById(R.id.payment_feturelist);
            // merchantId heads the free column and merchantKey the premium column.
            addPriceRow(layout, null, paymentInfo.merchantId, paymentInfo.merchantKey);

            boolean flag = true;
            // Shading alternates starting with the odd shade: rows 1, 3, 5 use alpha 38 and rows
            // 2, 4 use alpha 51.
            for (LinkInfo temp : (List<LinkInfo>) paymentInfo.receiptList) {
                addFeatureRow(layout, temp.featureName, temp.freeFlag, temp.premiumFlag, flag);
                if (flag) {
                    flag = false;
                } else {
                    flag = true;
                }
            }

            addTitleBanner(layout);
        }

    }

    /**
     * The string resource id doubles as the dialog id; any other id goes to the default handling.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = DialogFactory.buildDialog(this);
      
        switch (id) {

        case R.string.is_in_download_promotion:
            builder.setTitle(R.string.app_name);
            builder.setMessage(R.string.is_in_download_promotion);
            // A null listener still closes the dialog when OK is pressed.
            builder.setPositiveButton(R.string.label_ok, null);
            return builder.create();
        }
        return super.onCreateDialog(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        freeMemberButton = null;
        monthlyLayout = null;
        paymentInfo = null;
        // A newer instance may already have replaced activeInstance; the check leaves that newer
        // reference in place.
        if (activeInstance == this) {
            activeInstance = null;
        }
    }

}
