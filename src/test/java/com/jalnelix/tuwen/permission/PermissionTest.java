package com.jalnelix.tuwen.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.ui.activity.LucBaseActivity;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A screen asks for runtime permissions; the user's answer decides; what is held already is not asked again. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    /**
     * Listed required first, yet the system dialog asks them in another order; see the first call.
     */
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;

    @Test
    public void theUsersAnswerDecidesAndHeldPermissionsAreNotAskedAgain() throws Exception {
        LucBaseActivity screen = (LucBaseActivity) AppRun.start(null);

        // camera granted, optional microphone refused: the request succeeds
        Object answer = ask(screen, PermissionRequest.create().addRequiredPermission(CAMERA).addOptionalPermission(AUDIO),
                new String[]{AUDIO, CAMERA}, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);
        // Both callbacks write to the same reference, so the cast names the path expected:
        // PermissionResult on success, RequestPermissionException on error.
        PermissionResult result = (PermissionResult) answer;
        // A refused optional permission does not fail the request: allGranted stays true while
        // deniedPermissions still lists AUDIO.
        assertTrue(result.allGranted);
        assertEquals(Arrays.asList(AUDIO), result.deniedPermissions);

        // required camera refused: the request fails with what was refused
        answer = ask(screen, PermissionRequest.create().addRequiredPermission(CAMERA),
                new String[]{CAMERA}, PackageManager.PERMISSION_DENIED);
        assertEquals(Arrays.asList(CAMERA), ((RequestPermissionException) answer).result.deniedPermissions);

        // once held, the permission is granted without asking
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // A null asked means no dialog may be shown at all.
        answer = ask(screen, PermissionRequest.create().addRequiredPermission(CAMERA), null);
        assertTrue(((PermissionResult) answer).allGranted);
    }

    /** Requests; when asked is given, the system dialog must ask exactly that and the user answers with grants. */
    private static Object ask(LucBaseActivity screen, PermissionRequest request, String[] asked, int... grants) {
        ShadowActivity shadow = shadowOf(screen);
        // Taken before the request so that, when no dialog is shown, the last request is still
        // this same object; the check is by identity.
        ShadowActivity.PermissionsRequest before = shadow.getLastRequestedPermission();
        AtomicReference<Object> answer = new AtomicReference<>();
        screen.requestPermission(request).subscribe(answer::set, answer::set);
        ShadowActivity.PermissionsRequest dialog = shadow.getLastRequestedPermission();
        if (asked == null) {
            assertTrue(dialog == before);
        } else {
            // Compared position by position, so asked must follow the dialog's order (AUDIO before
            // CAMERA above), and grants must match that order too.
            assertArrayEquals(asked, dialog.requestedPermissions);
            // the system's permission dialog answers as an activity result
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", dialog.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grants));
        }
        // Waits until either callback has set the answer.
        Backend.await(() -> answer.get() != null);
        return answer.get();
    }
}
