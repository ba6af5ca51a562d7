package com.norridor.soldierhousekeep.Utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norridor.soldierhousekeep.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class CommonUtils {

    /**
     * A mainland mobile number: 11 digits, starting with 1 and then 3 to 9.
     */
    public static boolean isTelPhoneNumber(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * 16 digits: the time to the second (yyyyMMddHHmmss) and two random digits.
     */
    public static String getOrderIdByTime16() {
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        return time + String.format(Locale.US, "%02d", new Random().nextInt(100));
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void copyContentToClipboard(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        ToastUtils.showAnimSuccessToast("已复制到剪贴板");
    }

    /**
     * The card background of a bank in the list of CommonCode.getBankNameList, in the bank's
     * colour (red, blue or green); 0 for a bank not in that list.
     */
    public static int returnBankNameToImage(Context context, String bankName) {
        switch (bankColour(bankName)) {
            case 1:
                return R.drawable.bank_card_red;
            case 2:
                return R.drawable.bank_card_blue;
            case 3:
                return R.drawable.bank_card_green;
            default:
                return 0;
        }
    }

    /**
     * No bank logos are shipped, so this is 0 for every bank and the caller shows the bank's
     * name as text instead.
     */
    public static int returnBankNameToIcon(Context context, String bankName) {
        return 0;
    }

    /**
     * 1 red, 2 blue, 3 green, 0 unknown.
     */
    private static int bankColour(String bankName) {
        if (bankName == null) return 0;
        switch (bankName) {
            case "中国银行":
            case "招商银行":
            case "工商银行":
            case "华夏银行":
            case "青岛银行":
            case "北京银行":
            case "广州银行":
            case "中信银行":
            case "平安银行":
                return 1;
            case "建设银行":
            case "交通银行":
            case "兴业银行":
            case "浦发银行":
            case "上海银行":
            case "光大银行":
                return 2;
            case "农业银行":
            case "邮政银行":
            case "民生银行":
                return 3;
            default:
                return 0;
        }
    }
}
