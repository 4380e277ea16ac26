/*
 * Runs the crop-and-rotate screen: it shows the image URI read in onCreate in a CropDraweeView and
 * lists crop options in a horizontal RecyclerView. Ratio, rotate and flip requests arrive on the
 * default EventBus, which the fragment listens to only between onStart and onStop. Rotate buttons
 * animate rotateAngle while the seek bar sets seekAngle; updateRotationText adds the two, shows
 * the sum and applies it to the zoom controller. Tapping complete hands the URI, crop rectangles,
 * rotation and flip flags to the CropPresenter that newPresenter builds.
 */
package com.jalnelix.tuwen.imgeditor.plugin.crop;

import android.animation.ValueAnimator;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.imgeditor.ImageEditBaseFragment;
import com.jalnelix.tuwen.imgeditor.plugin.crop.event.CropRatioEvent;
import com.jalnelix.tuwen.imgeditor.plugin.crop.event.FlipEvent;
import com.jalnelix.tuwen.imgeditor.plugin.crop.event.RotateEvent;
import com.jalnelix.tuwen.imgeditor.plugin.crop.view.CropDraweeView;
import com.jalnelix.tuwen.mvp.MvpPresenter2;
import com.jalnelix.tuwen.utils.UriHelper;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CropFragment extends ImageEditBaseFragment implements HasPresenter {
    
    @BindView(R.id.crop_drawee_view)
    CropDraweeView cropDraweeView;
    @BindView(R.id.seek_bar)
    SeekBar seekBar;
    @BindView(R.id.rec_opt_list)
    RecyclerView recOptList;
    private CropOptAdapter optAdapter;
    @BindView(R.id.txt_rotate_angel)
    TextView txtRotateAngel;
    /**
     * Created on the first rotate request and reused for later ones; onStop ends it and drops it,
     * so the next request builds a fresh one.
     */
    private ValueAnimator rotateAnimator;

    /**
     * rotateAngle is the sum of the rotate-button steps, wrapped by % 360 on each animation frame;
     * seekAngle is the seek bar's fine offset, and the two are only combined in
     * updateRotationText.
     */
    private float rotateAngle = 0;
    float seekAngle = 0;

    @Override
    @NonNull
    public MvpPresenter2 createPresenter() {
        // The cast in onComplete depends on this presenter being the CropPresenter from
        // newPresenter.
        return newPresenter();
    }

    private Uri imageUri;

    public static CropFragment newInstance() {
        return new CropFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageUri = getUri(getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_edit_crop, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        optAdapter = new CropOptAdapter();
        recOptList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recOptList.setAdapter(optAdapter);
        cropDraweeView.setImageUri(imageUri);
        // The listener writes seekAngle straight into this fragment and calls updateRotationText,
        // so it needs the views bound above.
        seekBar.setOnSeekBarChangeListener(new CropSeekBarListener(this));
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Both angles restart at zero, and progress 50 is the point CropSeekBarListener maps to an
        // offset of 0°.
        rotateAngle = 0;
        seekAngle = 0;
        seekBar.setProgress(50);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        optAdapter = null;
        // Detaching the listener stops seek changes from reaching updateRotationText once the
        // views are gone.
        seekBar.setOnSeekBarChangeListener(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is what lets the @Subscribe methods below receive ratio, rotate and flip
        // events; unregistering in onStop stops them again.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        if (rotateAnimator != null) {
            // end() jumps the animator to its final value, so a rotation still running when the
            // screen stops is left at its target angle.
            rotateAnimator.end();
            rotateAnimator = null;
        }
    }

    @OnClick(R.id.img_cancel)
    protected void onCancelClick() {
        popFragment();
    }

    @OnClick(R.id.img_complete)
    protected void onComplete() {
        // Without a URI, or for a GIF, the crop is not started; otherwise the presenter gets the
        // crop bounds, the image crop rectangle, the zoom controller's rotation and both flip
        // flags.
        if (imageUri == null || UriHelper.isGif(imageUri.toString())) {
            return;
        }
        ((CropPresenter) getPresenter()).cropBitmap(imageUri,
                                 cropDraweeView.getCropBounds(),
                                 cropDraweeView.getImageCropRect(),
                                 cropDraweeView.getZoomController().getRotation(),
                                 cropDraweeView.getZoomController().isFlippedHorizontally(),
                                 cropDraweeView.getZoomController().isFlippedVertically());
    }

    @Subscribe
    public void onSelectCropRatioData(CropRatioEvent event) {
        cropDraweeView.animateToRatio(event.getScale());
    }

    @Subscribe
    public void onRequestRotateEvent(RotateEvent event) {
        // A request made while a rotation is still animating is dropped, not queued.
        if (rotateAnimator != null && rotateAnimator.isStarted()) {
            return;
        }
        final float start = this.rotateAngle;
        // Each request animates from the current angle by the event's amount, e.g. 270 plus 90
        // gives 360, which the update listener wraps to 0.
        final float end = start + event.getRatio();
        if (rotateAnimator == null) {
            rotateAnimator = new ValueAnimator();
            rotateAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
            rotateAnimator.setDuration(300);
            rotateAnimator.addUpdateListener((ValueAnimator animation) -> {
                CropFragment.this.rotateAngle = (float) animation.getAnimatedValue();
                CropFragment.this.rotateAngle %= 360;
                updateRotationText();
            });
        }
        rotateAnimator.setFloatValues(start, end);
        rotateAnimator.start();
    }

    @Subscribe
    public void onRequestFlipEvent(FlipEvent event) {
        // The two flags are checked separately, so one event can flip both axes; the adapter's
        // flip button sends only the horizontal one.
        if (event.getKeepWidth()) {
            cropDraweeView.getZoomController().flipHorizontally();
        }
        if (event.getKeepHeight()) {
            cropDraweeView.getZoomController().flipVertically();
        }
    }

    @NonNull
    public CropPresenter newPresenter() {
        return new CropPresenter();
    }

    final void updateRotationText() {
        // The int cast applies to the sum before % 360, e.g. 270 + 22.5 gives 292; a sum of -45
        // stays -45, since Java's remainder keeps the sign.
        int angle = (int) (rotateAngle + seekAngle) % 360;
        txtRotateAngel.setText(String.format(Locale.getDefault(), "%s: %d°", getString(R.string.rotate), angle));
        cropDraweeView.getZoomController().setRotation((float) angle);
    }
}
