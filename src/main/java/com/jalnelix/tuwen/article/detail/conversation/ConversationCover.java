/*
 * Builds a cover image for a two-speaker conversation and uploads it, as one RxJava chain. First,
 * on an IO thread, up to two speaker avatars are loaded into a CoverContent. Then, on the main
 * thread, CoverView inflates the cover layout, measures and lays it out, and draws it into a
 * bitmap. Finally, back on IO, the bitmap is written as a JPEG into the cache directory and
 * uploaded. The upload result is the Observable's single item.
 */
package com.jalnelix.tuwen.article.detail.conversation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.app.TuWenApp;
import com.jalnelix.tuwen.article.detail.model.response.ConversationSpeaker;
import com.jalnelix.tuwen.ui.view.CircleImageView;
import com.jalnelix.tuwen.utils.BitmapLoader;
import com.jalnelix.tuwen.utils.CommonUtils;
import com.jalnelix.tuwen.utils.ErrorUtils;
import com.jalnelix.tuwen.utils.ImageUtils;
import com.jalnelix.tuwen.utils.StorageUtils;
import com.jalnelix.tuwen.utils.UploadUtils;
import com.qualator.upload.api.UploadApi;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

public class ConversationCover {

    /**
     * 生成图片并上传到分发, 使用 rx
     *
     * @return {@link UploadUtils.ImageUploadResult}
     */
    public static Observable<UploadUtils.ImageUploadResult> generateAndUpload(List<ConversationSpeaker> speakers) {
        int screenWidth = CommonUtils.getDisplaySize(TuWenApp.getInstance())[0];
        // The chain is cold, so nothing runs until it is subscribed. Each subscription repeats the
        // whole load, draw, save and upload, writing a new file and making a new upload.
        return Observable.just(speakers)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()) // 请求头像图片需要在子线程中运行
                .map(speakerList -> { // 加载图片
                    CoverContent coverContent = new CoverContent();
                    // An empty list yields a CoverContent with all fields null. With one speaker
                    // only the left side is filled, so the right avatar is later set to a null
                    // bitmap.
                    if (speakerList.size() >= 1) {
                        ConversationSpeaker left = speakers.get(0);
                        if (!TextUtils.isEmpty(left.avatar)) {
                            // The avatar is decoded at 200x200 and loaded while on the IO
                            // scheduler, so the blocking load stays off the main thread. An empty
                            // avatar URL leaves the bitmap null.
                            coverContent.leftBitmap = BitmapLoader.loadBitmap(ImageRequestBuilder.newBuilderWithSource(Uri.parse(left.avatar))
                                    .setResizeOptions(new ResizeOptions(200, 200)).build());
                        }
                        coverContent.leftNickname = left.nickName;
                    }

                    if (speakerList.size() >= 2) {
                        ConversationSpeaker right = speakers.get(1);
                        if (!TextUtils.isEmpty(right.avatar)) {
                            coverContent.rightBitmap = BitmapLoader.loadBitmap(ImageRequestBuilder.newBuilderWithSource(Uri.parse(right.avatar))
                                    .setResizeOptions(new ResizeOptions(200, 200)).build());
                        }
                        coverContent.rightNickname = right.nickName;
                    }
                    return coverContent;
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) // 需要在 ui thread 中渲染图片
                .map(loadedContent -> { // 画好图片
                    CoverView coverView = new CoverView(TuWenApp.getInstance());
                    coverView.render(loadedContent);
                    // The bitmap takes the root view's measured size, which render guarantees is
                    // non-zero; a zero side would make createBitmap throw.
                    Bitmap bitmap = Bitmap.createBitmap(coverView.rootView.getMeasuredWidth(), coverView.rootView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    coverView.rootView.draw(canvas);
                    return bitmap;
                })
                .observeOn(io.reactivex.schedulers.Schedulers.io()) // 在子线程中保存图片
                .map(bitmap -> { // 图片画好后保存到本地
                    // The file name is the current time in milliseconds, so covers built in
                    // different milliseconds get separate files.
                    File file = new File(StorageUtils.getCacheDir(TuWenApp.getInstance()), System.currentTimeMillis() + ".jpg"); // 生成配图路径

                    file = ImageUtils.saveBitmapToFile(bitmap, file, 100, Bitmap.CompressFormat.JPEG);

                    // The upload id comes from UploadApi.newRandomId, and the returned
                    // ImageUploadResult becomes the emitted item.
                    return UploadUtils.uploadImage(TuWenApp.getInstance(), UploadApi.newRandomId(), file);
                });
    }

    /**
     * Wraps the inflated cover layout. It must be built and rendered on the main thread, and
     * render must run before rootView is drawn.
     */
    private static class CoverView {
        private CircleImageView leftAvatar;
        private CircleImageView rightAvatar;
        public final View rootView;

        public CoverView(Context context) {
            FrameLayout dummy = new FrameLayout(context);
            // Inflating against a throwaway parent, without attaching, keeps the root's XML
            // layout_width and layout_height as LayoutParams; render reads these as exact sizes.
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_conversation_cover, dummy, false);
            leftAvatar = rootView.findViewById(R.id.img_head_left);
            rightAvatar = rootView.findViewById(R.id.img_head_right);
        }

        public void render(CoverContent coverContent) {
            leftAvatar.setImageBitmap(coverContent.leftBitmap);
            rightAvatar.setImageBitmap(coverContent.rightBitmap);

            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            // The layout's declared width and height are used as EXACTLY specs, so the cover's
            // pixel size comes from the layout file, not from any screen.
            rootView.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(layoutParams.width), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(layoutParams.height), View.MeasureSpec.EXACTLY));
            if (rootView.getMeasuredWidth() == 0 || rootView.getMeasuredHeight() == 0) {
                throw new ErrorUtils.MessageException("布局 measure 异常");
            }

            // Layout assigns bounds to every child; without it, draw would paint children with no
            // positions or sizes.
            rootView.layout(0, 0, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
        }
    }

    /**
     * Carries the loaded avatars and nicknames from the IO stage to the drawing stage. Any field
     * stays null when its speaker or avatar is missing.
     */
    private static class CoverContent {
        @Nullable
        public Bitmap leftBitmap;
        @Nullable
        public Bitmap rightBitmap;
        @Nullable
        public String leftNickname;
        @Nullable
        public String rightNickname;
    }
}
