/*
 * Shows toast messages through three lazily created, reused prompt objects from a helper library
 * (plain, success, error), plus one reused system Toast for short text. A static initializer uses
 * reflection to find the Toast's private mTN field and that object's mHandler field. Before each
 * prompt is shown, hook swaps that handler for a wrapper that catches exceptions thrown while a
 * message is dispatched. The three prompt methods share one 500 ms throttle, so a call soon after
 * another of any kind is dropped.
 */
package com.norridor.soldierhousekeep.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.norridor.huibase.Utils.DialogToast.TPrompt;
import com.norridor.huibase.Utils.DialogToast.TPromptError;
import com.norridor.huibase.Utils.DialogToast.TPromptSuccess;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;

import java.lang.reflect.Field;

public class ToastUtils {
    public static TPromptSuccess tPromptSuccess;
    public static TPrompt tPrompt;
    public static TPromptError tPromptError;
    private static Toast toast;
    //   Toast 可能UI 显示延迟的解决

    private static Field sField_TN;
    private static Field sField_TN_Handler;

    static {
        try {
            // If the lookup fails, the exception is only printed and the fields stay null; hook
            // then fails inside its own try, so prompts still show, just without the wrapper.
            sField_TN = Toast.class.getDeclaredField("mTN");
            sField_TN.setAccessible(true);
            sField_TN_Handler = sField_TN.getType().getDeclaredField("mHandler");
            sField_TN_Handler.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showAnimToast(String text) {
        if (!isFastDoubleClick()) {
            if (tPrompt == null) {
                // Built from the application instance rather than an activity, and kept in a
                // static field for the life of the process.
                tPrompt = new TPrompt(MlmmApp.getInstance());
            }
            hook(tPrompt);
            tPrompt.showToast(text);
        }
    }

    public static void showAnimSuccessToast(String text) {
        if (!isFastDoubleClick()) {
            if (tPromptSuccess == null) {
                tPromptSuccess = new TPromptSuccess(MlmmApp.getInstance());
            }
            hook(tPromptSuccess);
            tPromptSuccess.showToast(text);
        }
    }

    public static void showAnimErrorToast(String text) {
        if (!isFastDoubleClick()) {
            if (tPromptError == null) {
                tPromptError = new TPromptError(MlmmApp.getInstance());
            }
            hook(tPromptError);
            tPromptError.showToast(text);
        }
    }

    /**
     * Shared by all three prompt methods. A success toast at 0 ms suppresses an error toast at 300
     * ms, and a call at 600 ms passes, since the time is updated only when a call is let through.
     */
    protected static long lastClickTime;

    // 500毫秒内重复调用视为快速连击
    protected static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
    /**
     * 固定自定义toast
     * 某些机型如小米
     * toast会延迟显示，当Activity已经销毁后，会造成错误crash。
     * 通过该方法解决。
     * * @param toast
     * toast
     */
    private static void hook(Toast toast) {
        try {
            Object tn = sField_TN.get(toast);
            Handler preHandler = (Handler) sField_TN_Handler.get(tn);
            // Replaces the toast's handler with a wrapper that forwards to the original one, once:
            // the toasts are reused, so a later call finds the wrapper already in place.
            if (!(preHandler instanceof SafelyHandlerWrapper)) {
                sField_TN_Handler.set(tn, new SafelyHandlerWrapper(preHandler));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class SafelyHandlerWrapper extends Handler {
        private Handler impl;

        SafelyHandlerWrapper(Handler impl) {
            this.impl = impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // Without a message callback, the base dispatch calls handleMessage, which
                // forwards to the original handler, so its exceptions are printed here instead of
                // propagating.
                super.dispatchMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            impl.handleMessage(msg); // 需要委托给原Handler执行
        }
    }

    /**
     * Reuses one Toast: the context passed on the first call is the one it is built with, and
     * later calls only replace the text and call show again.
     */
    public static Toast showShort(Context context, CharSequence message){
        if (toast == null){
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        }else{
            toast.setText(message);
        }
        toast.show();
        return toast;
    }
}
