/*
 * Screen for painting blur, pixel-mosaic and eraser strokes over an image. onCreate reads the
 * image Uri, builds the adapter and eraser, and registers for EventBus events. onViewCreated binds
 * the views, asks the presenter to load the image, fills the style list and selects the pixel
 * style. onViewStateRestored then sets up the stroke-width radio buttons. List taps arrive as
 * ToolHolder events and, like the eraser button, go through selectItem, which sets the canvas
 * style and applies the current width. The canvas reports each stroke change back, so the undo and
 * redo buttons stay in step.
 */
package com.jalnelix.tuwen.imgeditor.plugin.mosaics;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.imgeditor.ImageEditBaseFragment;
import com.jalnelix.tuwen.imgeditor.plugin.mosaics.brushes.BlurTool;
import com.jalnelix.tuwen.imgeditor.plugin.mosaics.brushes.EraserTool;
import com.jalnelix.tuwen.imgeditor.plugin.mosaics.brushes.PixelMosaicTool;
import com.jalnelix.tuwen.imgeditor.plugin.mosaics.state.ToolHolder;
import com.jalnelix.tuwen.imgeditor.plugin.mosaics.tool.MosaicStyle;
import com.jalnelix.tuwen.imgeditor.plugin.mosaics.view.FixScaleRadioButton;
import com.jalnelix.tuwen.imgeditor.plugin.mosaics.view.MosaicsImageView;
import com.jalnelix.tuwen.mvp.MvpPresenter2;
import com.jalnelix.tuwen.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MosaicsFragment extends ImageEditBaseFragment implements MosaicsView {

    private Uri imageUri;
    private MosaicsAdapter adapter;
    private EraserTool eraserItem;
    /**
     * Stroke width in pixels. It is set from the checked radio button and pushed into the current
     * style by applyScale.
     */
    private float scale;

    @BindView(R.id.mosaics_img_view) MosaicsImageView mosaicsImageView;
    @BindView(R.id.img_undo) ImageView imgUndo;
    @BindView(R.id.img_redo) ImageView imgRedo;
    @BindView(R.id.img_eraser) ImageView imgEraser;
    @BindView(R.id.radio_group) RadioGroup radioGroup;
    @BindView(R.id.rec_mosaics) RecyclerView recMosaics;

    public MosaicsPresenter buildPresenter() {
        return new MosaicsPresenter(getContext());
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageUri = getUri(getArguments());
        adapter = new MosaicsAdapter();
        eraserItem = new EraserTool(getContext());
        // Paired with unregister in onDestroy, so ToolHolder events from the adapter reach
        // onSelectMosaicsPluginEvent while the fragment exists.
        EventBus.getDefault().register(this);
    }

    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_edit_mosaics, container, false);
    }


    @Subscribe
    public void onSelectMosaicsPluginEvent(ToolHolder holder) {
        selectItem(holder.getTool());
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        ((MosaicsPresenter) getPresenter()).loadImage(imageUri);
        // The listener calls updateUndoRedo whenever a stroke is added, undone or redone.
        mosaicsImageView.setListener(new MosaicsFragmentListener(this));
        recMosaics.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recMosaics.setAdapter(adapter);
        List<MosaicStyle> list = new ArrayList<>();
        list.add(new BlurTool(getContext()));
        list.add(new PixelMosaicTool(getContext()));
        adapter.setItems(list);
        // Both calls are needed: select only marks the adapter, while selectItem sets the style on
        // the canvas. Index 1 is the PixelMosaicTool.
        adapter.select(list.get(1));
        selectItem(list.get(1));
        // Sets both buttons from the canvas's undo and redo counts before any stroke is drawn.
        updateUndoRedo();
    }

    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        setupScale();
    }

    /**
     * Scales fall evenly from 1 at the last child down to one step at the first, and a checked
     * button sets scale to the 24dp base width times its own scale. Example with four children:
     * step is 0.25, so children 3, 2, 1 and 0 get 1, 0.75, 0.5 and 0.25, and checking child 1 sets
     * scale to half of 24dp in pixels.
     */
    protected void setupScale() {
        float baseWidth = DensityUtils.dp2px(getContext(), 24.0f);
        int childCount = radioGroup.getChildCount();
        float step = 1.0f / childCount;
        float f = 1.0f;
        for (int i = childCount - 1; i >= 0; i--) {
            FixScaleRadioButton fixScaleRadioButton = (FixScaleRadioButton) radioGroup.getChildAt(i);
            fixScaleRadioButton.setScale(f);
            f -= step;
            fixScaleRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    scale = baseWidth * ((FixScaleRadioButton) buttonView).getScale();
                    applyScale();
                }
            });
        }
        // Starts at the full base width. If checking the initial button changes the checked state,
        // its listener replaces this value with that button's width.
        this.scale = baseWidth;
        this.radioGroup.check(R.id.radio_btn_scale_init);
        applyScale();
    }

    /**
     * Choosing the eraser marks the eraser button and clears the list highlight; any other style
     * unmarks the eraser. applyScale runs after setStyle, so the newly chosen style takes the
     * current width.
     */
    protected void selectItem(MosaicStyle item) {
        if (item == eraserItem) {
            imgEraser.setSelected(true);
            adapter.clearSelection();
        } else {
            imgEraser.setSelected(false);
        }
        mosaicsImageView.setStyle(item);
        applyScale();
    }

    protected void applyScale() {
        // Nothing to apply until a style is set on the canvas.
        if (mosaicsImageView.getStyle() != null) {
            mosaicsImageView.getStyle().setStrokeWidth(scale);
        }
    }

    /**
     * Back first undoes the latest stroke and consumes the press when undo reports success. If
     * nothing is undone but redo steps remain, it asks before leaving and consumes the press.
     * Otherwise it returns false so the host handles back normally.
     */
    public boolean onBackPressed() {
        if (mosaicsImageView == null) return false;
        if (mosaicsImageView.undo()) return true;
        if (mosaicsImageView.getRedoCount() > 0) {
            new MaterialDialog.Builder(getContext())
                    .title("提示")
                    .content("确定要退出神圣的马赛克吗")
                    .positiveText("退出")
                    .negativeText("取消")
                    .negativeColor(getResources().getColor(R.color.txt_color_gray))
                    .onPositive((dialog, which) -> popFragment())
                    .show();
            return true;
        }
        return false;
    }

    @OnClick(R.id.img_cancel)
    protected void onCancelClick() {
        popFragment();
    }

    @OnClick(R.id.img_complete)
    protected void onComplete() {
        ((MosaicsPresenter) getPresenter()).exportBitmap(mosaicsImageView);
    }

    @OnClick(R.id.img_eraser)
    protected void onEraserClick() {
        selectItem(eraserItem);
    }

    @OnClick(R.id.img_undo)
    protected void onUndoClick() {
        mosaicsImageView.undo();
    }

    @OnClick(R.id.img_redo)
    protected void onRedoClick() {
        mosaicsImageView.redo();
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Nulled so that showBitmap and onBackPressed can tell the view is gone.
        mosaicsImageView = null;
    }

    @Override
    public MvpPresenter2 createPresenter() {
        return buildPresenter();
    }

    @Override
    public void showBitmap(Bitmap bitmap) {
        // A bitmap that arrives after the view is destroyed is dropped.
        if (mosaicsImageView != null) {
            mosaicsImageView.setBitmap(bitmap);
        }
    }


    /**
     * Package-private so MosaicsFragmentListener can call it. Each button is enabled only while
     * its count is above zero, and a disabled button is dimmed to 40% opacity.
     */
    final void updateUndoRedo() {
        if (mosaicsImageView.getUndoCount() > 0) {
            imgUndo.setEnabled(true);
            imgUndo.setAlpha(1f);
        } else {
            imgUndo.setAlpha(0.4f);
            imgUndo.setEnabled(false);
        }
        if (mosaicsImageView.getRedoCount() > 0) {
            imgRedo.setEnabled(true);
            imgRedo.setAlpha(1f);
        } else {
            imgRedo.setAlpha(0.4f);
            imgRedo.setEnabled(false);
        }
    }

}
