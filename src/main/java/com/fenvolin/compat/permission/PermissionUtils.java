/*
 * Static helpers behind the permission flow: checking and filtering grant state, asking the system
 * with request code 100, reading result arrays, and building and showing the explanation dialogs.
 * Grant checks treat an empty name, or any device below Marshmallow, as granted, so checks and
 * filters agree on those cases. Messages are assembled from per-group descriptions between header
 * and footer strings; the three dialog helpers differ in their buttons and in where confirmation
 * leads, and showSettingsDialog wires its buttons to exit the process or request again.
 */
package com.fenvolin.compat.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * True as soon as any permission should get a rationale; an empty list gives false.
     */
    static boolean shouldShowRationaleForAny(Activity activity, List<String> permissions) {
        int len = permissions.size();
        String permission;
        for (int i = 0; i < len; i++) {
            permission = permissions.get(i);
            if (shouldShowRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops at the first ungranted permission; an empty list gives true.
     */
    static boolean hasAllPermissions(Context context, List<String> permissions) {
        int len = permissions.size();
        String permission;
        for (int i = 0; i < len; i++) {
            permission = permissions.get(i);
            if (!isPermissionGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps the input's order and duplicates; a null context yields an empty list, so nothing is
     * reported as ungranted.
     */
    static ArrayList<String> filterUngranted(Context context, List<String> permissions) {
        ArrayList<String> ungranted;
        if (null == context) {
            ungranted = new ArrayList<>();
        } else {
            ungranted = new ArrayList<>();
            int len = permissions.size();
            String permission;
            for (int i = 0; i < len; i++) {
                permission = permissions.get(i);
                if (!isPermissionGranted(context, permission)) {
                    ungranted.add(permission);
                }
            }
        }
        return ungranted;
    }

    /**
     * An empty array gives false; otherwise any PERMISSION_DENIED entry makes it false, e.g.
     * {GRANTED, DENIED} breaks at index 1 with false.
     */
    static boolean allGranted(int[] grantResults) {
        boolean allGranted = false;
        int len = grantResults.length;
        if (len > 0) {
            allGranted = true;
            for (int i = 0; i < len; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    allGranted = false;
                    break;
                }
            }
        }
        return allGranted;
    }

    /**
     * Return true if permission is granted or it wasn't required.
     */
    static boolean isPermissionGranted(Context context, String permission) {
        // Below Marshmallow permissions are granted at install time, so no runtime check is made.
        return TextUtils.isEmpty(permission)
                || !CompatUtils.isAtLeastMarshmallow()
                || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    static void requestPermissions(Activity activity, String... requestArray) {
        if (activity != null && requestArray != null) {
            // Code 100 must match the case in WDPermissionActivity.onRequestPermissionsResult, or
            // the result falls through to the superclass.
            ActivityCompat.requestPermissions(activity, requestArray, 100);
        }
    }


    /**
     * Prints one numbered line per distinct description, so permissions sharing a group appear
     * once: READ_CONTACTS plus GET_ACCOUNTS give the single line "1." followed by the contacts
     * text. Permissions with no mapping share one empty description, which is still numbered once.
     */
    static String buildMessage(Context context, List<String> deniedPermissions, int headerResId, int footerResId) {
        CompatUtils.checkNotEmpty(deniedPermissions);
        int len = deniedPermissions.size();
        StringBuilder stringBuilder = new StringBuilder();
        List<String> descList = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            String permission = deniedPermissions.get(i);
            String permissionDesc = getPermissionDescription(context, permission);
            // Deduplicates by description text, not by permission name.
            if (!descList.contains(permissionDesc)) {
                descList.add(permissionDesc);
            }
        }
        len = descList.size();
        for (int i = 0; i < len; i++) {
            stringBuilder.append(String.valueOf(i + 1)).append(".");
            stringBuilder.append(descList.get(i)).append("\n");
        }
        String start = "";
        String end = "";
        // A missing header leaves both parts empty; a missing footer keeps the header and leaves
        // the footer empty.
        try {
            start = context.getResources().getString(headerResId);
            end = context.getResources().getString(footerResId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return CompatUtils.getPrefix(context) + start + "\n" + stringBuilder.toString() + "\n" + end;
    }

    /**
     * Header and footer pair used by RationaleDialogTask's help dialog.
     */
    static String buildHeaderMessage(Context context, List<String> deniedPermissions) {
        return buildMessage(context, deniedPermissions, R.string.permission_header, R.string.permission_end);
    }

    /**
     * Header and footer pair used by DeniedPermissionTask and RetryRequestTask.
     */
    static String buildHelpMessage(Context context, List<String> deniedPermissions) {
        return buildMessage(context, deniedPermissions, R.string.permission_header2, R.string.permission_end2);
    }


    /**
     * Maps a permission to its group's description text; unmapped permissions and failed lookups
     * give an empty string. The permission must not be null, because a switch on a String
     * dereferences it.
     */
    static String getPermissionDescription(Context context, String permission) {
        String permissionDesc = "";
        int descId = 0;
        switch (permission) {

            case Manifest.permission.BODY_SENSORS:
                descId = R.string.permission_desc_sensors;
                break;

            case Manifest.permission.READ_CALENDAR:
            case Manifest.permission.WRITE_CALENDAR:
                descId = R.string.permission_desc_calendar;
                break;

            case Manifest.permission.READ_CALL_LOG:
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
            case Manifest.permission.WRITE_CALL_LOG:
            case Manifest.permission.USE_SIP:
            case Manifest.permission.PROCESS_OUTGOING_CALLS:
            case "com.android.voicemail.permission.ADD_VOICEMAIL":
                descId = R.string.permission_desc_phone;
                break;

            case Manifest.permission.CAMERA:
                descId = R.string.permission_desc_camera;
                break;

            case Manifest.permission.READ_SMS:
            case Manifest.permission.RECEIVE_WAP_PUSH:
            case Manifest.permission.RECEIVE_MMS:
            case Manifest.permission.RECEIVE_SMS:
            case Manifest.permission.SEND_SMS:
                descId = R.string.permission_desc_sms;
                break;

            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
                descId = R.string.permission_desc_location;
                break;

            case Manifest.permission.READ_CONTACTS:
            case Manifest.permission.WRITE_CONTACTS:
            case Manifest.permission.GET_ACCOUNTS:
                descId = R.string.permission_desc_contacts;
                break;

            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                descId = R.string.permission_desc_storage;
                break;

            case Manifest.permission.RECORD_AUDIO:
                descId = R.string.permission_desc_microphone;
                break;


        }
        // Zero means no case matched, so no resource lookup is attempted.
        if (descId != 0) {
            try {
                permissionDesc = context.getResources().getString(descId);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return permissionDesc;
    }

    /**
     * Shows a non-cancelable dialog with only a positive button, wired to confirmListener. If the
     * title lookup succeeds but the button lookup fails, the title is replaced by the fallback
     * while the button keeps its default text.
     */
    static void showRationaleDialog(Activity activity, String message, WDPermissionDialog.ConfirmListener confirmListener) {
        String title;
        String positiveText = "确定";

        try {
            title = activity.getResources().getString(R.string.permission_tips);
            positiveText = activity.getResources().getString(R.string.permission_sure);
        } catch (Resources.NotFoundException e) {
            title = "提示";
        }
        WDPermissionDialog dialog = WDPermissionDialog.newInstance();
        dialog.setCancelable(false);
        dialog.setTitle(title)
                .setTitle(title)
                .setMessage(message)
                .setPositiveText(positiveText)
                .setConfirmListener(confirmListener)
                .show(activity);
    }

    /**
     * Like showRationaleDialog but adds a negative button wired to cancelListener; a failed
     * positive-text lookup keeps the default and resets title and negative text to their
     * fallbacks.
     */
    static void showHelpDialog(Activity activity, String message, WDPermissionDialog.ConfirmListener confirmListener, WDPermissionDialog.CancelListener cancelListener) {
        String title;
        String positiveText = "设置";
        String negativeText;

        try {
            title = activity.getResources().getString(R.string.permission_help);
            negativeText = activity.getResources().getString(R.string.permission_cancel);
            positiveText = activity.getResources().getString(R.string.permission_setting);
        } catch (Resources.NotFoundException e) {
            title = "帮助";
            negativeText = "取消";
        }
        WDPermissionDialog dialog = WDPermissionDialog.newInstance();
        dialog.setCancelable(false);
        dialog.setTitle(title)
                .setTitle(title)
                .setMessage(message)
                .setNegativeText(negativeText)
                .setPositiveText(positiveText)
                .setCancelListener(cancelListener)
                .setConfirmListener(confirmListener)
                .show(activity);
    }

    /**
     * Last step after a repeated denial: cancel exits the process through ExitDialogListener,
     * while confirm asks again for deniedList through RequestAgainListener with the same request
     * code.
     */
    static void showSettingsDialog(Activity activity, String message, String... deniedList) {
        String title;
        String positiveText = "确定";
        String negativeText;
        try {
            title = activity.getResources().getString(R.string.permission_tips);
            negativeText = activity.getResources().getString(R.string.permission_cancel);
            positiveText = activity.getResources().getString(R.string.permission_sure);
        } catch (Resources.NotFoundException e) {
            title = "提示";
            negativeText = "取消";
        }
        WDPermissionDialog dialog = WDPermissionDialog.newInstance();
        dialog.setCancelable(false);
        dialog.setTitle(title)
                .setMessage(message)
                .setNegativeText(negativeText)
                .setPositiveText(positiveText)
                .setCancelListener(new ExitDialogListener())
                .setConfirmListener(new RequestAgainListener(activity, deniedList))
                .show(activity);

    }

}
