// Stand-in for an outside library (ProGuard name com.a.a.a_2) that checks and requests the app's permissions at start.
package com.a.a;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class a_2 {

    /**
     * True when every permission the manifest asks for is granted.
     */
    public static boolean a(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * An application has no screen to ask from, so the stand-in asks nothing; the screens ask
     * for what they need when they need it.
     */
    public static void a(Application application) {
    }
}
