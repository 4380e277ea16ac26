/*
 * Shows the device's image folders above a horizontal strip of images that were already chosen.
 * onCreate registers on EventBus, reads the incoming selection and the maximum count, and builds
 * the adapters. It then inflates and binds the views and asks the presenter to load images and
 * folder groups. Tapping a folder returns its folder list as "selected_album" and closes the
 * screen, while cancel returns RESULT_CANCELED. Delete taps in the strip arrive as ImageInfoBox
 * events and shrink both the strip and its counter.
 */
package com.jalnelix.tuwen.musicalbum.photoAlbum;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.app.widget.decoration.DividerDecoration;
import com.jalnelix.tuwen.imageselector.ImageSelectorPresenter;
import com.jalnelix.tuwen.imageselector.ImageSelectorView;
import com.jalnelix.tuwen.imageselector.adapter.AlbumAdapter;
import com.jalnelix.tuwen.imageselector.data.FolderSummary;
import com.jalnelix.tuwen.imageselector.data.ImageFolder;
import com.jalnelix.tuwen.imageselector.data.ImageInfo;
import com.jalnelix.tuwen.mvp.MvpActivity;
import com.jalnelix.tuwen.mvp.MvpPresenter2;
import com.jalnelix.tuwen.musicalbum.imgselect.ImageInfoBox;
import com.jalnelix.tuwen.musicalbum.imgselect.adapter.SelectedImgAdapter;
import com.jalnelix.tuwen.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumListActivity extends MvpActivity implements ImageSelectorView {


    @BindView(R.id.txt_sel_music_img_cancel)
    protected TextView txtCancel;

    @BindView(R.id.album_list)
    protected RecyclerView albumList;

    @BindView(R.id.select_music_img_range)
    protected TextView imgRange;

    @BindView(R.id.select_music_img_next)
    protected TextView imgNext;

    @BindView(R.id.selected_music_img_list)
    protected RecyclerView selectedImgList;

    @BindView(R.id.next_text)
    TextView textViewNext;

    AlbumAdapter albumAdapter;
    RecyclerView.LayoutManager albumLayoutManager;

    SelectedImgAdapter selectedImgAdapter;
    RecyclerView.LayoutManager selectedLayoutManager;

    /**
     * Starts as an empty list, so the strip still has a list when no selection is passed in.
     */
    List<ImageInfo> selectedImgs = new ArrayList<>();
    /**
     * Comes from the caller and defaults to 9; here it is only shown in the range label.
     */
    int maxCount;
    /**
     * Equals selectedImgs.size() at the start; after that only delete events lower it, and imgNext
     * shows its value.
     */
    int selectedCount = 0;

    @NonNull
    @Override
    public MvpPresenter2 createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so a destroyed screen stops receiving delete
        // events.
        EventBus.getDefault().register(this);
        initData();

        // Views are bound only after initData, because initView reads the counts and adapters that
        // initData sets up.
        setContentView(R.layout.activity_select_music_image_album);
        initView();
        ((ImageSelectorPresenter) getPresenter()).loadAllImages();
        ((ImageSelectorPresenter) getPresenter()).loadFolderGroups();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.txt_sel_music_img_cancel)
    void back() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @NonNull
    public ImageSelectorPresenter newPresenter() {
        return new ImageSelectorPresenter(this);
    }

    @Override
    public void showFolders(List<FolderSummary> albums) {
        // Each time folders arrive, the items and the tap listener are both replaced.
        albumAdapter.setItems(albums);

        ArrayList selectedAlbum = new ArrayList<>();
        albumAdapter.setListener(folder -> {
            // Appends every entry of the tapped folder's list, then returns them with RESULT_OK
            // and closes the screen.
            selectedAlbum.addAll(folder.folders);

            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("selected_album", selectedAlbum);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    /**
     * Runs on the main thread because it updates the adapter and a TextView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnMusicImageDeleteEvent(ImageInfoBox event) {

        // An event with no image is ignored, so the count does not drop.
        if (event.info != null) {
            selectedImgAdapter.removeImage(event.info);
            // Example: with 3 images passed in, one delete makes selectedCount 2 and imgNext shows
            // "2".
            --selectedCount;
            imgNext.setText("" + selectedCount);
        }
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showToast(this, msg);
    }

    void initData() {
        // With no "select_imgs" extra, the strip starts empty.
        if (getIntent() != null) {

            // collectImages flattens the passed folders into the image list, and the count starts
            // at that list's size.
            ArrayList<ImageFolder> tmpList = getIntent().getParcelableArrayListExtra("select_imgs");
            if (tmpList != null) {
                selectedImgs = ImageFolder.collectImages(tmpList);
                selectedCount = selectedImgs.size();
            }
            maxCount = getIntent().getIntExtra("img_selector_max_count", 9);
        }

        // The adapters are always created.
        albumAdapter = new AlbumListAdapter();
        albumLayoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);

        selectedImgAdapter = new SelectedImgAdapter();
        selectedLayoutManager = new LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false);
    }

    void initView() {
        ButterKnife.bind(this);
        textViewNext.setVisibility(View.GONE);
        // Example: with the default maxCount of 9, the label starts "1~9" and ends with the fixed
        // suffix.
        imgRange.setText("1~" + maxCount + "张都能拼哦");

        albumList.setLayoutManager(albumLayoutManager);
        albumList.addItemDecoration(new DividerDecoration(this, 1));
        albumList.setAdapter(albumAdapter);


        selectedImgList.setLayoutManager(selectedLayoutManager);
        selectedImgList.setAdapter(selectedImgAdapter);
        // Gives the strip the list from initData, and an empty list leaves the strip blank.
        selectedImgAdapter.setImages(selectedImgs);
        imgNext.setText(String.valueOf(selectedCount));
    }

    @Override
    public void showImages(String path, List<ImageInfo> imageInfos) {

    }
}
