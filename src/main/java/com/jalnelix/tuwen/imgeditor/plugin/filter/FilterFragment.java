/*
 * Screen for choosing and applying an image filter. The image Uri comes from the arguments. After
 * the views are bound, the presenter loads it and calls back showBitmap, which puts the full
 * bitmap into the large GPUImageView, hands a downscaled copy to the filter list, and then asks
 * the presenter for filters; these arrive in showFilters. Tapping a list row posts a FilterHolder
 * on the EventBus, which onFilterChooseEvent receives between onStart and onStop. Complete hands
 * the large view and bitmap to the presenter, and cancel just pops the fragment.
 */
package com.jalnelix.tuwen.imgeditor.plugin.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.app.TuWenApp;
import com.jalnelix.tuwen.imgeditor.ImageEditBaseFragment;
import com.jalnelix.tuwen.imgeditor.plugin.filter.holder.FilterHolder;
import com.jalnelix.tuwen.imgeditor.plugin.filter.model.FilterItem;
import com.jalnelix.tuwen.mvp.MvpPresenter2;
import com.jalnelix.tuwen.ui.gpuimage.GPUImageView;
import com.jalnelix.tuwen.utils.UriHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FilterFragment
        extends ImageEditBaseFragment<FilterView, FilterPresenter>
        implements FilterView {

    @BindView(R.id.gl_filter)
    GPUImageView    filterGLView;
    @BindView(R.id.rec_filter_list)
    RecyclerView    recFilters;

    FiltersAdapter  adapter;

    private Uri     imageUri;
    /**
     * Full-size bitmap from the presenter, passed to applyFilter on complete; cleared in
     * onDestroyView.
     */
    private Bitmap  bitmap;

    @NonNull
    public MvpPresenter2 providePresenter() {
        return createPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageUri = getUri(getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_edit_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // FilterLayoutManager is used from Lollipop on; older versions use a plain horizontal
        // LinearLayoutManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            recFilters.setLayoutManager(new FilterLayoutManager());
        } else {
            recFilters.setLayoutManager(
                    new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
        adapter = new FiltersAdapter();
        recFilters.setAdapter(adapter);
        filterGLView.setBackgroundColor(getResources().getColor(R.color.bg_img_edit));
        // Must follow binding and adapter setup, because a cached image makes the presenter call
        // showBitmap synchronously from inside loadImage.
        getPresenter().loadImage(imageUri);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is limited to the started state, so choices posted while the fragment is
        // stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onFilterChooseEvent(FilterHolder holder) {
        // The holder carries the result of copy() on the row's filter, so the large view and the
        // row do not share one filter instance.
        filterGLView.setFilter(holder.filter);
    }

    @NonNull
    public FilterPresenter createPresenter() {
        return new FilterPresenter(getContext());
    }

    @OnClick(R.id.img_cancel)
    protected void onCancelClick() {
        popFragment();
    }

    @OnClick(R.id.img_complete)
    protected void onComplete() {
        // A missing Uri or a GIF Uri makes the complete button do nothing.
        if (imageUri != null && !UriHelper.isGif(imageUri.toString())) {
            getPresenter().applyFilter(filterGLView, bitmap);
        }
    }

    @Override
    public void showBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The views are null after onDestroyView, so a result that arrives late is stored but not
        // shown.
        if (filterGLView != null && recFilters != null && bitmap != null) {
            filterGLView.setImage(bitmap, false);
            // Aspect ratio is width over height, e.g. 1.5 for 1080x720.
            filterGLView.setRatio(bitmap.getWidth() * 1.0f / bitmap.getHeight());
            Bitmap previewBitmap = this.bitmap;
            {
                int width = this.bitmap.getWidth();
                int height = this.bitmap.getHeight();
                float containerWidth = TuWenApp.getInstance().getResources().getDimensionPixelSize(R.dimen.space_100);
                // The preview is shrunk so its longer side equals containerWidth. For 1080x720 and
                // a 300 px container, factor = max(3.6, 2.4) = 3.6 and the preview is 300x200.
                // Images already within the container are passed as is.
                if (Math.max(width, height) > containerWidth) {
                    float factor = Math.max(width / containerWidth, height / containerWidth);
                    previewBitmap = Bitmap.createBitmap(Math.round(width / factor), Math.round(height / factor), Bitmap.Config.ARGB_8888);
                    Matrix matrix = new Matrix();
                    matrix.postScale(1 / factor, 1 / factor);
                    new Canvas(previewBitmap).drawBitmap(this.bitmap, matrix, null);
                }
            }
            adapter.setBitmap(previewBitmap);
            recFilters.requestLayout();
            // Filters are requested only after a bitmap is shown, so the rows have a preview to
            // render.
            getPresenter().loadFilters();
        }
    }

    @Override
    public void showFilters(List<FilterItem> filterItems) {
        if (adapter != null) {
            adapter.setFilters(filterItems);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the fragment's references to the views and bitmap; the null checks in
        // showBitmap and showFilters rely on this.
        bitmap = null;
        filterGLView = null;
        recFilters = null;
        adapter = null;
    }

}
