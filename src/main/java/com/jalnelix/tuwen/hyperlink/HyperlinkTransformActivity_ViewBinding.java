/*
 * Wires the hyperlink activity's layout to its fields and click handlers. The constructor looks up
 * each required view by id, casts it to the field's type and assigns it on the target. For seven
 * clickable views it also attaches a debounced listener that calls back into the activity, and it
 * keeps those views in its own fields. unbind nulls every field the constructor set, detaches the
 * seven listeners and clears target, and it can succeed only once.
 */
package com.jalnelix.tuwen.hyperlink;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.android.lib.vdplayer.view.PlayerView;
import com.jalnelix.musicplayerlib.VDMusicView;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.view.LucImageView;

/**
 * T lets the binding serve HyperlinkTransformActivity or a subclass. The private view fields hold
 * only the views that carry click listeners.
 */
public class HyperlinkTransformActivity_ViewBinding<T extends HyperlinkTransformActivity> implements Unbinder {
    /**
     * The activity that receives the views; unbind sets it to null, and that null is how a second
     * unbind is detected.
     */
    protected T target;
    /**
     * Each clickable view is kept here so unbind can clear its listener after the activity's own
     * fields have been nulled.
     */
    private View clearDesView;
    private View parseButtonView;
    private View feedbackView;
    private View chooseCoverView;
    private View changeCoverView;
    private View coverHintView;
    private View previewView;

    /**
     * Every lookup is required. If an id is missing from the given view tree, or the view has a
     * different type, ButterKnife's Utils throws, and the quoted text names the field or method
     * that failed.
     */
    public HyperlinkTransformActivity_ViewBinding(final T target, View view) {
        this.target = target;
        target.txtComplete = Utils.findRequiredViewAsType(view, R.id.tool_bar_func, "field 'txtComplete'", TextView.class);
        target.editTextDesc = Utils.findRequiredViewAsType(view, R.id.hyper_input_des, "field 'editTextDesc'", EditText.class);
        // Each clickable view is found once as a plain View and then cast, so the same instance
        // gets both the typed field and the listener.
        final View clearDesView = Utils.findRequiredView(view, R.id.hyper_clear_button1, "field 'clearButton' and method 'clearDes'");
        target.clearButton = Utils.castView(clearDesView, R.id.hyper_clear_button1, "field 'clearButton'", ImageView.class);
        this.clearDesView = clearDesView;
        // Each listener holds this binding and the target; unbind removes the listener again.
        clearDesView.setOnClickListener(new ClearDesClickListener(this, target));
        target.editTextAddress = Utils.findRequiredViewAsType(view, R.id.hyper_input_address, "field 'editTextAddress'", EditText.class);
        final View parseButtonView = Utils.findRequiredView(view, R.id.hyper_parse_button, "field 'parseButton' and method 'parseText'");
        target.parseButton = Utils.castView(parseButtonView, R.id.hyper_parse_button, "field 'parseButton'", ImageView.class);
        this.parseButtonView = parseButtonView;
        parseButtonView.setOnClickListener(new ParseClickListener(this, target));
        final View feedbackView = Utils.findRequiredView(view, R.id.to_feedback, "field 'toFeedback' and method 'sendFeedback'");
        target.toFeedback = Utils.castView(feedbackView, R.id.to_feedback, "field 'toFeedback'", TextView.class);
        this.feedbackView = feedbackView;
        feedbackView.setOnClickListener(new FeedbackClickListener(this, target));
        target.inputDesLayout = Utils.findRequiredViewAsType(view, R.id.hyper_input_des_layout, "field 'inputDesLayout'", LinearLayout.class);
        target.inputCoverLayout = Utils.findRequiredViewAsType(view, R.id.hyper_input_cover, "field 'inputCoverLayout'", RelativeLayout.class);
        final View chooseCoverView = Utils.findRequiredView(view, R.id.hyper_cover_choose_image, "field 'chooseImageButton' and method 'chooseCoverImage'");
        target.chooseImageButton = Utils.castView(chooseCoverView, R.id.hyper_cover_choose_image, "field 'chooseImageButton'", ImageView.class);
        this.chooseCoverView = chooseCoverView;
        chooseCoverView.setOnClickListener(new ChooseCoverClickListener(this, target));
        final View changeCoverView = Utils.findRequiredView(view, R.id.hyper_input_cover_choosed_image, "field 'choosedImageView' and method 'changeCover'");
        target.choosedImageView = Utils.castView(changeCoverView, R.id.hyper_input_cover_choosed_image, "field 'choosedImageView'", LucImageView.class);
        this.changeCoverView = changeCoverView;
        changeCoverView.setOnClickListener(new ChangeCoverClickListener(this, target));
        // The cover hint opens the cover picker too, but through chooseCoverImageFromHint rather
        // than chooseCoverImage.
        final View coverHintView = Utils.findRequiredView(view, R.id.hyper_input_cover_hint, "field 'txtCoverHint' and method 'chooseCoverImageFromHint'");
        target.txtCoverHint = Utils.castView(coverHintView, R.id.hyper_input_cover_hint, "field 'txtCoverHint'", TextView.class);
        this.coverHintView = coverHintView;
        coverHintView.setOnClickListener(new CoverHintClickListener(this, target));
        target.txtGuide = Utils.findRequiredViewAsType(view, R.id.hyper_guide, "field 'txtGuide'", TextView.class);
        // The preview button's handler is resolveLink, as the lookup text records, wired through
        // PreviewClickListener.
        final View previewView = Utils.findRequiredView(view, R.id.hyper_preview_button, "field 'txtPreviewButton' and method 'resolveLink'");
        target.txtPreviewButton = Utils.castView(previewView, R.id.hyper_preview_button, "field 'txtPreviewButton'", Button.class);
        this.previewView = previewView;
        previewView.setOnClickListener(new PreviewClickListener(this, target));
        // The remaining views are display-only: one container plus content views for each card
        // kind (normal, product, video, audio, article), with no listeners.
        target.linearLayoutNormal = Utils.findRequiredViewAsType(view, R.id.hyper_card_normal, "field 'linearLayoutNormal'", LinearLayout.class);
        target.normalImageView = Utils.findRequiredViewAsType(view, R.id.hyper_card_normal_image, "field 'normalImageView'", LucImageView.class);
        target.txtNormalTitle = Utils.findRequiredViewAsType(view, R.id.hyper_card_normal_title, "field 'txtNormalTitle'", TextView.class);
        target.txtNormalLink = Utils.findRequiredViewAsType(view, R.id.hyper_card_normal_link, "field 'txtNormalLink'", TextView.class);
        target.linearLayoutProduct = Utils.findRequiredViewAsType(view, R.id.hyper_card_product, "field 'linearLayoutProduct'", LinearLayout.class);
        target.productImg = Utils.findRequiredViewAsType(view, R.id.hyper_card_product_image, "field 'productImg'", LucImageView.class);
        target.txtProductDes = Utils.findRequiredViewAsType(view, R.id.hyper_card_product_des, "field 'txtProductDes'", TextView.class);
        target.txtProductPrice = Utils.findRequiredViewAsType(view, R.id.hyper_card_product_price, "field 'txtProductPrice'", TextView.class);
        target.linearLayoutVideo = Utils.findRequiredViewAsType(view, R.id.hyper_card_video, "field 'linearLayoutVideo'", LinearLayout.class);
        target.playerView = Utils.findRequiredViewAsType(view, R.id.hyper_card_video_player, "field 'playerView'", PlayerView.class);
        target.txtVideoDes = Utils.findRequiredViewAsType(view, R.id.hyper_card_video_des, "field 'txtVideoDes'", TextView.class);
        target.layoutAudio = Utils.findRequiredViewAsType(view, R.id.hyper_card_audio, "field 'layoutAudio'", RelativeLayout.class);
        target.viewCardAudio = Utils.findRequiredViewAsType(view, R.id.view_card_audio, "field 'viewCardAudio'", VDMusicView.class);
        target.linearLayoutArticle = Utils.findRequiredViewAsType(view, R.id.hyper_card_article, "field 'linearLayoutArticle'", LinearLayout.class);
        target.imgArticleCover = Utils.findRequiredViewAsType(view, R.id.hyper_card_article_cover, "field 'imgArticleCover'", LucImageView.class);
        target.txtArticleTitle = Utils.findRequiredViewAsType(view, R.id.hyper_card_article_title, "field 'txtArticleTitle'", TextView.class);
        target.txtArticleUrl = Utils.findRequiredViewAsType(view, R.id.hyper_card_article_url, "field 'txtArticleUrl'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copying target into a local and checking it for null makes a second unbind throw
        // IllegalStateException instead of going on with null fields.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.txtComplete = null;
        target.editTextDesc = null;
        target.clearButton = null;
        target.editTextAddress = null;
        target.parseButton = null;
        target.toFeedback = null;
        target.inputDesLayout = null;
        target.inputCoverLayout = null;
        target.chooseImageButton = null;
        target.choosedImageView = null;
        target.txtCoverHint = null;
        target.txtGuide = null;
        target.txtPreviewButton = null;
        target.linearLayoutNormal = null;
        target.normalImageView = null;
        target.txtNormalTitle = null;
        target.txtNormalLink = null;
        target.linearLayoutProduct = null;
        target.productImg = null;
        target.txtProductDes = null;
        target.txtProductPrice = null;
        target.linearLayoutVideo = null;
        target.playerView = null;
        target.txtVideoDes = null;
        target.layoutAudio = null;
        target.viewCardAudio = null;
        target.linearLayoutArticle = null;
        target.imgArticleCover = null;
        target.txtArticleTitle = null;
        target.txtArticleUrl = null;
        // Listeners are cleared through the stored views rather than the target's fields, because
        // those fields were already nulled above.
        this.clearDesView.setOnClickListener(null);
        this.clearDesView = null;
        this.parseButtonView.setOnClickListener(null);
        this.parseButtonView = null;
        this.feedbackView.setOnClickListener(null);
        this.feedbackView = null;
        this.chooseCoverView.setOnClickListener(null);
        this.chooseCoverView = null;
        this.changeCoverView.setOnClickListener(null);
        this.changeCoverView = null;
        this.coverHintView.setOnClickListener(null);
        this.coverHintView = null;
        this.previewView.setOnClickListener(null);
        this.previewView = null;
        // Clearing target last marks the binding as spent, so the check at the top rejects any
        // later call.
        this.target = null;
    }
}
