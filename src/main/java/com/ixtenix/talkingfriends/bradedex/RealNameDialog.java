/*
 * A modal dialog with a logo, a title, a scrolling message and buttons, all built in code. It can
 * show either a two-button row (cancel and go to real-name) or a single action button. Both start
 * hidden, so the caller must set texts and visibility after construction. onClick dispatches on
 * view id and on the button's current label. It can store play limits in LimitUtils, open the user
 * center, run a channel verification callback, show the ID-card view, or finish the activity and
 * kill the process. Back presses and outside touches do not close it.
 */
package com.ixtenix.talkingfriends.bradedex;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RealNameDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "LIBADS_" + "LimitUtils_Tips";

    /**
     * Public so that callers can set texts and visibility directly after construction.
     */
    public RelativeLayout rootLayout;

    public TextView titleView;
    public TextView messageView;

    public RelativeLayout buttonLayout;

    public DialogButton cancelButton;
    public DialogButton bindButton;
    public DialogButton actionButton;

    public Context context;


    /**
     * Read only once, when buildViews runs in the constructor, so changing these fields later does
     * not relabel the buttons.
     */
    public String cancelText = "取消";
    public String realNameText = "前往实名";

    /**
     * -1 means unset; cancel writes the limits to LimitUtils only when both fields have been set.
     */
    public int limitMoney = -1;
    public int limitCount = -1;


    public RealNameDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;

        // All view fields are therefore non-null as soon as the constructor returns.
        buildViews();

    }

    public final void buildViews() {
        rootLayout = new RelativeLayout(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(lp);

        //dialog layout
        RelativeLayout dialogLayout = new RelativeLayout(context);
        // Sizes are in dp, converted by toPx; landscape shrinks the box from 380 to 300 and the
        // message area from 250 to 160.
        int viewHeight = 380;
        int messageHeight = 250;
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏时处理
            viewHeight = 300;
            messageHeight = 160;
        }

        RelativeLayout.LayoutParams dlp = new RelativeLayout.LayoutParams(toPx(350),toPx(viewHeight));
        dlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        dialogLayout.setPadding(toPx(16), toPx(16), toPx(16), toPx(30));
        dialogLayout.setBackgroundResource(R.drawable.shape_dialogbg);
        dialogLayout.setLayoutParams(dlp);


        ImageView logo = new ImageView(context);
        // INVISIBLE rather than GONE keeps the logo's space, so the content placed to its right
        // does not shift.
        String hideLogo = ConfigReader.getInstance().getValue("hide_logo");
        if ("1".equals(hideLogo)) {
            logo.setVisibility(View.INVISIBLE);
        } else {
            logo.setVisibility(View.VISIBLE);
        }
        // Id 5 anchors the content's RIGHT_OF rule below, and id 6 on the message view anchors the
        // BELOW rule.
        logo.setId(5);
        Drawable logoDr = null;

        String pkName = context.getPackageName();
        try {
            // getIdentifier returns 0 for a missing drawable, and getDrawable then throws; the
            // catch leaves logoDr null, so the logo is empty.
            logoDr = context.getResources().getDrawable(context.getResources().getIdentifier("icon_logo1", "drawable", pkName));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "drawable:" + "icon_logo1" + "not found");
        }

        logo.setImageDrawable(logoDr);
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.addRule(RelativeLayout.CENTER_VERTICAL);
        logo.setLayoutParams(llp);

        dialogLayout.addView(logo);

        //中间部分
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        clp.addRule(RelativeLayout.RIGHT_OF, 5);
        clp.leftMargin = toPx(10);
        contentLayout.setLayoutParams(clp);


        titleView  = new TextView(context);
        RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        tlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleView.setTextColor(Color.BLACK);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setTextSize(18);
        titleView.setLayoutParams(tlp);

        contentLayout.addView(titleView);


        messageView = new TextView(context);
        messageView.setId(6);
        LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, toPx(messageHeight));
        messageView.setGravity(Gravity.CENTER_VERTICAL);
        messageView.setTextColor(Color.parseColor("#333333"));
        messageView.setTextSize(16);
        mlp.topMargin = toPx(10);
        messageView.setLayoutParams(mlp);
        // Lets text longer than the fixed message height scroll inside the view.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentLayout.addView(messageView);


        //信息弹窗
        RelativeLayout actionLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams alp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        alp.addRule(RelativeLayout.BELOW, 6);
        alp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        actionLayout.setLayoutParams(alp);



        //带两个按钮的容器
        buttonLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams bllp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        bllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        buttonLayout.setLayoutParams(bllp);


        cancelButton = new DialogButton(context);
        RelativeLayout.LayoutParams cancelLp = new RelativeLayout.LayoutParams(toPx(110),toPx(40));
        cancelLp.rightMargin = toPx(6);
        cancelButton.setLayoutParams(cancelLp);
        // Ids 1, 2 and 3 are what onClick dispatches on.
        cancelButton.setId(1);
        cancelButton.setTextColor(Color.WHITE);
        cancelButton.setText(cancelText);
        cancelButton.setOnClickListener(this);
        buttonLayout.addView(cancelButton);


        bindButton = new DialogButton(context);
        RelativeLayout.LayoutParams bindLp = new RelativeLayout.LayoutParams(toPx(110),toPx(40));
        bindLp.leftMargin = toPx(1);
        // The bind button sits to the right of the cancel button (id 1).
        bindLp.addRule(RelativeLayout.RIGHT_OF,1);
        bindButton.setLayoutParams(bindLp);
        bindButton.setId(2);
        bindButton.setTextColor(Color.WHITE);
        bindButton.setText(realNameText);
        bindButton.setOnClickListener(this);
        buttonLayout.addView(bindButton);

        // Both button rows start hidden; the caller shows whichever one applies.
        buttonLayout.setVisibility(RelativeLayout.GONE);
        actionLayout.addView(buttonLayout);

        //限制弹窗按钮
        actionButton = new DialogButton(context);
        // Sized through DensityUtils instead of toPx; both convert dp to pixels.
        RelativeLayout.LayoutParams actionlp = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(context, 200.0f),DensityUtils.dpToPx(context, 40.0f));
        actionlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        actionlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        actionButton.setLayoutParams(actionlp);
        actionButton.setId(3);
        actionButton.setTextColor(Color.WHITE);
        actionButton.setOnClickListener(this);
        actionButton.setVisibility(RelativeLayout.GONE);
        actionLayout.addView(actionButton);


        contentLayout.addView(actionLayout);

        dialogLayout.addView(contentLayout);

        rootLayout.addView(dialogLayout);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Together with setCanceledOnTouchOutside(false) in onCreate, only a button click closes
        // the dialog.
        setCancelable(false);
        setContentView(rootLayout);
    }

    public final boolean isChannelVerified(){
        // Reads the "isChannelVerfy" flag from LimitUtils' shared preferences, defaulting to
        // false.
        boolean isChannelVerfy = LimitUtils.getInstance().getSP().getBoolean("isChannelVerfy", false);
        Log.e(TAG, "是否走渠道实名 " + isChannelVerfy);
        return isChannelVerfy;
    }

    @Override
    public void onClick(View v) {

        // Id 4 is treated the same as the cancel button.
        if(v.getId() == 1 || v.getId() == 4) {
            if (limitMoney != -1 && limitCount != -1) {
                LimitUtils.getInstance().setLimitMoney(limitMoney, limitCount);
            }
            dismiss();
        } else if (v.getId() == 2) {
            // The bind button's action depends on its label: "前往绑定" opens the user center, and any
            // other label takes the verification route.
            if(bindButton.getText().toString().trim().equals("前往绑定")) {
                LimitUtils.getInstance().startUserCenter();
                dismiss();
            } else {
                // When channel verification is flagged, the registered callback runs; if none is
                // set it is only logged, and the dialog still closes.
                if(isChannelVerified()) {
                    LimitUtils.ChannelVerifyInterface callback = LimitUtils.getInstance().getChannelVerifyInterface();
                    if(callback != null){
                        callback.channelVerify();
                    } else {
                        Log.e(TAG, "请设置回调 setChannelVerifyInterface");
                    }
                    dismiss();
                } else {
                    LimitUtils.getInstance().showBradedexIDCardView();
                    dismiss();
                }
            }
        } else if (v.getId() == 3) {
            if( actionButton.getText().toString().trim().equals("前往实名")) {
                if(isChannelVerified()) {
                    LimitUtils.ChannelVerifyInterface callback = LimitUtils.getInstance().getChannelVerifyInterface();
                    if(callback != null){
                        callback.channelVerify();
                    } else {
                        Log.e(TAG, "请设置回调 setChannelVerifyInterface");
                    }
                    dismiss();
                } else {
                    LimitUtils.getInstance().showBradedexIDCardView();
                    dismiss();
                }
            } else if( actionButton.getText().toString().trim().equals("知道了")) {
                // "知道了" closes the dialog, finishes LimitUtils' activity and kills this process,
                // so nothing after this branch runs.
                dismiss();
                LimitUtils.getInstance().getActivity().finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            } else if( actionButton.getText().toString().trim().equals("确认")) {
                dismiss();
            } else {
                dismiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().setAttributes(lp);
        // Gives the window a white background with a corner radius of 30 on all four corners.
        getWindow().setBackgroundDrawable(new RoundRectDrawable(Color.WHITE,30,30,30,30));        //rounded background
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Applied on every start, so the status and navigation bars stay hidden whenever the
        // dialog reappears.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // immersive full screen
        window.setAttributes(params);
    }

    /**
     * Truncates toward zero: 10 dp at density 1.75 gives 17.5, returned as 17 px; 350 dp at
     * density 2.0 gives 700 px.
     */
    public final int toPx(int dp) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

}
