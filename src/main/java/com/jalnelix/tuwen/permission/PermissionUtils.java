/*
 * Static helpers for Android runtime permissions: they check whether permissions are held, request
 * them with the fixed code 100, build user-facing text listing the permission groups involved, and
 * show non-cancelable WDPermissionDialog prompts. In the rationale dialog, confirm asks again
 * through RequestPermissionsListener and cancel exits the app through ExitAppListener. Dialog
 * labels fall back to hard-coded text when a resource is missing.
 */
package com.jalnelix.tuwen.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.fenvolin.compat.permission.WDPermissionDialog;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import static android.Manifest.permission.*;

public class PermissionUtils {

  public static boolean shouldShowRationale(Activity activity, String permission) {
    return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
  }

  public static boolean shouldShowAnyRationale(Activity activity, List<String> permissions) {
    int count = permissions.size();
    for (int i = 0; i < count; i++) {
      String permission = permissions.get(i);
      // Returns on the first permission for which the system suggests a rationale; an empty list
      // yields false.
      if (shouldShowRationale(activity, permission)) {
        return true;
      }
    }
    return false;
  }

  public static boolean hasAllPermissions(Context context, List<String> permissions) {
    int count = permissions.size();
    for (int i = 0; i < count; i++) {
      String permission = permissions.get(i);
      // An empty list counts as fully granted.
      if (!hasPermission(context, permission)) {
        return false;
      }
    }
    return true;
  }

  public static ArrayList<String> filterDeniedPermissions(Context context,
      List<String> permissions) {
    // A null context yields an empty list, so nothing gets requested.
    if (context == null) {
      return new ArrayList<>();
    } else {
      ArrayList<String> deniedPermissions = new ArrayList<>();

      int count = permissions.size();
      for (int i = 0; i < count; i++) {
        String permission = permissions.get(i);
        if (!hasPermission(context, permission)) {
          deniedPermissions.add(permission);
        }
      }
      return deniedPermissions;
    }
  }

  public static boolean hasPermission(Context context, String permission) {
    // An empty or null name counts as held, and every permission counts as held when DeviceUtils
    // reports no runtime permission support.
    return TextUtils.isEmpty(permission)
        || !DeviceUtils.isRuntimePermissionSupported()
        || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
  }

  public static void requestPermissions(Activity activity, String... permissions) {
    // Null arguments make this a no-op; the outcome arrives in the activity's
    // onRequestPermissionsResult with code 100.
    if (activity != null && permissions != null) {
      ActivityCompat.requestPermissions(activity, permissions, 100);
    }
  }

  public static void showSettingsDialog(Activity context, String message,
      WDPermissionDialog.OnConfirmListener sureListener,
      WDPermissionDialog.OnCancelListener cancelListener) {
    String title;
    String cancel;
    String setting;
    // Missing resources fall back to built-in labels so the dialog can still show.
    try {
      title = context.getResources().getString(R.string.permission_help);
      cancel = context.getResources().getString(R.string.permission_cancel);
      setting = context.getResources().getString(R.string.permission_setting);
    } catch (Resources.NotFoundException e) {
      title = "帮助";
      cancel = "取消";
      setting = "设置";
    }
    WDPermissionDialog fragment = WDPermissionDialog.newInstance();
    // Not cancelable, so the user has to pick one of the two buttons.
    fragment.setCancelable(false);
    fragment.setTitle(title)
        .setTitle(title)
        .setMessage(message)
        .setCancelText(cancel)
        .setConfirmText(setting)
        .setCancelListener(cancelListener)
        .setConfirmListener(sureListener)
        .show(context);
  }

  public static String buildPermissionHelpMessage(Context context, List<String> permissions) {
    // The two message builders differ only in the header and end resources placed around the list.
    return buildPermissionMessage(context, permissions, R.string.permission_header,
        R.string.permission_end);
  }

  public static String buildPermissionReminder(Context context, List<String> permissions) {
    return buildPermissionMessage(context, permissions, R.string.permission_header2,
        R.string.permission_end2);
  }

  public static String buildPermissionMessage(Context context,
      @NonNull List<String> permissions, int permissionHeaderId, int permissionEndId) {
    int count = permissions.size();
    StringBuilder sb = new StringBuilder();
    List<String> temp = new ArrayList<>();
    // Several permissions share one group description, so duplicates collapse into one entry;
    // unknown permissions map to the empty string, which also appears once as its own entry. For
    // CAMERA, READ_SMS and SEND_SMS the list has two lines: "1." with the camera text and "2."
    // with the SMS text.
    for (int i = 0; i < count; i++) {
      String desc = PermissionUtils.getPermissionDescription(context, permissions.get(i));
      if (!temp.contains(desc)) {
        temp.add(desc);
      }
    }
    int originCount = temp.size();
    for (int i = 0; i < originCount; i++) {
      sb.append(String.valueOf(i + 1)).append(".");
      sb.append(temp.get(i)).append("\n");
    }

    // A missing resource leaves that part, and any part not yet loaded, empty, while the list is
    // still returned.
    String permissionHeader = "";
    String permissionEnd = "";
    try {
      permissionHeader = context.getResources().getString(permissionHeaderId);
      permissionEnd = context.getResources().getString(permissionEndId);
    } catch (Resources.NotFoundException e) {
      e.printStackTrace();
    }
    // The result is the app label, the header, a newline, the numbered list, a blank line, then
    // the end text.
    return getAppName(context) + permissionHeader + "\n"
        + sb.toString() + "\n"
        + permissionEnd;
  }

  public static void showRationaleDialog(Activity activity, String message,
      String... permissions) {
    String title;
    String cancel;
    // Preset so the confirm label also has a fallback; the catch reassigns only the title and
    // cancel labels.
    String sure = "确定";
    try {
      Resources resources = activity.getResources();
      title = resources.getString(R.string.permission_tips);
      cancel = resources.getString(R.string.permission_cancel);
      sure = resources.getString(R.string.permission_sure);
    } catch (Resources.NotFoundException e) {
      title = "提示";
      cancel = "取消";
    }
    WDPermissionDialog dialog = WDPermissionDialog.newInstance();
    dialog.setCancelable(false);
    // Confirm asks the system again for the same permissions; cancel ends the app.
    dialog.setTitle(title)
        .setMessage(message)
        .setCancelText(cancel)
        .setConfirmText(sure)
        .setCancelListener(new ExitAppListener())
        .setConfirmListener(new RequestPermissionsListener(activity, permissions))
        .show(activity);
  }

  static String getPermissionDescription(Context context, String permission) {
    int titleId = 0;
    // Maps each listed permission to the description string of its group; any other name leaves
    // titleId at 0, and the method then returns an empty string.
    switch (permission) {
      case CALL_PHONE:
      case WRITE_CALL_LOG:
      case READ_CALL_LOG:
      case READ_PHONE_STATE:
      case PROCESS_OUTGOING_CALLS:
      case USE_SIP:
      case ADD_VOICEMAIL:
        titleId = R.string.permission_desc_phone;
        break;
      case CAMERA:
        titleId = R.string.permission_desc_camera;
        break;
      case READ_CONTACTS:
      case WRITE_CONTACTS:
      case GET_ACCOUNTS:
        titleId = R.string.permission_desc_contacts;
        break;
      case SEND_SMS:
      case RECEIVE_SMS:
      case READ_SMS:
      case RECEIVE_WAP_PUSH:
      case RECEIVE_MMS:
        titleId = R.string.permission_desc_sms;
        break;
      case RECORD_AUDIO:
        titleId = R.string.permission_desc_microphone;
        break;
      case READ_CALENDAR:
      case WRITE_CALENDAR:
        titleId = R.string.permission_desc_calendar;
        break;
      case READ_EXTERNAL_STORAGE:
      case WRITE_EXTERNAL_STORAGE:
        titleId = R.string.permission_desc_storage;
        break;
      case BODY_SENSORS:
        titleId = R.string.permission_desc_sensors;
        break;
      case ACCESS_FINE_LOCATION:
      case ACCESS_COARSE_LOCATION:
        titleId = R.string.permission_desc_location;
        break;
    }
    String desc = "";
    if (titleId != 0) {
      try {
        desc = context.getResources().getString(titleId);
      } catch (Resources.NotFoundException e) {
        e.printStackTrace();
      }
    }
    return desc;
  }

  /**
   * Reads the application's label from the PackageManager for the app's own package.
   */
  private static String getAppName(Context context) {
    PackageManager packageManager = null;
    ApplicationInfo applicationInfo = null;
    try {
      packageManager = context.getApplicationContext().getPackageManager();
      applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
    return applicationName == null ? "" : applicationName;
  }
}
