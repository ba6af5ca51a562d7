/*
 * Groups the library's toasts and dialogs. T offers one-line toast calls that show either the
 * system toast or a TPrompt built on each call. TPrompt draws its text on a rounded coloured box,
 * and its subclasses only choose the colour. The dialogs use the HuibaseDialog style, inflate app
 * layouts and look up their views right after setContentView, so those layouts must contain the
 * ids used here. A button dialog dismisses itself only while no listener is set; once one is set,
 * the listener decides whether to close.
 */
package com.norridor.huibase.Utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norridor.soldierhousekeep.R;

import java.util.List;

/** The toasts and dialogs of the base library, as nested classes. */
public class DialogToast {

    /** Static toast helpers. */
    public static class T {

        public static void showToast(Context context, String text) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }

        public static void showAnimToast(Context context, String text) {
            // A new TPrompt is built for each call, so each toast has its own view and text.
            new TPrompt(context).showToast(text);
        }

        public static void showAnimErrorToast(Context context, String text) {
            new TPromptError(context).showToast(text);
        }
    }

    /** A toast showing its text on a grey rounded box. */
    public static class TPrompt extends Toast {

        private final TextView textView;

        public TPrompt(Context context) {
            this(context, 0xE0333333);
        }

        /**
         * Package-private so that only the colour subclasses choose a background. Sizes are dp
         * times density, so at density 2 the corners are 16px and the padding is 48px by 24px.
         */
        TPrompt(Context context, int color) {
            super(context);
            float density = context.getResources().getDisplayMetrics().density;
            GradientDrawable background = new GradientDrawable();
            background.setColor(color);
            background.setCornerRadius(8 * density);
            textView = new TextView(context);
            textView.setBackground(background);
            textView.setTextColor(Color.WHITE);
            // The size is in sp, the TextView default unit.
            textView.setTextSize(15);
            int pad = (int) (12 * density);
            textView.setPadding(2 * pad, pad, 2 * pad, pad);
            // The TextView is the whole toast view, so showToast only has to set its text.
            setView(textView);
            setDuration(Toast.LENGTH_SHORT);
            setGravity(Gravity.CENTER, 0, 0);
        }

        public void showToast(String text) {
            textView.setText(text);
            show();
        }
    }

    /** The red error toast. */
    public static class TPromptError extends TPrompt {
        public TPromptError(Context context) {
            super(context, 0xE0C62828);
        }
    }

    /** The green success toast. */
    public static class TPromptSuccess extends TPrompt {
        public TPromptSuccess(Context context) {
            super(context, 0xE02E7D32);
        }
    }

    /** The waiting dialog: a spinner over a title line. */
    public static class SweetAlertDialog extends Dialog {

        private final TextView tvTitle;

        public SweetAlertDialog(Context context) {
            super(context, R.style.HuibaseDialog);
            setContentView(R.layout.huibase_dialog_loading);
            // The layout must hold a view with this id, or setTitleText fails on null.
            tvTitle = findViewById(R.id.huibase_title);
        }

        public void setTitleText(String text) {
            tvTitle.setText(text);
        }
    }

    /** A message with one button. */
    public static class SelfOneButtonDialog extends Dialog {

        private final TextView tvMessage;
        private final TextView tvYes;
        private onYesOnclickListener yesListener;

        public interface onYesOnclickListener {
            void onYesClick();
        }

        public SelfOneButtonDialog(Context context) {
            super(context, R.style.HuibaseDialog);
            setContentView(R.layout.huibase_dialog_one_button);
            tvMessage = findViewById(R.id.huibase_message);
            tvYes = findViewById(R.id.huibase_yes);
            // The listener is read at click time, so it can be set before or after show. With a
            // listener, the dialog stays open until the listener dismisses it.
            tvYes.setOnClickListener(v -> {
                if (yesListener != null) yesListener.onYesClick();
                else dismiss();
            });
        }

        public void setMessage(String message) {
            tvMessage.setText(message);
        }

        /**
         * A null text keeps the layout's label, and a null listener brings back the plain dismiss
         * on click.
         */
        public void setYesOnclickListener(String text, onYesOnclickListener listener) {
            if (text != null) tvYes.setText(text);
            yesListener = listener;
        }
    }

    /** A message with a cancel ("no") and a confirm ("yes") button. */
    public static class SelfTwoButtonDialog extends Dialog {

        private final TextView tvMessage;
        private final TextView tvYes;
        private final TextView tvNo;
        private onYesOnclickListener yesListener;
        private onNoOnclickListener noListener;

        public interface onYesOnclickListener {
            void onYesClick();
        }

        public interface onNoOnclickListener {
            void onNoClick();
        }

        public SelfTwoButtonDialog(Context context) {
            super(context, R.style.HuibaseDialog);
            setContentView(R.layout.huibase_dialog_two_button);
            tvMessage = findViewById(R.id.huibase_message);
            tvYes = findViewById(R.id.huibase_yes);
            tvNo = findViewById(R.id.huibase_no);
            // Both buttons follow the same rule: without a listener, a tap only dismisses.
            tvYes.setOnClickListener(v -> {
                if (yesListener != null) yesListener.onYesClick();
                else dismiss();
            });
            tvNo.setOnClickListener(v -> {
                if (noListener != null) noListener.onNoClick();
                else dismiss();
            });
        }

        public void setMessage(String message) {
            tvMessage.setText(message);
        }

        /** Replaces the message of a dialog that is being reused. */
        public void setMessageStr(String message) {
            tvMessage.setText(message);
        }

        public void setYesOnclickListener(String text, onYesOnclickListener listener) {
            if (text != null) tvYes.setText(text);
            yesListener = listener;
        }

        public void setNoOnclickListener(String text, onNoOnclickListener listener) {
            if (text != null) tvNo.setText(text);
            noListener = listener;
        }
    }

    /** A list of choices at the bottom of the screen; picking one closes it. */
    public static class BottomDialog extends Dialog {

        private final TextView tvTitle;
        private final ListView listView;
        private OnItemClickListener itemClickListener;

        public interface OnItemClickListener {
            void onItemClickListener(String item, int position);
        }

        public BottomDialog(Context context) {
            super(context, R.style.HuibaseDialog);
            setContentView(R.layout.huibase_dialog_bottom);
            tvTitle = findViewById(R.id.huibase_title);
            listView = findViewById(R.id.huibase_list);
            // Called after setContentView. The window sits at the bottom and spans the full width,
            // and its height follows the content.
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        public void showBottomDialogView(final List<String> items, String title) {
            tvTitle.setText(title);
            // TextUtils.isEmpty also covers null, so a missing title hides the title line instead
            // of leaving an empty row.
            tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            // Each call sets a new adapter. With an ArrayAdapter given only a layout, the root of
            // that item layout must be a TextView.
            listView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.huibase_dialog_bottom_item, items));
            listView.setOnItemClickListener((parent, view, position, id) -> {
                // Dismisses before calling back, so the listener may open another dialog. The item
                // is taken from the list passed in at the tapped position.
                dismiss();
                if (itemClickListener != null) itemClickListener.onItemClickListener(items.get(position), position);
            });
            show();
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            itemClickListener = listener;
        }
    }
}
