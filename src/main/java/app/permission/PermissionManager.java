/*
 * Converts the outcome of a Dexter multiple-permission request into a single boolean callback on
 * PermissionResultListener. permissionsListener receives the report, records the granted and
 * denied permission names, and reports true when everything was granted. Otherwise it shows an
 * AlertDialog in which the cancel button, the settings button and a dialog cancel each report
 * false; the settings button also opens the app's system details screen. The dialog is kept in the
 * dialog field so that both button listeners can dismiss it. Rationale prompts are logged, and the
 * request is continued straight away.
 */
package app.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import logging.Logger;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenrenor.service.hcardio.esus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a Dexter multi-permission result into a true/false callback. If anything is denied, it
 * shows a dialog offering settings or cancel.
 */
public final class PermissionManager
{
    public Object pendingRequest = null;
    public PermissionResultListener callback = null;
    public Activity activity = null;
    /**
     * Names from each report are appended, not replaced, so after several requests these lists
     * hold the names from every report so far, repeats included.
     */
    public List<String> grantedPermissions = new ArrayList<>();
    public List<String> deniedPermissions = new ArrayList<>();

    public PermissionManager(Activity activity, PermissionResultListener callback)
    {
        this.activity = activity;
        this.callback = callback;
        pendingRequest = null;
    }

    /**
     * Negative button of the denial dialog. A button click dismisses rather than cancels the
     * dialog, so the OnCancelListener set on it does not also fire and each click yields exactly
     * one false.
     */
    public DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            String buttonName = null;
            switch (which)
            {
                // The name is used only for logging.
                case DialogInterface.BUTTON_POSITIVE:
                    buttonName = "POSITIVE";
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    buttonName = "NEGATIVE";
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    buttonName = "NEUTRAL";
                    break;
                default:
                    buttonName = "Unknown(" + which + ")";
                    break;
            }

            Logger.info("DexterPermissionManager", "dialogCancelOnClickListener - onClick(), [button:" + buttonName +"]");

            // This is the enclosing class's dialog field, not the onClick parameter of the same
            // name, which is why the access is qualified.
            if (PermissionManager.this.dialog != null)
            {
                PermissionManager.this.dialog.dismiss();
            }
            // 권한 거부를 선택한 경우 결과를 false로 전달
            if(callback != null)
            {
                callback.onPermissionsChecked(false);
            }
        }
    };

    /**
     * Assigned only when the denial dialog is shown, and holds the most recent one. It stays null
     * until a report that is not fully granted arrives while activity is set.
     */
    public AlertDialog dialog = null;

    /**
     * Positive button: dismisses the dialog, opens the app's details screen in system settings,
     * then reports false. Any permission the user grants on that screen is not reflected in this
     * callback.
     */
    public DialogInterface.OnClickListener settingsListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            String buttonName = null;
            switch (which)
            {
                case DialogInterface.BUTTON_POSITIVE:
                    buttonName = "POSITIVE";
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    buttonName = "NEGATIVE";
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    buttonName = "NEUTRAL";
                    break;
                default:
                    buttonName = "Unknown(" + which + ")";
                    break;
            }

            Logger.info("DexterPermissionManager", "dialogSettingOnClickListener - onClick(), [button:" + buttonName +"]");

            if(PermissionManager.this.dialog != null)
            {
                PermissionManager.this.dialog.dismiss();
            }

            Intent intentPermit = null;
            Uri uri = null;

            //Get App Detail Settings Uri
            try
            {
                // APP_PKG_NAME
                uri = Uri.fromParts("package", activity.getPackageName(), null);
            }
            catch (NullPointerException e)
            {
                Logger.warn("DexterPermissionManager", "getIntentAppSettingsDetail(), NullPointerException e : " + e.getLocalizedMessage());
                e.printStackTrace();
            }

            // uri stays null when the package-name lookup threw, for example with a null activity.
            // In that case no settings screen opens, but false is still reported below.
            if(uri != null)
            {
                intentPermit = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intentPermit.addCategory(Intent.CATEGORY_DEFAULT);
                // FLAG_ACTIVITY_NEW_TASK starts the settings screen in a task of its own rather
                // than on top of this activity's back stack.
                intentPermit.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentPermit.setData(uri);
            }

            if (intentPermit != null)
            {
                activity.startActivity(intentPermit);
            }

            // 권한 세팅을 선택한 경우도 결과를 false로 전달
            if(callback != null)
            {
                callback.onPermissionsChecked(false);
            }
        }
    };


    /* Listener for the results of a multiple permission request. */
    public MultiplePermissionsListener permissionsListener = new MultiplePermissionsListener()
    {

        @Override
        public void onPermissionsChecked(MultiplePermissionsReport _report)
        {
            // A null report is treated as a denial.
            if (_report == null)
            {
                if(callback != null)
                {
                    callback.onPermissionsChecked(false);
                }
            }
            else
            {
                // Only areAllPermissionsGranted decides the outcome; the permanently-denied flag
                // is logged but does not change which dialog or callback follows.
                boolean bAllPermissionsGranted = _report.areAllPermissionsGranted();
                boolean bAnyPermissionPermanentlyDenied = _report.isAnyPermissionPermanentlyDenied();
                List<PermissionDeniedResponse> deniedPermissionList = _report.getDeniedPermissionResponses();
                for (com.karumi.dexter.listener.PermissionGrantedResponse granted : _report.getGrantedPermissionResponses())
                    grantedPermissions.add(granted.getPermissionName());
                for (PermissionDeniedResponse denied : deniedPermissionList)
                    deniedPermissions.add(denied.getPermissionName());

                String strInfo = "[allPermissionsGranted:" + bAllPermissionsGranted + "] [anyPermissionPermanentlyDenied:" + bAnyPermissionPermanentlyDenied + "]";
                Logger.info("DexterPermissionManager", "onPermissionsChecked(), " + strInfo);
                if (deniedPermissionList != null && deniedPermissionList.size() > 0)
                {
                    for (int i = 0; i < deniedPermissionList.size(); i++)
                    {
                        if (deniedPermissionList.get(i) != null)
                        {
                            strInfo = "onPermissionsChecked(), deniedPermissionList[" + i + "] - " + "[name:" + deniedPermissionList.get(i).getPermissionName() + "]";
                            Logger.warn("DexterPermissionManager", strInfo);
                        }
                    }
                }
                if (bAllPermissionsGranted == true)
                {
                    if(callback != null)
                    {
                        callback.onPermissionsChecked(true);
                    }
                }
                else
                {
                    // If activity is null, this branch shows no dialog and does not invoke the
                    // callback for this report.
                    if (activity != null && cancelListener != null && settingsListener != null)
                    {
                        int messageId = R.string.permission_reject_message;
                        String message = null;
                        try
                        {
                            // A failed string lookup leaves message null, and the dialog then
                            // shows only its two buttons.
                            if (activity.getResources() != null)
                            {
                                message = activity.getResources().getString(messageId);
                            }
                        }
                        catch (Exception e)
                        {
                            Logger.warn("ViewUtils", "getString(), [resourceId:" + messageId + "] NotFoundException e : " + e.getLocalizedMessage());
                            e.printStackTrace();
                        }
                        dialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert)
                                .setMessage(message)
                                .setNegativeButton(R.string.default_cancel, cancelListener)
                                .setPositiveButton(R.string.default_setting, settingsListener)
                                .setOnCancelListener(new DialogInterface.OnCancelListener()
                                {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface)
                                    {
                                        // Runs when the dialog is cancelled, for example by the
                                        // back key, and not on button clicks. This reports the
                                        // remaining way of leaving the dialog as false.
                                        if(callback != null)
                                        {
                                            callback.onPermissionsChecked(false);
                                        }
                                    }
                                })
                                .show();
                    }
                }
            }
        }

        @Override
        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> _permissions, PermissionToken _token)
        {
            if(_permissions != null && _permissions.size() > 0)
            {
                for(int i = 0; i < _permissions.size(); i++)
                {
                    String strInfo = null;
                    if(_permissions.get(i) != null)
                    {
                        strInfo = "onPermissionRationaleShouldBeShown(" + i + "), " + "[name:" + _permissions.get(i).getName() + "]";
                        Logger.warn("DexterPermissionManager", strInfo);
                    }
                }
            }
            // Continues without showing any rationale, so Dexter proceeds with the request and the
            // result still arrives through onPermissionsChecked.
            _token.continuePermissionRequest();
        }
    };
}
