/*
 * Under native graphics, picks a bluish photo from a media provider, crops it square and checks
 * that the My tab avatar turns blue. It also adds a friend's invitation code. A first user's
 * friend code is fetched; then a second user opens their info from the My tab name. An empty code
 * must be refused with a toast before the real code is accepted. The avatar flow passes through
 * three activities, from info to image select to cropper, and each result is handed back up the
 * same chain by hand.
 */
package com.jalnelix.tuwen.column.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.Screens;
import com.jalnelix.tuwen.account.api.UserProfileApi;
import com.jalnelix.tuwen.channel.Steps;
import com.jalnelix.tuwen.imageselector.ImagePickTest;
import com.jalnelix.tuwen.imageselector.crop.CropImgActivity;
import com.jalnelix.tuwen.vap.widget.VapManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The name on the My tab opens my info: a picked, circle-cropped avatar is uploaded and shows on the My tab; a friend's invitation code is added. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyInfoTest {

    @Test
    public void aCroppedAvatarShowsOnTheMyTabAndAnInvitationCodeIsAdded() throws Exception {
        Activity main = AppRun.start(null);
        // Granting storage permissions and creating ImagePickTest.Media under the authority
        // "media" lets the image picker query the one photo row added below.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.buildContentProvider(ImagePickTest.Media.class).create("media");
        // The row holds the photo's path, mime type and byte length, followed by two 1000L values.
        File photo = bluePhoto(new File(main.getCacheDir(), "me.jpg"));
        ImagePickTest.Media.rows.add(new Object[]{photo.getAbsolutePath(), "image/jpeg", photo.length(), 1000L, 1000L});
        // The friend code is that of user 13800000062, read while that user is signed in; user
        // 13800000061 then adds it.
        Steps.signIn("13800000062");
        String friendCode = Steps.call(VapManager.INSTANCE.getService(UserProfileApi.class).getUserProfile()).userProfile.friendCode;

        main.findViewById(R.id.main_tab_my).performClick();
        Steps.signIn("13800000061");
        Screens.await(() -> Screens.texts(main).contains("用户0061"));
        Screens.click(main.getWindow().getDecorView(), "用户0061");
        Activity info = AppRun.follow(null);
        Screens.await(() -> Screens.texts(info).contains("用户0061"));

        Screens.click(info.getWindow().getDecorView(), "添加好友邀请码");
        // Pressing add with the field still empty must toast 邀请码不能为空; the dialog is opened again
        // for the real code.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_invitation).performClick();
        Screens.await(() -> "邀请码不能为空".equals(Steps.toast()));
        Screens.click(info.getWindow().getDecorView(), "添加好友邀请码");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_add_invitation)).setText(friendCode);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_invitation).performClick();
        Screens.await(() -> "添加好友成功".equals(Steps.toast()));

        Screens.click(info.getWindow().getDecorView(), "更换头像");
        // 更换头像 starts the image picker for a result; follow starts that intent as an activity so
        // its screen can be driven.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        Activity select = AppRun.follow(pick);
        RecyclerView grid = select.findViewById(R.id.rec_sel_img);
        // The photo is the grid's second child, so the wait needs more than one child before the
        // flag at index 1 is clicked.
        Screens.await(() -> grid.getChildCount() > 1);
        grid.getChildAt(1).findViewById(R.id.iv_select_flag).performClick();
        Screens.click(select.getWindow().getDecorView(), "完成(1/1)");
        // Finishing the pick starts the cropper for a result; the image must be loaded in the
        // drawee before the crop is taken.
        Intent crop = shadowOf(select).getNextStartedActivityForResult().intent;
        Activity cropper = AppRun.follow(crop);
        com.facebook.drawee.view.SimpleDraweeView drawee = cropper.findViewById(R.id.crop_drawee_view);
        Screens.await(() -> drawee.getHierarchy().hasImage());
        // the user looks at the crop screen a moment (its frames zoom the photo to cover the square frame)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.click(cropper.getWindow().getDecorView(), "选择");
        Screens.await(cropper::isFinishing);
        // The cropped file must be square, although the source photo is 600 by 400.
        try (InputStream in = new FileInputStream(CropImgActivity.getResultUri(shadowOf(cropper).getResultIntent()).getPath())) {
            Bitmap avatarFile = BitmapFactory.decodeStream(in);
            assertEquals(avatarFile.getWidth(), avatarFile.getHeight());
        }
        // The cropper's result goes to the picker, which must then finish, and the picker's result
        // goes to the info screen, which uploads the avatar.
        shadowOf(select).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertTrue(select.isFinishing());
        shadowOf(info).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        // the My tab's avatar turns to the new picture's blue
        View avatar = main.findViewById(R.id.img_avatar);
        // Waits for the avatar to be laid out with a width greater than zero, since centerPixel
        // cannot make a bitmap of width zero.
        Screens.await(() -> avatar.getWidth() > 0 && isBlue(centerPixel(avatar)));
    }

    private static File bluePhoto(File file) throws Exception {
        // Seed 7 makes the photo the same on every run. Each pixel has red and green in 0..31 and
        // blue in 190..221; random values 5, 3 and 20 give 0xff0503d2.
        Random random = new Random(7);
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 600; x++) {
            for (int y = 0; y < 400; y++) {
                bitmap.setPixel(x, y, 0xff000000 | (random.nextInt(32) << 16) | (random.nextInt(32) << 8) | (190 + random.nextInt(32)));
            }
        }
        // Saved as a 600 by 400 JPEG at quality 100, so the crop step has to make it square.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** Draws the view as a frame on screen would; answers its center pixel. */
    private static int centerPixel(View view) {
        // For a 100 by 100 view the sample is pixel (50, 50), taken after the view draws itself
        // into the bitmap.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private static boolean isBlue(int color) {
        // Shift binds tighter than &, so this reads the red byte and the blue byte. 0xff0503d2 has
        // red 5, under 100, and blue 210, over 150, so it counts as blue. The margins leave room
        // for JPEG and scaling to shift the photo's colours.
        return (color >> 16 & 0xff) < 100 && (color & 0xff) > 150;
    }
}
