/*
 * Lets the user pick and frame an article cover image, then hands a cropped result back to the
 * caller. A starter builds the intent with createIntent, and the image it names is shown in a
 * zoomable crop view with a fixed 2.34:1 frame. Two linked previews mirror whatever part of the
 * image sits inside that frame. The user can swap in another picture from the image selector, and
 * the toolbar action asks the presenter to crop. The new URI is returned under "result_uri", which
 * getResultUri reads back.
 */
package com.jalnelix.tuwen.article.detail.customcover;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.imageselector.SelectImgActivity;
import com.jalnelix.tuwen.mvp.MvpPresenter2;
import com.jalnelix.tuwen.ui.template.base.UiBaseMvpActivity;
import com.jalnelix.tuwen.utils.ErrorUtils;
import com.jalnelix.tuwen.utils.ToastUtils;
import com.jalnelix.tuwen.utils.TrackUtils;
import com.jalnelix.tuwen.utils.UriHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class CustomCoverActivity extends UiBaseMvpActivity implements CustomCoverView {

    /**
     * Current cover source as a URI string; it starts as the "extra_uri" extra and is replaced
     * whenever the user picks a new image.
     */
    private String imageUri;

    private CustomCoverZoomableDrawee cropView;
    private LinkedImageView shareIconView;
    private LinkedImageView listCoverView;
    private TextView changeCoverView;

    @NonNull
    public MvpPresenter2 createMvpPresenter() {
        return createPresenter();
    }

    /**
     * The URI goes under "extra_uri", the key loadExtras reads back in onCreate.
     */
    public static Intent createIntent(Context context, @NonNull String uri) {
        Intent intent = new Intent(context, CustomCoverActivity.class);
        intent.putExtra("extra_uri", uri);
        return intent;
    }

    @Nullable
    public static String getResultUri(Intent data) {
        // Returns null when there is no result intent; otherwise reads the "result_uri" extra that
        // onFuncClick sets on success.
        return data == null ? null : data.getStringExtra("result_uri");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_cover);
        // Must run before setupViews, because setupViews parses imageUri for the crop view and
        // both previews.
        loadExtras();
        setupToolbar();
        setupViews();
    }

    private void loadExtras(){
        Intent intentIn = getIntent();
        // The cast relies on the presenter being the CustomCoverPresenter built by
        // createPresenter.
        imageUri = intentIn.getStringExtra("extra_uri");
        ((CustomCoverPresenter)getPresenter()).loadCover(imageUri);
    }

    private void setupToolbar(){
        initToolbar();
        setTitle("选择文章封面");
        setFuncText("完成");
    }

    private void setupViews(){
        changeCoverView = (TextView) findViewById(R.id.txt_change_cover);
        changeCoverView.setOnClickListener((View view) -> {
            TrackUtils.trackClick("custom_cover_change");
            // Asks the selector for a single image; request code 101 is the one onActivityResult
            // matches.
            startActivityForResult(SelectImgActivity.createIntent(CustomCoverActivity.this, 1, false), 101);
        });

        cropView = (CustomCoverZoomableDrawee) findViewById(R.id.crop_drawee_view);
        // Width-to-height ratio of the crop frame; for example, a 1080-pixel-wide view gets a
        // frame (int)(1080 / 2.34) = 461 pixels high.
        cropView.setAspectRatio(2.34f);
        cropView.setImageUri(Uri.parse(imageUri));

        shareIconView = (LinkedImageView) findViewById(R.id.img_share_icon);
        shareIconView.setImageUri(imageUri ==null? null : Uri.parse(imageUri));
        // Registering the previews lets the crop view push the framed source region to them on
        // every draw.
        cropView.addLinkedView(shareIconView);
        listCoverView = (LinkedImageView) findViewById(R.id.img_list_cover);
        listCoverView.setImageUri(imageUri !=null ? Uri.parse(imageUri) : null);
        cropView.addLinkedView(listCoverView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the image selector (request 101) changes the cover; other
        // results fall through to super.
        if (resultCode == RESULT_OK && requestCode == 101) {
            List<String> images = SelectImgActivity.getSelectedImgs(data);
            if (images != null && images.size() > 0) {
                // Only the first selected path is used, converted to a file URI string.
                imageUri = UriHelper.toFileUri(images.get(0)).toString();

                ((CustomCoverPresenter) getPresenter()).loadCover(imageUri);

                // The crop view and both previews are reloaded with the new image, so the frame
                // and previews show it straight away.
                cropView.setImageUri(Uri.parse(imageUri));

                shareIconView.setImageUri(imageUri ==null? null : Uri.parse(imageUri));
                listCoverView.setImageUri(imageUri !=null ? Uri.parse(imageUri) : null);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onFuncClick(View v) {
        TrackUtils.trackClick("custom_cover_over");
        // Finishing without an image shows a toast and leaves the activity open.
        if (TextUtils.isEmpty(imageUri)) {
            ToastUtils.showToast(this, "图片不存在");
            return;
        }
        // The crop runs through the presenter's Observable; results are observed on the main
        // thread because both handlers touch views and the activity result.
        showLoading();
        ((CustomCoverPresenter) getPresenter()).cropImage(imageUri, cropView).observeOn(AndroidSchedulers.mainThread()).subscribe((String resultUri) -> {
            hideLoading();
            Intent intentOut = new Intent();
            intentOut.putExtra("result_uri", resultUri);
            setResult(RESULT_OK, intentOut);
            finish();
        }, (Throwable t) -> {
            hideLoading();
            ToastUtils.showToast(this, ErrorUtils.getErrorMessage(this, t));
        });
    }

    @NonNull
    public CustomCoverPresenter createPresenter() {
        return new CustomCoverPresenter(this);
    }

    @Override
    public void showAnimationNotSupported() {
        // The activity closes as soon as the presenter reports that the animation is not
        // supported.
        finish();
    }
}
