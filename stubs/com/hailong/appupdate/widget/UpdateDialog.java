// Stand-in for the app-update dialog (com.hailong.appupdate.widget.UpdateDialog), which no registry
// serves. Only the members the app calls.
package com.hailong.appupdate.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A framework DialogFragment (shown with Activity.getFragmentManager()) that shows the new version
 * and its change notes. "立即更新" hands the APK address to the system (ACTION_VIEW), which
 * downloads it. Unless the update is forced, "以后再说", Back or a tap outside closes the dialog
 * and calls {@link onItemClickListener#onClickDismiss}; a forced update cannot be closed.
 * The settings live in the fragment's arguments, so they survive a re-creation.
 */
public class UpdateDialog extends DialogFragment {

    public interface onItemClickListener {
        void onClickDismiss();
    }

    private static final String KEY_CONTENT = "updateContent";
    private static final String KEY_FORCE = "updateForce";
    private static final String KEY_VERSION = "newVersionName";
    private static final String KEY_URL = "apkUrl";

    private onItemClickListener listener;

    public static UpdateDialog newInstance(Context context) {
        UpdateDialog dialog = new UpdateDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    public UpdateDialog setUpdateContent(String[] content) {
        getArguments().putStringArray(KEY_CONTENT, content);
        return this;
    }

    public UpdateDialog setUpdateForce(boolean force) {
        getArguments().putBoolean(KEY_FORCE, force);
        return this;
    }

    public UpdateDialog setNewVernName(String versionName) {
        getArguments().putString(KEY_VERSION, versionName);
        return this;
    }

    public UpdateDialog setApkUrl(String apkUrl) {
        getArguments().putString(KEY_URL, apkUrl);
        return this;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final boolean force = args.getBoolean(KEY_FORCE);
        setCancelable(!force);
        Context context = getActivity();
        float density = context.getResources().getDisplayMetrics().density;
        int pad = Math.round(20 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xFFFFFFFF);

        TextView title = new TextView(context);
        String version = args.getString(KEY_VERSION);
        title.setText(TextUtils.isEmpty(version) ? "发现新版本" : "发现新版本 " + version);
        title.setTextSize(18);
        title.setTextColor(0xFF333333);
        root.addView(title);

        TextView content = new TextView(context);
        String[] lines = args.getStringArray(KEY_CONTENT);
        content.setText(lines == null ? "" : TextUtils.join("\n", lines));
        content.setTextSize(14);
        content.setTextColor(0xFF666666);
        content.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(content);

        Button update = new Button(context);
        update.setText("立即更新");
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = args.getString(KEY_URL);
                if (!TextUtils.isEmpty(url)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException ignored) {
                        // no app on the device can open the address
                    }
                }
            }
        });
        root.addView(update);

        if (!force) {
            Button later = new Button(context);
            later.setText("以后再说");
            later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) listener.onClickDismiss();
                }
            });
            root.addView(later);
        }

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) listener.onClickDismiss();
    }
}
