/*
 * Full-screen preview that pages through a list of images and lets the user toggle selection up to
 * a limit. Each toggle is posted as an ImgSelectEvent. The current selection is returned as the
 * activity result whenever the screen finishes. The image list comes from a static field filled by
 * createIntent, or else from a folder list extra. onCreate reads the data before building views,
 * and PreviewPageListener keeps the title, choose state and owner text in step while paging.
 */
package com.jalnelix.tuwen.imageselector;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvolin.compat.BaseActivity;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.imageselector.data.ImageFolder;
import com.jalnelix.tuwen.imageselector.data.ImageInfo;
import com.jalnelix.tuwen.model.eventbus.ImgSelectEvent;
import com.jalnelix.tuwen.utils.ObjectUtils;
import com.jalnelix.tuwen.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class SelectImgPreviewActivity extends BaseActivity {
    /**
     * Holds the list passed to createIntent in a static field rather than in the intent, until the
     * screen finishes. initData uses it before any folder list passed as an extra.
     */
    private static List<ImageInfo> cachedImages;
    PreviewPagerAdapter adapter;
    ImageInfo currentImage;
    @BindView(R.id.tool_bar)
    Toolbar toolbar;
    @BindView(R.id.txt_sel_img_preview_title)
    TextView txtTitle;
    @BindView(R.id.txt_sel_img_continue)
    TextView txtComplete;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.txt_choose)
    TextView txtChoose;
    @BindView(R.id.txt_already_select)
    TextView txtAlreadySelect;
    @BindView(R.id.txt_owner)
    TextView owner;
    private int maxSelectSize;
    private List<ImageInfo> selectedImages;
    private List<String> alreadySelected;
    private boolean hideSelection;

    /**
     * Copies mInfos into a new list, so sorting in initData does not reorder the caller's list.
     * The current image is passed by path and found again by path in initViews. The extras
     * "already_selected", "force_not_show_sel" and "img_folder_list" are read but not set here.
     */
    public static Intent createIntent(Context context,
                                      List<ImageInfo> mInfos,
                                      List<ImageInfo> selectedImages,
                                      ImageInfo currentImage,
                                      int maxSelectSize) {
        Intent intent = new Intent(context, SelectImgPreviewActivity.class);
        List<ImageInfo> tmp = new ArrayList<>();
        tmp.addAll(mInfos);
        cachedImages = tmp;
        if (selectedImages != null) {
            intent.putParcelableArrayListExtra("select_img_info_list", ImageInfo.copyList(selectedImages));
        }

        if (currentImage != null) {
            intent.putExtra("current_img_list", currentImage.getPath());
        }

        intent.putExtra("max_select_size", maxSelectSize);
        return intent;
    }

    /**
     * Compares the image's file name with the string list; a null or empty list means nothing is
     * already selected.
     */
    private boolean isAlreadySelected(ImageInfo imageInfo) {
        if (alreadySelected == null || alreadySelected.size() == 0) {
            return false;
        }

        for (String selected : alreadySelected) {
            if (selected.equals(imageInfo.getFileName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reads the selected images from the result intent of this activity.
     */
    public static List<ImageInfo> parseSelectedImages(Intent intent) {
        return intent.getParcelableArrayListExtra("res_select_img_info_list");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_img_preview);
        ButterKnife.bind(this);
        initData();
        initViews();
    }

    private void initData() {
        // With no "max_select_size" extra the limit is 0, so every add attempt shows the limit
        // toast.
        maxSelectSize = getIntent().getIntExtra("max_select_size", 0);
        selectedImages = getIntent().getParcelableArrayListExtra("select_img_info_list");
        alreadySelected = (List<String>) getIntent().getSerializableExtra("already_selected");
        hideSelection = getIntent().getBooleanExtra("force_not_show_sel", false);
        if (selectedImages == null) {
            selectedImages = new ArrayList<>();
        }
        List<ImageInfo> images = null;
        // The static cache wins over the folder extra; with neither, the pager gets an empty list.
        if (cachedImages != null) {
            images = cachedImages;
        } else if (getIntent().hasExtra("img_folder_list")) {
            List<ImageFolder> folders = getIntent().getParcelableArrayListExtra("img_folder_list");
            images = ImageFolder.collectImages(folders);
        }
        if (images == null) {
            images = new ArrayList<>();
        }
        // Sorts newest first by dateAdded, in place; for the cached list this reorders the copy
        // made in createIntent.
        Collections.sort(images, new ImageDateComparator());
        adapter = new PreviewPagerAdapter();
        adapter.setImages(images);
    }

    private void initViews() {
        toolbar.setOnClickListener(v -> finish());
        viewPager.setAdapter(adapter);
        // Searches from the end, so if two entries share the path, the higher index wins. Example:
        // matches at 2 and 5 select 5.
        String currentSel = getIntent().getStringExtra("current_img_list");
        if (currentSel != null && adapter.getImages() != null) {
            int pos = -1;
            for (int i = adapter.getImages().size() - 1; i >= 0; i--) {
                if (ObjectUtils.equalsSafe(adapter.getImages().get(i).getPath(), currentSel)) {
                    pos = i;
                    break;
                }
            }
            // If the path is given but not found, currentImage stays null and the screen finishes
            // below.
            if (pos >= 0) {
                currentImage = adapter.getImages().get(pos);
                viewPager.setCurrentItem(pos);
            }
        } else {
            if (currentImage == null && adapter.getImages().size() > 0) {
                currentImage = adapter.getImages().get(0);
            }
        }


        // An empty list or an unmatched path ends here, before any listener is attached.
        if (currentImage == null) {
            finish();
            return;
        }
        updateOwnerText();
        updateChooseState(currentImage);
        viewPager.addOnPageChangeListener(new PreviewPageListener(this));
        txtChoose.setOnClickListener((v) -> {
            if (currentImage != null) {
                // Example with maxSelectSize 9: removing posts event code 2; adding is allowed
                // while fewer than 9 are selected and posts code 1; a 10th attempt only shows the
                // toast.
                if (selectedImages.contains(currentImage)) {
                    selectedImages.remove(currentImage);
                    EventBus.getDefault().post(new ImgSelectEvent(2, currentImage));
                } else {
                    if (selectedImages.size() < maxSelectSize) {
                        selectedImages.add(currentImage);
                        EventBus.getDefault().post(new ImgSelectEvent(1, currentImage));
                    } else {
                        ToastUtils.showToast(this, String.format("一次最多选择%d张图片哦", maxSelectSize));
                    }
                }
                refreshState();
            }
        });

        txtComplete.setOnClickListener((v) -> finish());
        refreshState();
    }

    /**
     * Has three outcomes: both controls hidden when selection is off, the "already selected" label
     * instead of the choose button for images in alreadySelected, else the choose button.
     */
    final void updateChooseState(ImageInfo image) {
        if (hideSelection) {
            txtChoose.setVisibility(View.GONE);
            txtAlreadySelect.setVisibility(View.GONE);
        } else {
            if (isAlreadySelected(image)) {
                txtChoose.setVisibility(View.GONE);
                txtAlreadySelect.setVisibility(View.VISIBLE);
            } else {
                txtChoose.setVisibility(View.VISIBLE);
                txtAlreadySelect.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the source directory only for a checked image whose folder has a non-empty directory
     * path.
     */
    final void updateOwnerText() {
        if (currentImage.isChecked() && currentImage != null && currentImage.getFolder() != null && !TextUtils.isEmpty(currentImage.getFolder().getDirPath())) {
            owner.setVisibility(View.VISIBLE);
            owner.setText("来自 " + currentImage.getFolder().getDirPath());
        } else {
            owner.setVisibility(View.GONE);
        }
    }

    /**
     * Orders images by descending dateAdded. It compares the values instead of subtracting them,
     * so long values never get cut down to int. Example: 200 vs 100 gives -1, so the newer image
     * comes first.
     */
    class ImageDateComparator implements Comparator<ImageInfo> {
        @Override
        public int compare(ImageInfo o1, ImageInfo o2) {
            return compareDate(o1, o2);
        }

        public int compareDate(ImageInfo left, ImageInfo right) {
            return left.getDateAdded() > right.getDateAdded() ? -1 : left.getDateAdded() < right.getDateAdded() ? 1 : 0;
        }
    }


    /**
     * The result is set before super.finish so the caller receives it. Clearing the static cache
     * keeps the next launch from reusing this list. The toolbar and complete button both end here.
     */
    @Override
    public void finish() {
        setResultData();
        cachedImages = null;
        super.finish();
    }

    /**
     * Always reports RESULT_OK with the current selection, even if nothing changed.
     */
    private void setResultData() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("res_select_img_info_list", ImageInfo.copyList(selectedImages));
        setResult(RESULT_OK, intent);
    }

    /**
     * Updates the choose button's selected state and the "position/count" title. The position is
     * 1-based: the image at index 2 of 10 shows "3/10". An image not in the list shows as 1, and
     * an empty list shows "0/0".
     */
    final void refreshState() {
        txtChoose.setSelected(selectedImages.contains(currentImage));
        int pos = 0;
        if (currentImage != null && adapter.getImages() != null) {
            pos = adapter.getImages().indexOf(currentImage);
            if (pos < 0) {
                pos = 0;
            }
        }

        pos += adapter.getCount() > 0 ? 1 : 0;
        txtTitle.setText(String.format(Locale.getDefault(), "%d/%d", pos, adapter.getCount()));

    }
}
