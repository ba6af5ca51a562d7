/*
 * Bottom-anchored dialog that offers to call the service number in MlmmApp.servicePhoneNo. The
 * constructor builds it once: it inflates the layout, labels the call view with the number, pins
 * the dialog to the bottom with the BottomAnimation window style, stretches it to the display
 * width and wires both buttons. showDialogView only shows the prepared dialog. The call button
 * dismisses the dialog and dials through PhoneUtils.startCalling; the cancel button only dismisses
 * it.
 */
package com.norridor.soldierhousekeep.mineManager.controller;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norridor.huibase.Utils.PhoneUtils;
import com.norridor.soldierhousekeep.CommonAdapter.OnMultiClickListener;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;

public class DialogPhoneService {

    private Activity mActivity;
    private Dialog mDialog;
    private String phone = "";

    public DialogPhoneService(Activity activity) {
        this.mActivity = activity;
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.dialog_phone_service, null);
        TextView tvService_phone = inflate.findViewById(R.id.tvService_phone);
        TextView tvService_cancel = inflate.findViewById(R.id.tvService_cancel);
        // The label is set once at construction, but makePhoneCallNow reads servicePhoneNo at call
        // time. A later change to that value therefore alters the dialed number without changing
        // the label.
        tvService_phone.setText("呼叫：" + MlmmApp.servicePhoneNo);
        mDialog = new Dialog(mActivity, R.style.MyDialog);
        mDialog.setContentView(inflate);
        // Touches outside the dialog do not close it; the cancel button is the dismiss path wired
        // here.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);
        // The attributes are read, widened to the full display width and written back, so the
        // sheet spans the screen at the bottom.
        Display d = mDialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
        p.width = d.getWidth();
        mDialog.getWindow().setAttributes(p);
        tvService_phone.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mDialog.dismiss();
                makePhoneCallNow();
            }
        });
        tvService_cancel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    public void setPhoneOnClickListener(PhoneOnClickListener listener) {
        this.mPhoneOnClickListener = listener;
    }

    public void showDialogView() {
        mDialog.show();
    }

    public interface PhoneOnClickListener {
        void callNow();
    }

    private PhoneOnClickListener mPhoneOnClickListener;

    /**
     * Dials whatever MlmmApp.servicePhoneNo holds at this moment, using the activity passed to the
     * constructor.
     */
    public void makePhoneCallNow() {
        PhoneUtils.startCalling(mActivity, MlmmApp.servicePhoneNo);
    }
}
