/*
 * Hosts a live camera QR scanner and an album-picker path, and accepts a code only if it passes
 * QrCodeHelper's check. Live frames arrive through the CaptureManager ResultCallback. Picked
 * images go through onActivityResult, a MediaStore path lookup and a QrCodeDecoder that is built
 * on first use. Both paths meet in findValidResult. From there they either hand the result to
 * scanner.decodeSuccess or open an error dialog through showScanError, whose dialogShowing flag
 * makes the live callback refuse frames until the dialog is dismissed. Scanning runs only while
 * the fragment is both resumed and visible to the user, which two flags track.
 */
package com.talvetra.wowox.qrcode.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.framework.base.BaseClickListener;
import com.talvetra.qrcodescanner.CaptureManager;
import com.talvetra.qrcodescanner.DecoratedBarcodeView;
import com.talvetra.qrcodescanner.ResultCallback;
import com.talvetra.qrcodescanner.ScanResult;
import com.talvetra.wowox.R;

import java.util.List;

import unnamed.CommonDialog;
import unnamed.QrCodeDecoder;
import unnamed.QrCodeHelper;
import unnamed.QrDecodeCallback;

public class QrCodeScanFragment extends Fragment {
    /**
     * Request code passed to startActivityForResult in pickImageFromAlbum and matched again in
     * onActivityResult; results with any other code are ignored there.
     */
    private static final int REQUEST_PICK_IMAGE = 100;

    /**
     * Assigned in onCreateView; onPause, onDestroy, onSaveInstanceState and the permission
     * callback use it without a null check, so they depend on the view having been created.
     */
    private CaptureManager scanner;
    /**
     * Built on the first album decode and reused for every later pick, keeping the callback
     * attached at creation.
     */
    private QrCodeDecoder imageDecoder;

    /**
     * resumeScanning starts the camera only when this flag and visibleToUser are both true.
     */
    private boolean resumed = false;
    private boolean visibleToUser = false;
    /**
     * True from showScanError until the dialog is dismissed. While set, live results are refused.
     */
    private boolean dialogShowing = false;

    // single-slot array that carries the live scan result into findValidResult
    private Result[] scanResults = new Result[1];

    public static QrCodeScanFragment newInstance() {
        return new QrCodeScanFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabbed_scanning, container, false);
        DecoratedBarcodeView barcodeView = (DecoratedBarcodeView) view.findViewById(R.id.barcode_view);

        FragmentActivity activity = getActivity();
        scanner = new CaptureManager(activity, barcodeView);
        // The host activity's intent is handed to the scanner together with the saved state; a
        // detached fragment passes null instead.
        scanner.initialize(activity != null ? activity.getIntent() : null, savedInstanceState);
        scanner.setResultCallback(new ResultCallback() {
            @Override
            public boolean onResult(ScanResult result) {
                // While the error dialog is up, the frame is rejected without touching
                // scanResults.
                if (dialogShowing) {
                    return false;
                }
                // A null ScanResult clears the slot, so findValidResult returns null and the error
                // dialog opens.
                if (result != null) {
                    scanResults[0] = result.getResult();
                } else {
                    scanResults[0] = null;
                }

                // Using the array form lets the live path share findValidResult with the image
                // decoder, which delivers several results at once.
                final Result validResult = findValidResult(scanResults);
                if (validResult != null) {
                    scanner.decodeSuccess(result);
                    return true;
                } else {
                    showScanError("未识别到好友名片二维码");
                    return false;
                }
            }

            @Override
            public void onPossiblePoints(List<ResultPoint> points) {
            }
        });

        View scanAlbEntry = view.findViewById(R.id.scan_album_btn);
        scanAlbEntry.setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View v) {
                pickImageFromAlbum();
            }
        });
        return view;
    }

    private void pickImageFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        // scanner is only assigned in onCreateView, so a hint that arrives before the view exists
        // just records the flag, and onResume later starts scanning if both flags are set.
        if (scanner != null) {
            resumeScanning();
            // resumeScanning does nothing when the hint is false, so the camera has to be paused
            // explicitly here.
            if (!isVisibleToUser) {
                scanner.pause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        this.resumed = true;
        resumeScanning();
    }

    @Override
    public void onPause() {
        super.onPause();

        this.resumed = false;
        scanner.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        scanner.shutdown();
    }

    /**
     * Both flags must be true: for example, a fragment that is resumed but sits on a hidden tab
     * leaves the camera off until setUserVisibleHint(true) arrives.
     */
    private void resumeScanning() {
        if (resumed && visibleToUser) {
            scanner.resume();
            scanner.start();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        scanner.saveState(outState);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        scanner.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result for another request code does nothing.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                decodeImageFromIntent(data);
            }
        }
    }

    private void decodeImageFromIntent(Intent intent) {
        Activity activity = getActivity();
        Uri uri = intent.getData();
        if (activity != null && uri != null) {
            // Asks the content resolver for the file-path column of the picked image. The path
            // stays null if the cursor has no row or lacks the column, and decodeQrImage then
            // returns without decoding.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = activity.getContentResolver().query(uri,
                    filePathColumn, null, null, null);
            if (cursor != null) {
                String picturePath = null;
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (cursor.moveToFirst() && columnIndex >= 0) {
                    picturePath = cursor.getString(columnIndex);
                }
                // The cursor is closed before decoding starts.
                cursor.close();
                decodeQrImage(picturePath);
            }
        }
    }

    private void decodeQrImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // The callback is attached only once, on creation; later picks just set a new path and
        // restart the same decoder.
        if (imageDecoder == null) {
            imageDecoder = new QrCodeDecoder();
            imageDecoder.setCallback(new QrDecodeCallback() {
                @Override
                public void onResult(Result[] results) {
                    Result validResult = findValidResult(results);
                    if (validResult != null) {
                        // Wraps the decoded Result in a ScanResult with a null second argument, so
                        // the image path ends in the same decodeSuccess call as the live camera
                        // path.
                        scanner.decodeSuccess(new ScanResult(validResult, null));
                    } else {
                        showScanError("未识别到好友名片二维码");
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    showScanError("未识别到二维码");
                }
            });
        }
        imageDecoder.setImagePath(path);
        imageDecoder.restart();
    }

    /**
     * Returns the first non-null result whose toString text is non-empty and accepted by
     * QrCodeHelper. For example, for [null, a, b] where only b passes the check, b is returned. A
     * null array or an array with no passing entry gives null.
     */
    private Result findValidResult(Result[] results) {
        if (results == null) {
            return null;
        }
        for (Result result : results) {
            if (result != null) {
                String text = result.toString();
                if (!TextUtils.isEmpty(text) && QrCodeHelper.INSTANCE.checkQrCodeValid(text)) {
                    return result;
                }
            }
        }
        return null;
    }

    private void showScanError(String errorMsg) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Set before the dialog shows and cleared only by the dismiss listener, so the live
        // callback stays blocked for the dialog's whole lifetime.
        dialogShowing = true;
        CommonDialog alertDialog = new CommonDialog(activity, false);
        alertDialog.setMessage(errorMsg);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "重新扫描", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
            }
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShowing = false;
            }
        });
        // Back presses and outside taps can also close the dialog, and cancelling a Dialog
        // dismisses it, so dialogShowing is cleared on those routes too.
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        // GrowingIO tracking hooks for the shown dialog
        boolean tracked = false;
        // Each check asks VdsAgent whether the show call matches a given target type and, if so,
        // reports the dialog in that form; the tracked flag stops later checks once one has
        // reported.
        if (VdsAgent.isRightClass("com/talvetra/momo/android/view/dialog/MAlertDialog", "show", "()V",
                "android/app/Dialog")) {
            VdsAgent.showDialog((Dialog) alertDialog);
            tracked = true;
        }
        if (!tracked && VdsAgent.isRightClass("com/talvetra/momo/android/view/dialog/MAlertDialog", "show", "()V",
                "android/widget/Toast")) {
            VdsAgent.showToast((Toast) (Object) alertDialog);
            tracked = true;
        }
        if (!tracked && VdsAgent.isRightClass("com/talvetra/momo/android/view/dialog/MAlertDialog", "show", "()V",
                "android/app/TimePickerDialog")) {
            VdsAgent.showDialog((TimePickerDialog) (Object) alertDialog);
            tracked = true;
        }
        if (!tracked && VdsAgent.isRightClass("com/talvetra/momo/android/view/dialog/MAlertDialog", "show", "()V",
                "android/widget/PopupMenu")) {
            VdsAgent.showPopupMenu((PopupMenu) (Object) alertDialog);
        }
    }
}
