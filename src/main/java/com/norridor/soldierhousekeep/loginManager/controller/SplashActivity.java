/*
 * Startup screen that gates the app on a privacy agreement and then routes to the main or login
 * screen. initView calls check. Without a stored agreement, a non-cancelable privacy dialog
 * appears: agreeing records it and goes straight to MainActivity, and declining finishes this
 * activity. With the agreement already stored, granted either routes at once on a first launch or
 * shows a skip label with a countdown, and isPassed lets whichever of the two fires first call
 * init. init sends first launches to goGuide and others to checkUserState, and each of these
 * finishes this activity.
 */
package com.norridor.soldierhousekeep.loginManager.controller;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norridor.soldierhousekeep.BaseViewManager.BaseActivity;
import com.norridor.soldierhousekeep.CommonAdapter.OnMultiClickListener;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.Utils.DatePickerUtil.CountDown3s;
import com.norridor.soldierhousekeep.homeManager.controller.WebContentActivity;
import com.norridor.soldierhousekeep.mainManager.controller.MainActivity;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 启动页
 */
@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {

    private String[] permissions = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    private static final int GO_HOME = 1000;
    /**
     * Shared guard so that, of the skip tap and the countdown finish, only the first calls init;
     * denied sets it too.
     */
    private boolean isPassed = false;
    private CountDown3s timer3s;
    @ViewInject(R.id.tvSplash_pass)
    private TextView tvSplash_pass;

    @Override
    public void initView(String title) {
        super.initView("");
        check();

        // The skip label and the countdown race: whichever comes first flips isPassed and calls
        // init, and the other is then ignored.
        tvSplash_pass.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (!isPassed) {
                    isPassed = true;
                    init();
                }
            }
        });
    }

    @Override
    public void granted() {
        // A first launch routes immediately with no countdown; later launches make the skip label
        // visible and start a CountDown3s on it.
        if (isFirst()) {
            init();
        } else {
            tvSplash_pass.setVisibility(View.VISIBLE);
            tvSplash_pass.post(new Runnable() {
                public void run() {
                    timer3s = new CountDown3s(mContext, tvSplash_pass);
                    timer3s.start();
                    timer3s.setOnCountDownFinishListener(new CountDown3s.OnCountDownFinishListener() {
                        @Override
                        public void setOnFinishListener() {
                            if (!isPassed) {
                                isPassed = true;
                                init();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void denied() {
        // Marked as passed before routing, so a later tap on the skip label does nothing.
        isPassed = true;
        init();
    }

    private void check() {
        // Without a stored agreement, the privacy dialog must be answered first; otherwise granted
        // is called directly.
        if (!commonPreferences.getIsAgreement()) {
            showPrivacy();
        } else {
            granted();
        }
    }

    /**
     * 显示隐私
     */
    private void showPrivacy() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        // show() comes before the window setup so the AlertDialog has built its own content, which
        // setContentView then replaces with dialog_privacy; setCancelable(false) forces a choice
        // between the two buttons.
        dialog.show();
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_privacy);
            window.setGravity(Gravity.CENTER);//居中显示
            window.setWindowAnimations(R.style.MyDialog);//设置窗口弹出动画
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置背景透明

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Assigning flags replaces the window's existing flags with FLAG_DIM_BEHIND alone, and
            // the screen behind is dimmed by 0.5.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = 0.5f;
            window.setAttributes(layoutParams);

            TextView tvPrivacy_content = window.findViewById(R.id.tvPrivacy_content);

            String contentStr = getResources().getString(R.string.privacy_tips);
            String tipStrKey1 = getResources().getString(R.string.privacy_tips_key1);
            // privacy_tips_key1 must occur inside privacy_tips: start is its index and end is
            // start plus its length, and all three spans share this range. For example, a key at
            // index 10 with length 6 styles characters 10 to 15.
            int start = contentStr.indexOf(tipStrKey1);
            int end = start + tipStrKey1.length();
            SpannableString builder = new SpannableString(contentStr);
            //设置文字的前景色
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            //设置文字的大小
            builder.setSpan(new AbsoluteSizeSpan(14, true), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            //设置点击事件
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // 点击事件处理
                    if (MlmmApp.isCanClick()) {
                        // Opens the page titled 隐私协议 only when MlmmApp.isCanClick() returns true.
                        Intent intent = new Intent(mContext, WebContentActivity.class);
                        intent.putExtra("Tittle", "隐私协议");
                        startActivity(intent);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);//去掉下划线
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // LinkMovementMethod is what delivers taps to the ClickableSpan; the transparent
            // highlight hides the pressed background.
            tvPrivacy_content.setHighlightColor(Color.TRANSPARENT);//设置点击时背景颜色透明
            tvPrivacy_content.setMovementMethod(LinkMovementMethod.getInstance());
            tvPrivacy_content.setText(builder);

            TextView tvPrivacy_agree = window.findViewById(R.id.tvPrivacy_agree);
            TextView tvPrivacy_cancel = window.findViewById(R.id.tvPrivacy_cancel);
            tvPrivacy_agree.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    dialog.dismiss();
                    // Storing the flag makes later launches skip this dialog and go through
                    // granted; this time goGuide runs directly, without the countdown.
                    commonPreferences.setIsAgreement(true);
                    goGuide();
                }
            });
            tvPrivacy_cancel.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    dialog.dismiss();
                    // Declining finishes the activity without storing anything, so the dialog
                    // appears again on the next launch.
                    finish();
                }
            });
        }
    }

    private void init() {
        if (isFirst()) {
            goGuide();
        } else {
            checkUserState();
        }
    }

    private boolean isFirst() {
        // Reads the first-login tag; goGuide sets it to false, so only launches before goGuide has
        // run count as first.
        boolean isFist = commonPreferences.getFistLoginTag();
        if (isFist) {
            return true;
        }
        return false;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME:
                    checkUserState();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void checkUserState() {
        // Fixed login values are written before the user id is read, so the branch below depends
        // on what getUserId returns after this write.
        commonPreferences.saveUserLoginInfo("123", "","兵管家易货","","","",
                "","","","");

        Intent intent;
        // A non-empty id opens MainActivity; otherwise user type 3 is stored and LoginActivity
        // opens. This activity finishes in either case.
        if (!TextUtils.isEmpty(commonPreferences.getUserId())) {
            intent = new Intent(this, MainActivity.class);
        } else {
            commonPreferences.saveUserType("3");
            intent = new Intent(this, LoginActivity.class);
        }
        startActivity(intent);
        finish();
    }

    private void goGuide() {
        // Clears the first-login tag so the next launch takes the countdown path, stores user type
        // 3 and the same fixed login values, then opens MainActivity and finishes.
        commonPreferences.setFirstLogin(false);
        commonPreferences.saveUserType("3");
        commonPreferences.saveUserLoginInfo("123", "","兵管家易货","","","",
                "","","","");
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer3s exists only if the countdown path ran, hence the null check; removing all
        // handler callbacks and messages drops any pending GO_HOME.
        if (timer3s != null) {
            timer3s.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
    }
}
