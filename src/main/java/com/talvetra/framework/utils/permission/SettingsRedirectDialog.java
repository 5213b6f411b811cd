/*
 * CommonDialog preset with the permission title and two buttons. The cancel button runs the
 * caller's first listener, and the settings button opens this app's settings page by default.
 * Button styling is applied in an OnShowListener, so it runs each time the dialog is shown.
 */
package com.talvetra.framework.utils.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.framework.R;

import unnamed.ProcessContext;
import unnamed.CommonDialog;

public class SettingsRedirectDialog extends CommonDialog {


    public SettingsRedirectDialog(Context c, String msg, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // Delegates first, so the title and show listener are in place before the message and
        // buttons are set.
        this(c);
        setMessage(msg);
        setButtons(positiveListener, negativeListener);
    }

    public SettingsRedirectDialog(Context context) {
        super(context);
        setupDialog();
    }

    private void setupDialog() {
        setTitle(R.string.dialog_permission_title);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The negative button's text takes the FC6 color, and all three buttons get size
                // 16, which TextView reads as sp.
                getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getContext().getResources().getColor(R.color.FC6));
                getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(16);
                getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(16);
                getButton(DialogInterface.BUTTON_NEUTRAL).setTextSize(16);
            }
        });
    }

    public void setMessage(String msg) {
        super.setMessage(msg);
    }

    public void setButtons(OnClickListener positiveListener, OnClickListener negativeListener) {
        // The parameter named positiveListener is attached to the negative, cancel-labelled
        // button.
        setButtonRes(CommonDialog.BUTTON_NEGATIVE, R.string.dialog_btn_cancel, positiveListener);
        // A null second listener is replaced by one that opens app settings, so the settings
        // button always does something.
        if (negativeListener == null) {
            negativeListener = new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    openAppSettings();
                }
            };
        }
        setButtonRes(CommonDialog.BUTTON_POSITIVE, R.string.dialog_permission_btn_setting, negativeListener);
    }

    private void openAppSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Targets this app's details page through a package: URI built from ProcessContext's
            // base package name.
            Uri uri = Uri.fromParts("package", ProcessContext.getBasePackageName(), null);
            intent.setData(uri);
            getContext().startActivity(intent);
        } catch (Exception e) {
            // Falls back to the all-apps settings list; if that also fails, nothing happens.
            openAppSettingsFallback();
        }
    }

    private void openAppSettingsFallback() {
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS);
            getContext().startActivity(intent);
        } catch (Exception e) {
            // ignore
        }
    }

}
