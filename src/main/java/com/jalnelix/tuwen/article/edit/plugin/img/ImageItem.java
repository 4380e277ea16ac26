/*
 * Models one image block of the article editor: the image URI, its decoded format and size, a
 * styled description with a font id, and the collapse state of that description. Loading a draft,
 * returning from the image editor or picking another image sets a new URI, which starts an
 * asynchronous metadata read, and autoStartProcess calls startProcess with whether the device is
 * on Wi-Fi. The compress and upload steps each work on a copy made with update, so the live item
 * can change while they run. Each step passes the copy to updateMediaExtra and then checks
 * isCompressed or isUploaded on the live item. The description is saved as plain text, with its
 * styling and font moved into a JSON extra, and rebuilt from that pair on restore.
 */
package com.jalnelix.tuwen.article.edit.plugin.img;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.fenvolin.lib.log.TagLogger;
import com.jalnelix.android.lib.ut.util.NetworkUtils;
import com.jalnelix.tuwen.account.AccountManager;
import com.jalnelix.tuwen.app.TuWenApp;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.edit.helper.richtext.data.RichTextExtraData;
import com.jalnelix.tuwen.article.edit.item.MediaProcessItem;
import com.jalnelix.tuwen.article.edit.model.data.ProcessMediaException;
import com.jalnelix.tuwen.article.edit.model.event.OnBaseItemChangeEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestScrollToPositionEvent;
import com.jalnelix.tuwen.article.edit.view.expand.ExpandState;
import com.jalnelix.tuwen.article.model.data.DraftArticleItem;
import com.jalnelix.tuwen.article.model.request.PreviewArticleRequest;
import com.jalnelix.tuwen.imageselector.SelectImgActivity;
import com.jalnelix.tuwen.imgeditor.ImageEditorActivity;
import com.jalnelix.tuwen.utils.BitmapLoader;
import com.jalnelix.tuwen.utils.ImageUtils;
import com.jalnelix.tuwen.utils.JsonUtils;
import com.jalnelix.tuwen.utils.ObjectUtils;
import com.jalnelix.tuwen.utils.StorageUtils;
import com.jalnelix.tuwen.utils.UploadUtils;
import com.jalnelix.tuwen.utils.UriHelper;
import com.qualator.network.vap.core.VapCore;
import com.qualator.upload.api.UploadApi;
import com.qualator.wdimage.imagelib.util.ImageUrl;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 图片编辑条目类
 */
public class ImageItem extends MediaProcessItem {
    /**
     * Log lines are prefixed with hashCode so that messages from different image items can be told
     * apart.
     */
    private TagLogger logger = TagLogger.getLogger("ImageItem");
    //是否带水印
    boolean watered;
    //图片格式， gif会有多帧
    ImageFormat imageFormat;
    //图片尺寸
    int width, height;
    //图片描述
    private SpannableStringBuilder desc;
    //上下文环境，压缩图片的时候需要
    Context context;
    //折叠展开状态
    private ExpandState subExpandState;
    //正文字体
    private String fontTypeId;
    //是否启用富文本，启用时描述的样式会写入extra
    private boolean enableRich;


    /**
     * The context is kept so that the working copies made in compressMediaSync and uploadMediaSync
     * can reach app storage. The description starts expanded and rich styling starts enabled.
     */
    public ImageItem(Context context) {
        this.context = context;
        subExpandState = ExpandState.EXPAND;
        enableRich = true;
    }

    public SpannableStringBuilder getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        // A plain string becomes an unstyled builder, and null stays null, so getTxtContentLength
        // then reports 0.
        this.desc = (desc == null) ? null : new SpannableStringBuilder(desc);
    }

    public void setDesc(SpannableStringBuilder desc) {
        this.desc = desc;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSubExpandState(ExpandState subExpandState) {
        this.subExpandState = subExpandState;
    }

    public ExpandState getSubExpandState() {
        return subExpandState;
    }

    public String getFontTypeId() {
        return fontTypeId;
    }

    public void setFontTypeId(String fontName) {
        this.fontTypeId = fontName;
    }

    public boolean isEnableRich() {
        return enableRich;
    }

    public void setEnableRich(boolean enableRich) {
        this.enableRich = enableRich;
    }

    @Override
    public int getTxtContentLength() {
        return (desc == null) ? 0 : desc.length();
    }

    @Override
    public void setExpand(boolean expand) {
        super.setExpand(expand);
        // The description's collapse state follows the item-wide flag: true maps to EXPAND and
        // false maps to CLOSED.
        subExpandState = (expand) ? ExpandState.EXPAND : ExpandState.CLOSED;
    }

    @Override
    public boolean isExpand() {
        // An expanded description makes the item count as expanded even when the base reports it
        // collapsed. The base state decides only when the description is CLOSED.
        return (subExpandState == ExpandState.EXPAND) ? true : super.isExpand();
    }

    @Override
    public PreviewArticleRequest.ArticleItem convertToArticleItem() {
        PreviewArticleRequest.ArticleItem item = super.convertToArticleItem();
        // Type 1 matches getViewType. The text field carries only the description's characters.
        // Its spans and font id go into extra, merged with whatever the base conversion already
        // put there, and only while rich mode is on.
        item.type = 1;

        item.text = (desc == null) ? null : desc.toString();

        if (enableRich) {
            item.extra = mergeExtra(item.extra, getRichExtraData());
        }
        return item;
    }

    @Override
    public DraftArticleItem convertToDraftArticleItem() {
        DraftArticleItem item = super.convertToDraftArticleItem();
        // This is the same split as in the preview item: plain text goes here, and styling is
        // merged into the existing extra when rich mode is on.
        item.setText((desc == null) ? null : desc.toString());
        if (enableRich) {
            item.setExtra(mergeExtra(item.getExtra(), getRichExtraData()));
        }
        return item;

    }

    @Override
    public void restoreFromDraftArticleItem(DraftArticleItem item) {
        super.restoreFromDraftArticleItem(item);

        // 如果没有任何额外数据，就直接使用原文
        RichTextExtraData data = null;
        // Extra is parsed only when it is non-empty and rich mode is on. fontTypeId is overwritten
        // only when data was parsed, so an item restored without extra keeps its previous font id.
        if (!TextUtils.isEmpty(item.getExtra()) && enableRich) {
            data = JsonUtils.parseJson(item.getExtra(), RichTextExtraData.class);
        }
        this.desc = RichTextExtraData.getSpannableStringFromExtraData(item.getText(), data);
        if (data != null)
            fontTypeId = data.getFontId();
    }

    @Override
    public void restoreFromDetailContent(GetArticleDetailResponse.Contents contents) {
        super.restoreFromDetailContent(contents);

        // 如果没有任何额外数据，就直接使用原文
        RichTextExtraData data = null;
        // This mirrors restoreFromDraftArticleItem, reading the text and extra from the article
        // detail contents instead of the draft.
        if (!TextUtils.isEmpty(contents.extra) && enableRich) {
            data = JsonUtils.parseJson(contents.extra, RichTextExtraData.class);
        }

        this.desc = RichTextExtraData.getSpannableStringFromExtraData(contents.text, data);
        if (data != null)
            fontTypeId = data.getFontId();
    }

    @Override
    protected void onReceiveActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that brings back no Intent is ignored for both request codes.
        if (data == null)
            return;
        switch (requestCode) {
            case 2:
                // 从编辑页返回
                Uri imgUri = ImageEditorActivity.getUri(data);
                // The remote id, extra and description are captured before setNewUri and put back
                // afterwards. An edited image therefore keeps them while its upload is cancelled
                // and processing restarts for the new file. Only the presence of the Intent is
                // checked here, not the result code.
                Integer oldRemoteId = getRemoteId();
                String oldExtra = getExtra();
                SpannableStringBuilder oldDesc = this.desc;
                boolean hasSet = setNewUri(imgUri.toString());
                if (hasSet) {
                    this.desc = oldDesc;
                    setExtra(oldExtra);
                    setRemoteId(oldRemoteId);
                    cancelUpload();
                    autoStartProcess();
                    EventBus.getDefault().post(new OnBaseItemChangeEvent(this));
                    EventBus.getDefault().post(new RequestScrollToPositionEvent(this));
                }

                break;
            case 3:
                // 从列表页返回
                if (resultCode == Activity.RESULT_OK) {
                    List<String> urls = SelectImgActivity.getSelectedImgs(data);
                    // Only the first selected path is used, and picking the image that is already
                    // shown does nothing. Unlike the editor case, the old description and extra
                    // are not put back.
                    if (urls.size() > 0 && !TextUtils.equals(urls.get(0), getUri())) {
                        String path = urls.get(0);
                        hasSet = setNewUri(UriHelper.toFileUri(path).toString());
                        if (hasSet) {
                            cancelUpload();
                            autoStartProcess();
                            EventBus.getDefault().post(new OnBaseItemChangeEvent(this));
                            EventBus.getDefault().post(new RequestScrollToPositionEvent(this));
                        }
                    }
                }
                break;
        }
    }

    @Override
    public int getViewType() {
        return 1;
    }

    /**
     * 设置新的图片地址，成功的话，会返回true
     *
     * @param uri
     */
    @Override
    public synchronized boolean setNewUri(String uri) {
        // Metadata is refreshed only when the base accepts the new URI. This method shares the
        // item lock with update and updateDownloadUri, so URI swaps do not interleave with
        // copying.
        boolean hasSet = super.setNewUri(uri);
        if (hasSet) {
            updateMetaDataAsync();
        }
        return hasSet;
    }


    @Override
    public void replaceResource() {
        super.replaceResource();
        // Everything derived from the previous image is dropped. A null format and a size of 0
        // keep isImgMetaDataGet false until new metadata arrives.
        setUploadDesc("正在处理图片...");
        watered = false;
        desc = null;
        imageFormat = null;
        height = width = 0;
    }

    /**
     * 自动开始处理
     */
    public void autoStartProcess() {
        startProcess(NetworkUtils.isWifi(TuWenApp.getInstance()));
    }

    /**
     * 是否是gif图片
     *
     * @return
     */
    public boolean isGif() {
        // A decoded format wins, and both GIF and animated WebP count. Before metadata arrives the
        // check falls back to the URI suffix, which is case-sensitive: "a.gif" counts but "a.GIF"
        // does not.
        return (imageFormat != null) ? (imageFormat == DefaultImageFormats.GIF || imageFormat == DefaultImageFormats.WEBP_ANIMATED) : getUri().endsWith("gif");
    }

    public boolean isImgMetaDataGet() {
        // This is true only when a format is known and both sides are positive. compressMediaSync
        // reads the metadata synchronously when it is false.
        return (imageFormat != null) && width > 0 && height > 0;
    }


    @Override
    protected void uploadMediaSync() {
        // 加个保护
        ImageItem imageItem = new ImageItem(context);
        // Work on a snapshot, because the user may replace the live item's image while the network
        // call runs.
        imageItem.update(this);

        // 验证图片地址合法性
        if (imageItem.getUri() == null) throw new ProcessMediaException(this, "图片地址不合法");
        logger.info(hashCode() + ": 开始上传图片");

        setUploadDesc("正在上传图片...");
        // Each attempt gets a fresh random upload id, and updateMediaExtra must return true for
        // the copy before any bytes are sent.
        imageItem.setUploadId(UploadApi.newRandomId());

        // 更新图片基础信息
        if (!updateMediaExtra(imageItem)) {
            throw new ProcessMediaException(this, "更新图片信息异常");
        }

        // 准备上传
        File uploadFile = new File(Uri.parse((TextUtils.isEmpty(imageItem.getCompressUri())) ? imageItem.getUri() : imageItem.getCompressUri()).getPath());

        // 上传图片
        UploadUtils.ImageUploadResult result = null;
        try {
            result = UploadUtils.uploadImage(TuWenApp.getInstance(),
                    imageItem.getUploadId(),
                    uploadFile,
                    (writtenBytes, totalBytes, id) -> {
                        // The upload fills the second half of the progress bar, because
                        // compression stops at 0.5. For example, 300 of 600 bytes gives 0.5 * 0.5
                        // + 0.5 = 0.75, and the log shows 50.
                        setUploadProgress(writtenBytes * 0.5f / totalBytes + 0.5f);
                        logger.info(hashCode() + ": 图片上传进度: " + (100L * writtenBytes / totalBytes));
                    });

            logger.info(hashCode() + ": 图片上传成功: " + result.url);
        } catch (UploadUtils.UploadException e) {
            throw new ProcessMediaException(this, e.getMessage(), e);
        }

        // 图片地址更新为cdn地址
        imageItem.setCdnUrl(result.url);
        // The copy now carries the CDN URL, and its state is passed back before the live item is
        // checked.
        updateMediaExtra(imageItem);

        // 验证下本地和正式item的图片是否相同，不同的话肯定失败
        boolean isSucceed = isUploaded();
        if (!isSucceed) {
            throw new ProcessMediaException(this, "图片上传失败");
        }
    }


    @Override
    protected void compressMediaSync() {
        //加个保护
        ImageItem imageItem = new ImageItem(context);
        // Snapshot again, for the same reason as in uploadMediaSync.
        imageItem.update(this);

        //验证uri，没有元数据就同步获取
        if (imageItem.getUri() == null) throw new ProcessMediaException(this, "图片地址不合法");
        if (!imageItem.isImgMetaDataGet()) {
            // The format is needed to choose GIF handling and the output extension, so missing
            // metadata is read synchronously here.
            imageItem.updateMetaDataSync();
        }
        // Compression owns progress 0 to 0.5. Once metadata is in, progress jumps to the midpoint,
        // and uploadMediaSync continues from there.
        setUploadProgress(0.5f);

        // This is a labelled block: each "break process" skips the remaining download and
        // compression steps and goes straight to writing the copy back.
        process:
        {
            if (URLUtil.isNetworkUrl(imageItem.getCdnUrl())) {
                //验证cdn地址有效性
                boolean isValid = ImageUrl.isCdnHost(Uri.parse(imageItem.getCdnUrl()));
                if (isValid) {
                    //上传过，就不用压缩了
                    imageItem.setCompressUri(imageItem.getCdnUrl());
                    break process;
                } else {
                    //cdnUrl不可信，清除
                    imageItem.setCdnUrl(null);
                }
            }

            //网络图片：cdn图片直接使用，外链先下载
            if (URLUtil.isNetworkUrl(imageItem.getUri())) {
                //假如是cdn图片，压缩图片和cdn图片地址都一致
                if (ImageUrl.isCdnHost(Uri.parse(imageItem.getUri()))) {
                    // A CDN-hosted source needs neither a download nor compression, so both fields
                    // take the same URL.
                    imageItem.setCdnUrl(imageItem.getUri());
                    imageItem.setCompressUri(imageItem.getUri());
                    break process;
                } else {
                    //假如是外链，就先下载图片
                    setUploadDesc("正在下载站外图片...");
                    OkHttpClient client = VapCore.getInstance().getCachedClient();
                    Request request = new Request.Builder().url(imageItem.getUri()).build();
                    // The file name comes from nanoTime with a fixed .jpg suffix, whatever the
                    // remote format is.
                    String fileName = System.nanoTime() + ".jpg";
                    // The response body is streamed into app storage in 2 KB chunks. Both streams
                    // close through try-with-resources, and any IOException becomes a
                    // ProcessMediaException.
                    try (InputStream is = client.newCall(request).execute().body().byteStream()) {

                        File savePath = StorageUtils.getFile(context, "third_party_img", fileName);
                        try (FileOutputStream fos = new FileOutputStream(savePath)) {
                            byte[] buffer = new byte[2048];
                            int readCount = 0;
                            while ((readCount = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, readCount);
                            }
                            fos.flush();
                        }

                        //下载成功后，再更新Uri
                        updateDownloadUri(imageItem, UriHelper.toFileUri(savePath.getAbsolutePath()).toString());
                    } catch (IOException e) {
                        throw new ProcessMediaException(this, "下载第三方图片出错");
                    }

                }
            }

            //开始压缩
            if (imageItem.isGif()) {
                //gif不压缩，直接使用原图
                imageItem.setCompressUri(imageItem.getUri());
            } else {
                // GIFs skip this branch and upload the original file unchanged.
                setUploadDesc("正在压缩图片...");

                //假如这个item没有被修改过，且没有压缩数据
                if (ObjectUtils.equalsSafe(getUri(), imageItem.getUri()) && !imageItem.isCompressed()) {
                    logger.info(hashCode() + ": 开始压缩");
                    // The output extension follows the decoded format, with png as the fallback.
                    String compressFormat = ImageUtils.getImageExtension(imageItem.imageFormat, "png");

                    // 拿压缩路径
                    imageItem.setCompressUri(StorageUtils.getTempDir(imageItem.context));
                    if (imageItem.getCompressUri() == null) {
                        throw new ProcessMediaException(this, "无法创建压缩路径，可能是sd卡不存在");
                    }
                    imageItem.setCompressUri(new File(imageItem.getCompressUri(), UUID.randomUUID() + "." + compressFormat).getAbsolutePath());
                    imageItem.setCompressUri(UriHelper.toFileUri(imageItem.getCompressUri()).toString());


                    //开始压缩
                    try {
                        // The memory argument is a twelfth of the VM's maximum heap in bytes, so a
                        // 192 MiB heap passes 16 MiB. The watermark postprocessor receives both
                        // the live item and the copy.
                        float maxMemory = Runtime.getRuntime().maxMemory();
                        ImageUtils.compressImageToFileWithOptions(imageItem.getUri(),
                                imageItem.getCompressUri(),
                                new WatermarkPostprocessor(this, imageItem),
                                1200, maxMemory / 12.0f, true);
                        logger.info(hashCode() + ": 压缩成功: " + imageItem.getCompressUri());
                    } catch (Exception e) {
                        // Any failure while compressing, not only an IOException, is wrapped with
                        // the original cause kept.
                        e.printStackTrace();
                        throw new ProcessMediaException(this, "图片压缩失败，可能是sd卡不存在", e);
                    }
                }
            }
        }

        // 更新本条item的信息
        updateMediaExtra(imageItem);
        // The copy's results are passed back first, and then the live item's isCompressed decides
        // whether this step succeeded.
        if (!isCompressed()) {
            throw new ProcessMediaException(this, "图片压缩失败");
        }
    }

    /**
     * 从另一个item同步图片信息
     *
     * @param target 数据来源
     */
    @Override
    protected synchronized void update(MediaProcessItem target) {
        // The image-only fields are copied after the base ones. The description, font id and
        // collapse state are not copied, so working copies carry no description.
        super.update(target);
        if (target instanceof ImageItem) {
            ImageItem imageItem = (ImageItem) target;
            watered = imageItem.watered;
            imageFormat = imageItem.imageFormat;
            width = imageItem.width;
            height = imageItem.height;
            enableRich = imageItem.enableRich;
        }
    }

    /**
     * 下载成功后更新Uri，同时更新传入的item和当前item
     */
    protected synchronized void updateDownloadUri(ImageItem src, String newUri) {
        // The downloaded file replaces the URI on both the copy and the live item only if the live
        // item has not moved to another image in the meantime. The event lets the list rebind the
        // row.
        if (ObjectUtils.equalsSafe(getUri(), src.getUri())) {
            src.setUri(newUri);
            setUri(newUri);

            EventBus.getDefault().post(new OnBaseItemChangeEvent(this));
        }
    }

    protected void updateMetaDataAsync() {
        // The URI is captured now and handed to ImageSizeSubscriber, with callbacks run
        // immediately on the UI thread. Null or empty URIs are skipped.
        final String uri = getUri();
        if (!TextUtils.isEmpty(uri)) {
            Fresco.getImagePipeline().fetchEncodedImage(ImageRequest.fromUri(Uri.parse(uri)), ImageItem.this).subscribe(new ImageSizeSubscriber(ImageItem.this, uri), UiThreadImmediateExecutorService.getInstance());
        }
    }

    protected void updateMetaDataSync() {
        final String uri = getUri();
        if (!TextUtils.isEmpty(uri)) {
            // This is a blocking load of the encoded bytes, and a null result leaves the existing
            // metadata unchanged.
            EncodedImage encodedImage = BitmapLoader.loadEncodedImage(Uri.parse(uri));
            if (encodedImage != null) {
                try {
                    encodedImage.parseMetaData();
                    // Results are written under the item lock, and only if the URI is still the
                    // one that was loaded, so a late read cannot stamp an old image's size on a
                    // new one. Parse errors are swallowed, and the encoded image is closed in
                    // finally.
                    synchronized (ImageItem.this) {
                        if (ObjectUtils.equalsSafe(getUri(), uri)) {
                            imageFormat = encodedImage.getImageFormat();
                            width = encodedImage.getWidth();
                            height = encodedImage.getHeight();
                        }
                    }
                } catch (Exception e) {
                } finally {
                    encodedImage.close();
                }
            }
        }
    }

    //是否要加水印
    protected boolean isWatermarkSwitchOn() {
        // Watermarking requires a logged-in user, a loaded profile, and the image plugin's guide
        // having been shown.
        return AccountManager.isLoggedIn() && AccountManager.loadUserProfile() != null
                && ArticleImgItemPluginImpl.getGuideShown();
    }

    @Nullable
    protected JSONObject getRichExtraData() {
        // The method returns null when rich mode is off or RichTextExtraData reports itself empty,
        // so callers merge nothing into extra.
        JSONObject object = null;
        if (enableRich) {
            RichTextExtraData richData = new RichTextExtraData(getDesc(), getFontTypeId(), false);
            //没有样式时不写入extra
            if (!richData.isEmpty()) {
                object = (JSONObject) JSON.toJSON(richData);
            }
        }
        return object;
    }
}
