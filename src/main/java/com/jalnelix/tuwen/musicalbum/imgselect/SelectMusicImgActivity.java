/*
 * Lets the user pick up to picLimit images for a music album from a device image grid, then
 * compresses and uploads each pick. ImageSelectorPresenter loads the images into the grid through
 * showImages. Taps and deletions arrive as EventBus events that change selectedAdapter, whose
 * count drives the Next label. The preview and album-list screens return their results under
 * request codes 1 and 2, and the activity closes once a PreviewSuccessEvent is posted.
 */
package com.jalnelix.tuwen.musicalbum.imgselect;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.imageselector.GridSpacingItemDecoration;
import com.jalnelix.tuwen.imageselector.ImageSelectorPresenter;
import com.jalnelix.tuwen.imageselector.ImageSelectorView;
import com.jalnelix.tuwen.imageselector.SelectImgPreviewActivity;
import com.jalnelix.tuwen.imageselector.data.FolderSummary;
import com.jalnelix.tuwen.imageselector.data.ImageClickEvent;
import com.jalnelix.tuwen.imageselector.data.ImageFolder;
import com.jalnelix.tuwen.imageselector.data.ImageInfo;
import com.jalnelix.tuwen.model.data.NullableValue;
import com.jalnelix.tuwen.musicalbum.event.PreviewSuccessEvent;
import com.jalnelix.tuwen.musicalbum.imgselect.adapter.SelectMusicImgAdapter;
import com.jalnelix.tuwen.musicalbum.imgselect.adapter.SelectedImgAdapter;
import com.jalnelix.tuwen.musicalbum.vap.TemplateRespDTO;
import com.jalnelix.tuwen.mvp.MvpActivity;
import com.jalnelix.tuwen.mvp.MvpPresenter2;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.ui.view.UploadLoadingDialog;
import com.jalnelix.tuwen.utils.DensityUtils;
import com.jalnelix.tuwen.utils.ErrorUtils;
import com.jalnelix.tuwen.utils.ImageUtils;
import com.jalnelix.tuwen.utils.StorageUtils;
import com.jalnelix.tuwen.utils.ToastUtils;
import com.jalnelix.tuwen.utils.UriHelper;
import com.qualator.upload.api.UploadApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectMusicImgActivity extends MvpActivity implements ImageSelectorView, SelectMusicImgAdapter.SelectionListener {
    @BindView(R.id.select_music_img_next)
    protected TextView imgNext;
    @BindView(R.id.select_music_img_range)
    protected TextView imgRange;
    SelectMusicImgAdapter imgAdapter;
    @BindView(R.id.select_music_img_next_click)
    LinearLayout linearLayout;
    RecyclerView.LayoutManager gridLayoutManager;
    String frontTagId;
    SelectedImgAdapter selectedAdapter;
    RecyclerView.LayoutManager selectedLayoutManager;
    @BindView(R.id.tbr_sel_music_img)
    protected FrameLayout toolbar;
    @BindView(R.id.txt_sel_music_img_cancel)
    protected TextView tvContinue;
    @BindView(R.id.txt_sel_music_img_title)
    protected TextView tvFolder;
    TemplateRespDTO.ArticleTemplate template;
    @BindView(R.id.txt_sel_album)
    protected TextView txtAlbum;
    UploadLoadingDialog loadingDialog;
    /**
     * Upper bound on selected images; whenever the launching intent is present, it is replaced by
     * the template's picLimit.
     */
    int picLimit = 100;
    @BindView(R.id.rec_sel_img)
    protected RecyclerView rvImg;
    int uploadedCount = 0;
    @BindView(R.id.selected_music_img_list)
    protected RecyclerView selectedImgList;

    /**
     * Linear layout manager that catches an IndexOutOfBoundsException from a layout pass and
     * prints its stack trace instead of propagating it; the horizontal strip of selected images
     * uses it.
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {
        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @NonNull
    public MvpPresenter2 createPresenter() {
        return createImageSelectorPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so the image events below are received; onDestroy unregisters so
        // nothing is delivered to a destroyed activity.
        EventBus.getDefault().register(this);
        // Order matters: initData sets picLimit and creates the adapters, initLayout inflates the
        // views, and initViews binds them with ButterKnife, which needs the content view already
        // set; images are loaded only after the adapters exist.
        initData();
        initLayout();
        initViews();
        ((ImageSelectorPresenter) getPresenter()).loadAllImages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreviewImageEvent(ImageClickEvent event) {
        previewImage(event.info);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnMusicImageClickEvent(ImageInfoHolder holder) {
        // Events whose info is null are ignored, here and in the delete handler.
        if (holder.info != null) {
            // A tap only shows a toast once the selected count reaches picLimit; for example, with
            // picLimit 9 the tenth tap is not added.
            if (this.selectedAdapter.getItemCount() < this.picLimit) {
                this.selectedAdapter.addImage(holder.info);
                updateNextCount();
                this.selectedImgList.smoothScrollToPosition(this.selectedAdapter.getItemCount());
                return;
            }
            ToastUtils.showToast(this, "当前已选择" + this.picLimit + "张");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnMusicImageDeleteEvent(ImageInfoBox deleteHolder) {
        if (deleteHolder.info != null) {
            this.selectedAdapter.removeImage(deleteHolder.info);
            updateNextCount();
        }
    }

    private void updateNextCount() {
        this.imgNext.setText(String.valueOf(this.selectedAdapter.getItemCount()));
    }

    /**
     * Reads the selected_album parcelable list from a result intent: a null intent or a missing
     * extra returns null, and otherwise ImageFolder.collectImages turns the list into images.
     */
    public static List<ImageInfo> getSelectedImages(Intent data) {
        ArrayList result;
        if (data != null) {
            result = data.getParcelableArrayListExtra("selected_album");
        } else {
            result = null;
        }
        if (result == null) {
            return null;
        }
        return ImageFolder.collectImages(result);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls see the newest launch data.
        setIntent(intent);
    }

    void initData() {
        if (getIntent() != null) {
            this.template = (TemplateRespDTO.ArticleTemplate) getIntent().getSerializableExtra("img_selector_template_info");
            // The template extra is required here, because picLimit is read from it directly.
            this.picLimit = this.template.picLimit;
            this.frontTagId = getIntent().getStringExtra("front_tagId");
        }
        this.imgAdapter = new SelectMusicImgAdapter();
        this.gridLayoutManager = new GridLayoutManager(this, 4);
        this.selectedAdapter = new SelectedImgAdapter();
        // The layout is not reversed.
        this.selectedLayoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    }

    void initLayout() {
        setContentView(R.layout.activity_select_music_img);
    }

    void initViews() {
        ButterKnife.bind(this);
        this.imgRange.setText("1~" + this.picLimit + "张都能拼哦");
        this.imgAdapter.setListener(this);
        this.rvImg.setLayoutManager(this.gridLayoutManager);
        this.rvImg.setAdapter(this.imgAdapter);
        this.rvImg.addItemDecoration(new GridSpacingItemDecoration(DensityUtils.dp2px(this, 2.5f)));
        this.selectedImgList.setLayoutManager(this.selectedLayoutManager);
        this.selectedImgList.setAdapter(this.selectedAdapter);
    }

    @OnClick({2131821037})
    void toAlbumList() {
        // Opens the album list with the current selection grouped by folder; its result comes back
        // under request code 2.
        PageRouter.openMusicImageAlbumList(this, ImageFolder.groupByFolder(this.selectedAdapter.getImages()), this.picLimit, 2);
    }

    @OnClick({2131821035})
    void onCancelClick() {
        finish();
    }

    @NonNull
    public ImageSelectorPresenter createImageSelectorPresenter() {
        return new ImageSelectorPresenter(this);
    }

    @Override
    public void showError(String errorMessage) {
        ToastUtils.showToast(this, errorMessage);
    }

    @Override
    public void showImages(String folder, List<ImageInfo> images) {
        this.tvFolder.setText(folder);
        this.imgAdapter.setImages(images);
    }

    @Override
    public void showFolders(List<FolderSummary> list) {
    }

    public void previewImage(ImageInfo info) {
        // With no image given, the preview shows the grid adapter's selected images; with one, it
        // shows all grid images and passes the clicked one too. The current picks and picLimit go
        // along, and the result returns under request code 1.
        startActivityForResult(SelectImgPreviewActivity.createIntent(this, info == null ? this.imgAdapter.getSelectedImages() : this.imgAdapter.getImages(), this.selectedAdapter.getImages(), info, this.picLimit), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String folderName;
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // A preview result replaces the whole selection instead of merging with it.
                this.selectedAdapter.replaceImages(SelectImgPreviewActivity.parseSelectedImages(data));
                updateNextCount();
                this.selectedImgList.smoothScrollToPosition(this.selectedAdapter.getItemCount());
            }
        } else if (requestCode != 2) {
        } else {
            if (resultCode == RESULT_OK) {
                // An album-list result replaces the grid images, and the folder label takes the
                // folder name of the first returned image.
                List<ImageInfo> images = getSelectedImages(data);
                folderName = images.get(0).getFolder().getName();
                this.tvFolder.setText(folderName);
                this.imgAdapter.setImages(images);
                return;
            }
            // Cancelling the album list closes this screen as well.
            if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    @OnClick({2131821503})
    void previewMusicAlbum() {
        // Uploading needs at least one selected image, which also keeps the 100 / count below from
        // dividing by zero.
        if (this.selectedAdapter.getItemCount() == 0) {
            ToastUtils.showToast(this, "请至少选择一张图片");
            return;
        }
        int count = this.selectedAdapter.getImages().size();
        // The first progress step is image 1 of count at 100 / count percent in integer division;
        // for example, 3 images give 33, and more than 100 images give 0.
        showUploadProgress(formatUploadProgress(0, count), 100 / count);
        // Each selected image is compressed and then uploaded on the io scheduler, one after
        // another, and each resulting URL reaches MusicImgObserver on the main thread; an
        // exception from either step ends the stream with an error.
        Observable.fromIterable(this.selectedAdapter.getImages()).subscribeOn(Schedulers.io()).map(info -> compressImage(info)).map(path -> uploadImage(path)).observeOn(AndroidSchedulers.mainThread()).subscribe(new MusicImgObserver(this, count));
    }

    public void showUploadProgress(String msg, int percent) {
        // The dialog is built once and reused until dismissed; cancelling it finishes the
        // activity.
        if (this.loadingDialog == null) {
            this.loadingDialog = new UploadLoadingDialog(this);
            this.loadingDialog.setCancelable(true);
            this.loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    SelectMusicImgActivity.this.finish();
                }
            });
            this.loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clears the field only if it still points at this dialog, so a dialog created
                    // later is not lost.
                    if (dialog == SelectMusicImgActivity.this.loadingDialog) {
                        SelectMusicImgActivity.this.loadingDialog = null;
                    }
                }
            });
        }
        // Goes through runOnUiThread so the dialog is shown on the main thread whatever thread
        // calls this; the show is skipped once the activity is destroyed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!SelectMusicImgActivity.this.isDestroyed()) {
                    SelectMusicImgActivity.this.loadingDialog.show();
                    SelectMusicImgActivity.this.loadingDialog.updateProgress(msg, percent);
                }
            }
        });
    }

    public void dismissUploadDialog() {
        // Does nothing when there is no dialog or the activity is finishing or destroyed.
        if (this.loadingDialog != null && !isFinishing() && !isDestroyed()) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    String formatUploadProgress(int currentCount, int total) {
        StringBuilder append = new StringBuilder().append("正在上传图片");
        // currentCount is zero-based and shown one-based, so (0, 5) yields the prefix followed by
        // 1/5.
        int i = currentCount + 1;
        append.append(i).append('/').append(total);
        return append.toString();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreviewMusicAlbumSuccessEvent(PreviewSuccessEvent event) {
        // PreviewCallback posts this event after a successful preview, so this screen closes then.
        finish();
    }

    // Compresses the image into a new cache file and returns its path
    private String compressImage(ImageInfo info) {
        String extension;
        try {
            // The extension is the text after the last dot; a name with no dot yields the whole
            // name (IMG_1 gives IMG_1), and any exception falls back to png.
            String name = new File(info.getPath()).getName();
            extension = name.substring(name.lastIndexOf(".") + 1);
        } catch (Exception e) {
            e.printStackTrace();
            extension = "png";
        }
        String cacheDir = StorageUtils.getCacheDir(this);
        // A random UUID name in the cache dir keeps each compressed copy from overwriting another.
        String targetPath = new File(cacheDir, UUID.randomUUID() + "." + extension).getAbsolutePath();
        float maxMemory = Runtime.getRuntime().maxMemory();
        // The last argument is one twelfth of the maximum heap; for example, 268435456 bytes gives
        // about 22369621.
        File file = ImageUtils.compressImageToFile(info.getPath(), targetPath, null, 1200, maxMemory / 12.0F);
        // A missing or non-regular output file becomes a MessageException, which ends the upload
        // stream with an error.
        if (file == null || !file.exists() || !file.isFile()) {
            throw new ErrorUtils.MessageException("压缩图片异常");
        }
        return file.getAbsolutePath();
    }

    // Uploads the file and returns the uploaded image url; cached copies are deleted afterwards
    private String uploadImage(String path) {
        NullableValue result = new NullableValue<>();
        NullableValue error = new NullableValue<>();
        // result and error are read right after this call returns, so only values the callbacks
        // set by then are seen.
        UploadApi.uploadImage(this, UploadApi.newRandomId(), new File(path), new MusicImgUploadCallback(this, result, error),
                new ImgUploadListener(this));
        // The error is checked before the result, so a failure wins even if a URL was also set,
        // and in that case the compressed file stays in place.
        if (error.getValue() != null) {
            throw (ErrorUtils.MessageException) error.getValue();
        }
        // After an upload without error, files inside the app cache, such as the compressed
        // copies, are deleted.
        if (StorageUtils.isCacheFile(UriHelper.parseUriOrNull(path).toString())) {
            new File(path).delete();
        }
        // A missing URL without an error still counts as a failure.
        if (result.getValue() == null) {
            throw new ErrorUtils.MessageException("图片上传失败");
        }
        return (String) result.getValue();
    }
}
