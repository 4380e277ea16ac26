/*
 * Runs the image block of the article editor. It registers the image holder and item type 1. It
 * handles EventBus requests to pick, insert, replace or edit images, and it attaches the text menu
 * when an image description gains focus. Picked paths come back through onActivityResult or
 * events. They are turned into ImageItems that start their own processing, and a
 * RequestAddBaseItemEvent is posted, plus a scroll request when a position is known.
 * pendingInsertPos carries the target index from the picker launch to its result. onCreate must
 * run before any events arrive, since it registers the subscriber and adds the drawer fragment.
 * onDestroy undoes both. It also picks a preview cover and can stamp a username watermark onto a
 * bitmap.
 */
package com.jalnelix.tuwen.article.edit.plugin.img;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.app.TuWenApp;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.edit.EditActivity;
import com.jalnelix.tuwen.article.edit.helper.richtext.RichTextHolder;
import com.jalnelix.tuwen.article.edit.helper.richtext.TextMenuHelper;
import com.jalnelix.tuwen.article.edit.item.BaseItem;
import com.jalnelix.tuwen.article.edit.model.data.RequestConstCode;
import com.jalnelix.tuwen.article.edit.model.event.OnEditTextFocusChangeEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestAddBaseItemEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestInsertImgUriListEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestScrollToPositionEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestShowGuidePageEvent;
import com.jalnelix.tuwen.article.edit.plugin.ArticlePluginType;
import com.jalnelix.tuwen.article.edit.plugin.img.a.DrawerSelectionEvent;
import com.jalnelix.tuwen.article.edit.plugin.img.a.ImageItemHolder;
import com.jalnelix.tuwen.article.edit.plugin.img.a.ImageSelectionMarker;
import com.jalnelix.tuwen.article.edit.plugin.img.drawer.DrawerImgFragment;
import com.jalnelix.tuwen.article.edit.plugin.img.drawer.DrawerOpenGuidePage;
import com.jalnelix.tuwen.article.edit.widget.BaseArticlePlugin;
import com.jalnelix.tuwen.article.edit.widget.EditAnalytics;
import com.jalnelix.tuwen.article.model.data.DraftArticleItem;
import com.jalnelix.tuwen.article.model.request.PreviewArticleRequest;
import com.jalnelix.tuwen.imageselector.SelectImgActivity;
import com.jalnelix.tuwen.imageselector.data.ImageInfo;
import com.jalnelix.tuwen.imgeditor.ImageEditorActivity;
import com.jalnelix.tuwen.utils.BitmapLoader;
import com.jalnelix.tuwen.utils.DensityUtils;
import com.jalnelix.tuwen.utils.ToastUtils;
import com.jalnelix.tuwen.utils.UriHelper;
import com.qualator.upload.api.UploadApi;
import com.qualator.upload.dispatch.UploadUtils2;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ArticleImgItemPluginImpl extends BaseArticlePlugin {

    /**
     * This flag is static and so shared by every plugin instance for the life of the process. Only
     * its accessors touch it here.
     */
    private static boolean guideShown = false;

    public static boolean getGuideShown() {
        return guideShown;
    }

    public static void setGuideShown(boolean guideShown) {
        ArticleImgItemPluginImpl.guideShown = guideShown;
    }

    /**
     * The code is taken once when the class loads. Every instance shares it, and onActivityResult
     * claims only this code.
     */
    private static final int imgRequestCode = RequestConstCode.obtainRequestCode();

    private TextMenuHelper textMenuHelper;
    protected DrawerImgFragment drawerFragment;
    protected EditActivity activity;
    /**
     * -1 means no chosen position. With -1, additions post no scroll request.
     */
    protected int pendingInsertPos = -1;

    public ArticleImgItemPluginImpl(EditActivity activity) {
        this.activity = activity;
        textMenuHelper = activity.getTextMenuHelper();

        // Type 1 here must match the itemType checked in onEditTextFocusChangeEvent.
        registerHolder(1, new ImageViewHolder.ImageViewHolderFactory());
        registerItemType(1);
    }

    @Subscribe
    public void onRequestAddImageFromAlbumEvent(ImageSelectionMarker marker) {
        int count = 9;
        // An album request has no target position. Any index left from an earlier menu insert is
        // cleared, so the result is added with -1.
        pendingInsertPos = -1;
        Intent intent = SelectImgActivity.createIntent(activity, count);
        activity.startActivityForResult(intent, imgRequestCode);
    }

    @Subscribe
    public void onRequestInsertImgUriListEvent(RequestInsertImgUriListEvent event){
        addImagesFromPaths(event.insertPosition, event.imgUrlList);
    }

    @Subscribe
    public void onRequestAddImageInfoListEvent(DrawerSelectionEvent selectionEvent) {
        // The drawer's own position wins when it is set. With pendingInsertPos at 3, a selection
        // at -1 inserts at 3 and a selection at 5 inserts at 5.
        int insertIndex = pendingInsertPos;
        if (selectionEvent.getPosition() != -1) {
            insertIndex = selectionEvent.getPosition();
        }

        RequestAddBaseItemEvent event = new RequestAddBaseItemEvent(insertIndex);
        for (ImageInfo info : selectionEvent.getImages()) {
            ImageItem item = new ImageItem(activity);
            item.setNewUri(UriHelper.toFileUri(info.getPath()).toString());
            event.baseItemList.add(item);

            // Each item starts processing as soon as it is created, before the add event is
            // posted.
            item.autoStartProcess();
        }
        EventBus.getDefault().post(event);
        if (insertIndex != -1) {
            EventBus.getDefault().post(new RequestScrollToPositionEvent(insertIndex));

        }
    }

    @Subscribe
    public void onRequestChangeImgEvent(ImageItemHolder holder) {
        new MaterialDialog.Builder(activity)
                .title("请选择是编辑还是更换图片")
                .positiveText("更换")
                .negativeText("编辑")
                .onPositive((dialog, which) -> {
                    EditAnalytics.report("edit_pic_change");
                    Intent intent = SelectImgActivity.createIntent(activity, 1);
                    // A replacement picks a single image. The per-item request code ties the
                    // result to this item.
                    activity.startActivityForResult(intent, holder.item.createRequestCode(3));
                })
                .onNegative((dialog, which) -> {
                    // Only URIs whose string ends in "gif" are refused for editing.
                    if (holder.item.getUri().endsWith("gif")) {
                        ToastUtils.showToast(activity, "该图片暂不支持编辑");
                    } else {
                        EditAnalytics.report("edit_pic_op");
                        Intent intent = ImageEditorActivity.createIntent(activity,
                                Uri.parse(holder.item.getUri()));
                        activity.startActivityForResult(intent, holder.item.createRequestCode(2));
                    }
                })
                .show();
    }

    @Subscribe
    public void onEditTextFocusChangeEvent(OnEditTextFocusChangeEvent event) {
        // Only focus changes from image items (type 1) are handled here.
        if (event.itemType == 1) {
            if (event.hasFocus) {
                ImageViewHolder viewHolder = (ImageViewHolder) event.viewHolder;
                if (viewHolder.getData() != null) {
                    ImageItem item = (ImageItem) viewHolder.getData();
                    EditAnalytics.report("edit_pic_desc",
                            item.getRemoteId() == null ? String.valueOf(-item.getRequestId()) : String.valueOf(item.getRemoteId())
                    );
                }
                // The menu is shown before the holder is attached. On focus loss the same holder
                // is cast to RichTextHolder and detached.
                textMenuHelper.showMenu();
                textMenuHelper.attachHolder(viewHolder);
            } else {
                textMenuHelper.detachHolder((RichTextHolder) event.viewHolder);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration comes first, so events posted while the fragment is added reach this
        // plugin.
        EventBus.getDefault().register(this);

        drawerFragment = DrawerImgFragment.newInstance();
        activity.getSupportFragmentManager()
            .beginTransaction()
            .add(R.id.fra_over, drawerFragment)
            .commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // The fragment reference is cleared after removal, so a repeated onDestroy skips it.
        if (drawerFragment != null) {
            drawerFragment.removeSelf();
            drawerFragment = null;
        }
    }

    @NonNull
    @Override
    protected BaseItem buildDraftItem(DraftArticleItem model) {
        ImageItem item = new ImageItem(activity);
        item.restoreFromDraftArticleItem(model);
        item.autoStartProcess();
        return item;
    }

    @Nullable
    @Override
    public BaseItem createItem(GetArticleDetailResponse.Contents content) {
        // Contents with a source user produce no item, so this plugin skips them.
        if (content.sourceUser != null) {
            return null;
        }
        return super.createItem(content);
    }

    @NonNull
    @Override
    protected BaseItem buildItem(GetArticleDetailResponse.Contents content) {
        ImageItem item = new ImageItem(activity);
        item.restoreFromDetailContent(content);
        item.autoStartProcess();
        return item;
    }

    @Override
    public void onItemsChanged(int position) {
        // While the drawer guide applies, the guide page is shown instead of the picker, and the
        // position is not stored.
        if (DrawerOpenGuidePage.anchorChildren()) {
            EventBus.getDefault().post(new RequestShowGuidePageEvent(new DrawerOpenGuidePage(activity)));
        } else {
            // The position is kept until onActivityResult hands the picked images to
            // addImagesFromPaths. The picker allows up to 9 images.
            pendingInsertPos = position;
            Intent intent = SelectImgActivity.createIntent(activity, 9);
            activity.startActivityForResult(intent, imgRequestCode);
        }
    }

    @Override
    public Drawable getIcon() {
        return activity.getResources().getDrawable(R.drawable.ic_edit_menu_image);
    }

    @Override
    public String getTitle() {
        return "图片";
    }

    @Override
    public void onPreviewPrepared(PreviewArticleRequest request, List<BaseItem> baseItemList) {
        super.onPreviewPrepared(request, baseItemList);
        // Nothing is done when a cover is already set.
        if (request == null || baseItemList == null || !TextUtils.isEmpty(request.coverImgUrl)) return;
        for (BaseItem item : baseItemList) {
            // The exact class is compared, so subclasses of ImageItem are not considered as
            // covers.
            if (ImageItem.class.equals(item.getClass())) {
                ImageItem imageItem = (ImageItem) item;
                // 确保meta信息
                if (!imageItem.isImgMetaDataGet()) {
                    // Metadata is fetched synchronously here. An image whose metadata still fails
                    // is skipped.
                    imageItem.updateMetaDataSync();
                }

                if (imageItem.isImgMetaDataGet()) {
                    // An image qualifies by CDN URL when it is less than twice as tall as it is
                    // wide and the URL is a network URL. For example, 1200 high by 800 wide
                    // qualifies, and 2000 by 800 does not.
                    if (imageItem.getHeight() / imageItem.getWidth() < 2 && URLUtil.isNetworkUrl(imageItem.getCdnUrl())) {
                        request.coverImgUrl = imageItem.getCdnUrl();
                    } else if (!TextUtils.isEmpty(imageItem.getUri())) {
                        // Otherwise the local image is loaded within 1200x1200, encoded as PNG at
                        // quality 100 and uploaded. The callback receives the request.
                        Bitmap bitmap = BitmapLoader.loadBitmap(Uri.parse(imageItem.getUri()), 1200, 1200, 0.5f, 0.5f);
                        String uniqueKey = UploadApi.newRandomId();
                        byte[] data = UploadUtils2.bitmapToPngBytes(bitmap, 100);
                        UploadApi.uploadBytes(TuWenApp.getInstance(), uniqueKey, data, new CoverUploadCallback(this, request),
                                new UploadResultTypeRef(this));
                    }
                    // The loop stops at the first image for which coverImgUrl is already set at
                    // this point.
                    if (!TextUtils.isEmpty(request.coverImgUrl)) return;
                }
            }
        }
    }

    @Override
    public ArticlePluginType getPluginType() {
        return ArticlePluginType.IMG;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code returns false, including the per-item codes from
        // createRequestCode.
        if (requestCode != imgRequestCode) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            List<String> images = SelectImgActivity.getSelectedImgs(data);
            // Even a cancelled pick returns true, because this code belongs to the plugin.
            addImagesFromPaths(pendingInsertPos, images);
        }
        return true;
    }

    private void addImagesFromPaths(int insertPos, List<String> imagePathList) {
        RequestAddBaseItemEvent event = new RequestAddBaseItemEvent(insertPos);
        for (String path : imagePathList) {
            ImageItem item = new ImageItem(activity);
            item.setNewUri(UriHelper.toFileUri(path).toString());
            event.baseItemList.add(item);

            item.autoStartProcess();
        }
        EventBus.getDefault().post(event);
        // -1 adds items without a scroll request.
        if (insertPos != -1) {
            EventBus.getDefault().post(new RequestScrollToPositionEvent(insertPos));
        }
    }

    /**
     * Inflates the watermark layout without a parent. Its size therefore comes only from the
     * explicit measure in drawWatermark.
     */
    private static class WatermarkView {

        public View view;
        private TextView usernameView;

        public WatermarkView(Context context) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_img_water_mark, null);
            usernameView = (TextView) view.findViewById(R.id.txt_username);
        }

        public void setUsername(String name) {
            // The name is shown prefixed with "@".
            usernameView.setText("@" + name);
        }
    }

    public static void drawWatermark(Context context, Bitmap src, String username) {
        // A Canvas can only draw into a mutable bitmap. An immutable source is left untouched.
        if (!src.isMutable()) return;
        WatermarkView watermarkView = new WatermarkView(context);
        Canvas canvas = new Canvas(src);

        // 以800宽为基准缩放水印
        float widthRatio = src.getWidth() * 1.0f / 800;
        float ratio = widthRatio;

        watermarkView.setUsername(username);

        View view = watermarkView.view;
        view.requestLayout();
        // The width may be up to the largest MeasureSpec size. A height spec of 0 is UNSPECIFIED,
        // so the view takes its natural size.
        view.measure(View.MeasureSpec.makeMeasureSpec(1073741823, View.MeasureSpec.AT_MOST), 0);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // This scales the view so it is 38 px tall on an 800-wide bitmap. A 76 px view on a
        // 1600-wide bitmap gets 0.5 × 2 = 1.0 and stays 76 px.
        float nativeScaleRatio = 38f / view.getHeight();
        float scaleRatio = nativeScaleRatio * ratio;

        int margin = DensityUtils.dp2px(context, 5);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleRatio, scaleRatio);
        // The scale is applied before the translation. This places the scaled watermark in the
        // bottom-right corner, inset by a 5dp margin that is scaled the same way.
        matrix.postTranslate(src.getWidth() - view.getWidth() * scaleRatio - margin * scaleRatio,
                src.getHeight() - view.getHeight() * scaleRatio - margin * scaleRatio);

        // The canvas is left transformed after drawing. It is local, so only this drawing is
        // affected.
        canvas.concat(matrix);
        view.draw(canvas);
    }
}
