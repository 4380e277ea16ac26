/*
 * Image picker screen that lets the user choose up to a maximum number of local images, optionally
 * crop a single one, and returns the chosen file paths. Setup reads limits and crop options from
 * intent extras, binds a three-column grid and asks ImageSelectorPresenter to load all images,
 * whose results arrive through showImages, showFolders and showError. ImageSelectAdapter owns the
 * selection, asking canSelect and canDeselect and reporting changes to onSelectionChanged.
 * Preview, camera and crop screens answer through onActivityResult under request codes 1, 2 and 3;
 * a completed pick stores paths under select_imgs for getSelectedImgs.
 */
package com.jalnelix.tuwen.imageselector;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvolin.compat.permission.PermissionRequest;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.imageselector.adapter.AlbumAdapter;
import com.jalnelix.tuwen.imageselector.adapter.ImageSelectAdapter;
import com.jalnelix.tuwen.imageselector.crop.CropImgActivity;
import com.jalnelix.tuwen.imageselector.data.FolderSummary;
import com.jalnelix.tuwen.imageselector.data.ImageClickEvent;
import com.jalnelix.tuwen.imageselector.data.ImageFolder;
import com.jalnelix.tuwen.imageselector.data.ImageInfo;
import com.jalnelix.tuwen.imageselector.data.ImageSelectedEvent;
import com.jalnelix.tuwen.imageselector.data.TakePhotoEvent;
import com.jalnelix.tuwen.mvp.MvpActivity;
import com.jalnelix.tuwen.mvp.MvpPresenter2;
import com.jalnelix.tuwen.utils.DensityUtils;
import com.jalnelix.tuwen.utils.ImageUtils;
import com.jalnelix.tuwen.utils.ToastUtils;
import com.jalnelix.tuwen.utils.UriHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectImgActivity extends MvpActivity
        implements ImageSelectAdapter.ImageSelectListener,
        ImageSelectorView {

    @BindView(R.id.txt_sel_img_title)
    protected TextView tvFolder;
    @BindView(R.id.txt_sel_img_continue)
    protected TextView tvContinue;
    @BindView(R.id.txt_preview)
    protected TextView tvPreview;
    @BindView(R.id.rec_sel_img)
    protected RecyclerView rvImg;
    @BindView(R.id.tbr_sel_img)
    protected Toolbar toolbar;
    @BindView(R.id.txt_album_select)
    protected TextView txtSelectAlbumName;

    /**
     * Holds both the displayed images and the current selection; every selection check and result
     * in this class reads from it.
     */
    ImageSelectAdapter adapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Defaults to 1 when no extra is given; 1 switches canSelect to replace-on-pick and is the
     * only value that enables cropping.
     */
    int maxCount = 1;
    private boolean cropCircle = false;
    /**
     * Zero means no fixed-ratio crop; a non-zero value, read only in single mode, is passed to
     * CropImgActivity as the crop ratio.
     */
    private float cropRatio = 0f;
    /**
     * Currently shown album sheet, or null; showFolders dismisses an old one before building a new
     * one, and a folder pick nulls it.
     */
    BottomSheetDialog mAlbumDialog;
    /**
     * Photo file path checked when a camera result arrives with request code 2; an empty path
     * skips adding the image to the grid.
     */
    String currentPhotoPath;

    @NonNull
    public ImageSelectorPresenter createPresenter() {
        return new ImageSelectorPresenter(this);
    }

    @NonNull
    public MvpPresenter2 providePresenter() {
        // Delegates to createPresenter, so each call builds a new presenter bound to this view.
        return createPresenter();
    }

    public static Intent createIntent(Context context, int maxCount) {
        return createIntent(context, maxCount, true);
    }

    public static Intent createIntent(Context context, int maxCount, boolean gifEnable) {
        Intent intent = new Intent(context, SelectImgActivity.class);
        intent.putExtra("img_selector_max_count", maxCount);
        intent.putExtra("gif_enable", gifEnable);
        return intent;
    }

    public static Intent createCircleCropIntent(Context context, boolean cropCircle) {
        Intent intent = new Intent(context, SelectImgActivity.class);
        // Forcing a maximum of 1 is what lets readIntentExtras honour crop_circle; GIFs are
        // excluded from the list.
        intent.putExtra("img_selector_max_count", 1);
        intent.putExtra("crop_circle", cropCircle);
        intent.putExtra("gif_enable", false);
        return intent;
    }

    public static Intent createRatioCropIntent(Context context, float cropRatio) {
        Intent intent = new Intent(context, SelectImgActivity.class);
        // Same single-image rule as the circle variant; a ratio of 1.5f, for example, reaches the
        // crop screen unchanged because selectFinish only substitutes 1f for zero.
        intent.putExtra("img_selector_max_count", 1);
        intent.putExtra("extra_crop_ratio", cropRatio);
        intent.putExtra("gif_enable", false);
        return intent;
    }

    public static List<String> getSelectedImgs(Intent data) {
        // Null when no result intent came back, for instance when the user left through the
        // toolbar without completing.
        return data == null ? null : data.getStringArrayListExtra("select_imgs");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must happen before ImageClickEvent, ImageSelectedEvent or TakePhotoEvent
        // can arrive; onDestroy unregisters.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        // The adapter and layout manager must exist before bindViews attaches them, and
        // ButterKnife binding in bindViews needs the layout set just before it; loading images
        // comes last so the grid is ready for the results.
        initAdapter();
        readIntentExtras();
        setContentLayout();
        bindViews();
        ((ImageSelectorPresenter) getPresenter()).loadAllImages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreviewImageEvent(ImageClickEvent event) {
        openPreview(event.info);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageSelectChangeEvent(ImageSelectedEvent event) {
        // Applies a selection change posted as an event to the adapter, which then reports it back
        // through onSelectionChanged.
        if (event.selected) {
            adapter.select(event.info);
        } else {
            adapter.deselect(event.info);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestTakePhoto(TakePhotoEvent event) {
        // Camera and storage permissions are asked together; SelectImgPermissionListener receives
        // the outcome.
        PermissionRequest.forActivity(this)
                .addPermissions(new String[]{"android.permission.CAMERA"})
                .addPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                .setCallback(new SelectImgPermissionListener(this))
                .request();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets readIntentExtras read the new limits; the grid, layout
        // and loaded images are not rebuilt.
        setIntent(intent);
        readIntentExtras();
    }

    void initAdapter() {
        adapter = new ImageSelectAdapter();
        layoutManager = new GridLayoutManager(this, 3);
    }

    void readIntentExtras() {
        Intent intent = getIntent();
        maxCount = intent.getIntExtra("img_selector_max_count", maxCount);
        // Circle crop needs single mode: with createIntent(ctx, 9) and crop_circle set to true the
        // result is still false.
        cropCircle = maxCount == 1 && intent.getBooleanExtra("crop_circle", cropCircle);
        // The ratio extra is read only in single mode; otherwise the previous value, 0 at first,
        // is kept.
        cropRatio = maxCount == 1? intent.getFloatExtra("extra_crop_ratio", cropRatio) : cropRatio;
        ((ImageSelectorPresenter) getPresenter()).setIncludeGif(intent.getBooleanExtra("gif_enable", true));
    }

    void setContentLayout() {
        setContentView(R.layout.activity_select_img);
    }

    void bindViews() {
        ButterKnife.bind(this);
        adapter.setListener(this);
        rvImg.setLayoutManager(layoutManager);
        rvImg.setAdapter(adapter);
        RecyclerView.ItemDecoration dividerItemDecoration =
                new GridSpacingItemDecoration(DensityUtils.dp2px(this, 2.5f));
        rvImg.addItemDecoration(dividerItemDecoration);
        toolbar.setNavigationOnClickListener(v -> finish());
        updateButtons(0);
    }

    @OnClick(R.id.txt_sel_img_continue)
    void selectFinish() {
        // Cropping uses only the first selected image, and a circle crop with no ratio gets 1f;
        // the crop screen answers under request code 3.
        if ((cropCircle || cropRatio != 0f) && adapter.getSelected().size() > 0) {
            int cropRequestCode = 3;
            startActivityForResult(CropImgActivity.createIntent(this,
                    UriHelper.toFileUri(adapter.getSelected().get(0).getPath()).toString(),
                    cropRatio != 0f? cropRatio : 1f),
                    cropRequestCode);
        } else {
            finishWithSelection(adapter.getSelected());
        }
    }

    @OnClick(R.id.txt_album_select)
    void selectAlbum() {
        ((ImageSelectorPresenter) getPresenter()).loadFolderGroups();
    }

    @OnClick(R.id.txt_preview)
    void onPreviewClick() {
        // Null tells openPreview to page through the selected images only.
        openPreview((ImageInfo) null);
    }

    /**
     * With 2 of a maximum 9 selected, the complete label gets (2/9) appended and the preview label
     * gets (2).
     */
    protected void updateButtons(int selectCount) {
        if (selectCount == 0) {
            tvContinue.setSelected(false);
            tvContinue.setEnabled(false);
            tvContinue.setText(R.string.complete);
            tvPreview.setEnabled(false);
            tvPreview.setText(getString(R.string.preview));
        } else {
            tvContinue.setSelected(true);
            tvContinue.setEnabled(true);
            tvContinue.setText(String.format(Locale.getDefault(), getString(R.string.complete) + "(%d/%d)", selectCount, maxCount));
            tvPreview.setEnabled(true);
            tvPreview.setText(String.format(Locale.getDefault(), getString(R.string.preview) + "(%d)", selectCount));
        }
    }

    @Override
    public void showError(String message) {
        ToastUtils.showToast(this, message);
    }

    @Override
    public void showImages(String name, List<ImageInfo> images) {
        tvFolder.setText(name);
        txtSelectAlbumName.setText(name);
        adapter.setItems(images);
    }

    @Override
    public void showFolders(List<FolderSummary> folders) {
        if (mAlbumDialog != null) {
            // An old sheet is dismissed first so two album sheets never stack.
            mAlbumDialog.dismiss();
        }
        AlbumAdapter albumAdapter = new AlbumAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mAlbumDialog = new BottomSheetDialog(this);
        RecyclerView albumListView = new RecyclerView(this);
        albumListView.setBackgroundResource(R.color.bg_sel_img_album);
        albumListView.setAdapter(albumAdapter);
        albumListView.setLayoutManager(layoutManager);
        mAlbumDialog.setContentView(albumListView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        ));
        albumAdapter.setItems(folders);
        mAlbumDialog.show();
        // Picking a folder closes and forgets the sheet before asking the presenter for that
        // folder's images.
        albumAdapter.setListener(folder -> {
            if (mAlbumDialog != null) {
                mAlbumDialog.dismiss();
                mAlbumDialog = null;
            }
            ((ImageSelectorPresenter) getPresenter()).showFolderImages(folder);
        });
    }

    @Override
    public boolean canSelect(ImageInfo info) {
        boolean cssOk = true;
        // In single mode the old selection is cleared and the pick always allowed, so a tap
        // replaces it; with maxCount 9 and 9 already chosen, the toast shows and false blocks a
        // tenth.
        if (maxCount == 1) {
            adapter.clearSelected();
        } else {
            cssOk = adapter.getSelected().size() < maxCount;
            if (!cssOk) {
                ToastUtils.showToast(this, String.format("一次最多选择%d张图片哦", maxCount));
            }
        }
        return cssOk;
    }

    @Override
    public boolean canDeselect(ImageInfo info) {
        return true;
    }

    @Override
    public void onSelectionChanged(List<ImageInfo> selected) {
        updateButtons(selected.size());
    }

    public void openPreview(ImageInfo imageInfo) {
        // With an image the pager gets every grid item, without one only the selection; the
        // current selection and maxCount go along in both cases.
        Intent intent = SelectImgPreviewActivity.createIntent(
                this,
                imageInfo == null ? adapter.getSelected() : adapter.getItems(),
                adapter.getSelected(),
                imageInfo, maxCount);
        int previewRequestCode = 1;
        startActivityForResult(intent, previewRequestCode);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int previewRequestCode = 1;
        int takePhotoRequestCode = 2;
        int cropRequestCode = 3;

        if (requestCode == previewRequestCode) {
            if (resultCode == RESULT_OK) {
                // Selection is replaced wholesale by what the preview returned, and the buttons
                // are refreshed here directly.
                adapter.setSelected(SelectImgPreviewActivity.parseSelectedImages(data));
                updateButtons(adapter.getSelected().size());
            }
        } else if (requestCode == takePhotoRequestCode) {
            if (resultCode == RESULT_OK) {
                ImageUtils.scanMediaFile(this, UriHelper.toFileUri(currentPhotoPath));
                //添加到相册
                if (!TextUtils.isEmpty(currentPhotoPath)) {
                    // The photo gets a fresh ImageInfo holding its file name and a folder set to
                    // the parent directory, timestamped now, and is put first in the grid without
                    // being selected.
                    ImageInfo image = new ImageInfo();
                    ImageFolder folder = new ImageFolder();
                    File file = new File(currentPhotoPath);
                    folder.setDirPath(file.getParentFile().getAbsolutePath());
                    image.setFileName(file.getName());
                    image.setDateAdded(System.currentTimeMillis());
                    image.setDateModified(image.getDateAdded());
                    folder.addImage(image);
                    adapter.addItem(0, image);
                }
            }
        } else if (requestCode == cropRequestCode) {
            if (resultCode == RESULT_OK) {
                // Only the cropped file's path is returned, in place of the original selection.
                final Uri resultUri = CropImgActivity.getResultUri(data);
                ArrayList<String> result = new ArrayList<>();
                result.add(resultUri.getPath());
                setResultAndFinish(result);
            }
        }
    }

    protected void finishWithSelection(List<ImageInfo> selected) {
        ArrayList<String> result = new ArrayList<>();
        for (ImageInfo info : selected) {
            result.add(info.getPath());
        }
        setResultAndFinish(result);
    }

    protected void setResultAndFinish(ArrayList<String> result) {
        // The result is RESULT_OK with the path list under the same key getSelectedImgs reads.
        Intent intent = new Intent();
        intent.putExtra("select_imgs", result);
        setResult(RESULT_OK, intent);
        finish();
    }
}
