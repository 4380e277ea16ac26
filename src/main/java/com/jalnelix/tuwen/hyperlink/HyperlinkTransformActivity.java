/*
 * Lets the user enter or paste a link and a description, resolves it through
 * HyperlinkTransformPresenter, and previews it as one of five cards: plain link with optional
 * cover, product, video, audio or article. Intent extras can prefill a card before any resolve.
 * Each card setter stores the link and its item, and stores the type code in resolvedType when
 * called with done set to true. Complete either asks for a final resolve or, once a type is
 * stored, returns URL, description, cover, type and item through setResult and finishes. Back with
 * input pending asks for confirmation first.
 */
package com.jalnelix.tuwen.hyperlink;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalnelix.android.lib.vdplayer.view.PlayerView;
import com.jalnelix.musicplayerlib.VDMusicView;
import com.jalnelix.musicplayerlib.search.MusicDO;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.hyperlink.service.RespResolveLink;
import com.jalnelix.tuwen.imageselector.SelectImgActivity;
import com.jalnelix.tuwen.mvp.MvpPresenter2;
import com.jalnelix.tuwen.mvp.MvpToolbarActivity;
import com.jalnelix.tuwen.ui.view.LucImageView;
import com.jalnelix.tuwen.utils.KeyboardUtils;
import com.jalnelix.tuwen.utils.ToastUtils;
import com.jalnelix.tuwen.utils.TrackUtils;
import com.jalnelix.tuwen.utils.UriHelper;

import java.util.List;

public class HyperlinkTransformActivity extends MvpToolbarActivity implements HyperLinkView {
    @BindView(R.id.hyper_guide)
    TextView txtGuide;

    @BindView(R.id.hyper_clear_button1)
    ImageView clearButton;

    @BindView(R.id.hyper_input_address)
    EditText editTextAddress;

    @BindView(R.id.hyper_input_des)
    EditText editTextDesc;

    @BindView(R.id.hyper_parse_button)
    ImageView parseButton;

    @BindView(R.id.hyper_preview_button)
    Button txtPreviewButton;

    @BindView(R.id.hyper_card_normal)
    LinearLayout linearLayoutNormal;


    @BindView(R.id.hyper_input_des_layout)
    LinearLayout inputDesLayout;


    @BindView(R.id.hyper_card_normal_link)
    TextView txtNormalLink;

    @BindView(R.id.hyper_card_normal_title)
    TextView txtNormalTitle;

    @BindView(R.id.hyper_card_normal_image)
    LucImageView normalImageView;

    @BindView(R.id.hyper_input_cover)
    RelativeLayout inputCoverLayout;


    @BindView(R.id.hyper_card_product)
    LinearLayout linearLayoutProduct;

    @BindView(R.id.hyper_card_product_image)
    LucImageView productImg;

    @BindView(R.id.hyper_card_product_des)
    TextView txtProductDes;

    @BindView(R.id.hyper_card_product_price)
    TextView txtProductPrice;

    @BindView(R.id.hyper_card_video)
    LinearLayout linearLayoutVideo;


    @BindView(R.id.hyper_card_audio)
    RelativeLayout layoutAudio;



    @BindView(R.id.hyper_card_video_player)
    PlayerView playerView;

    @BindView(R.id.hyper_card_video_des)
    TextView txtVideoDes;

    @BindView(R.id.hyper_card_article)
    LinearLayout linearLayoutArticle;


    @BindView(R.id.hyper_card_article_title)
    TextView txtArticleTitle;

    @BindView(R.id.hyper_card_article_url)
    TextView txtArticleUrl;

    @BindView(R.id.hyper_card_article_cover)
    LucImageView imgArticleCover;

    @BindView(R.id.hyper_input_cover_hint)
    TextView txtCoverHint;

    @BindView(R.id.hyper_cover_choose_image)
    ImageView chooseImageButton;

    @BindView(R.id.hyper_input_cover_choosed_image)
    LucImageView choosedImageView;

    @BindView(R.id.tool_bar_func)
    TextView txtComplete;

    @BindView(R.id.to_feedback)
    TextView toFeedback;

    @BindView(R.id.view_card_audio)
    VDMusicView viewCardAudio;


    /**
     * The link currently shown; card setters overwrite it with the link they are given, resetState
     * empties it, and validateLink, submitLink, sendFeedback and onBack read it.
     */
    String linkUrl;

    String coverUrl;

    /**
     * Starts as "" but readIntent replaces it with getStringExtra, which gives null when the extra
     * is absent; the checks here use TextUtils.isEmpty, which treats null like empty.
     */
    String linkDesc = "";

    /**
     * Picks what a tap on the parse button does: false pastes the clipboard URL and resolves it,
     * true clears the address and hides the button.
     */
    boolean clipboardApplied = false;

    @Nullable
    private RespResolveLink.HyperLinkProductItem productItem;
    @Nullable
    private RespResolveLink.HyperLinkVideoItem videoItem;

    @Nullable
    private RespResolveLink.HyperLinkAudioInfo audioInfo;
    @Nullable
    private RespResolveLink.HyperLinkArticleInfo articleInfo;

    /**
     * -2 means nothing resolved, -1 is set by resolveLink while a request is pending, and 0 to 4
     * are set by card setters called with done set to true. These are the same codes used by
     * readIntent and showErrorCode. submitLink requests a resolve while the value is negative.
     */
    private int resolvedType = -2;

    /**
     * Prefill type from the link_item_type extra; -1, or any value outside 0 to 4, prefills no
     * card.
     */
    private int linkType = -1;

    /**
     * Creates a new HyperlinkTransformPresenter on each call; the casts of getPresenter() in this
     * class depend on that type.
     */
    @NonNull
    public MvpPresenter2 providePresenter() {
        return createPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before readIntent, because the card setters it calls touch
        // bound views. setupViews runs after readIntent so the text fields receive the prefilled
        // description and URL.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hyperlink_transform);
        ButterKnife.bind(this);
        readIntent();
        setupViews();

        ((HyperlinkTransformPresenter) getPresenter()).loadIntro();
    }

    /**
     * Rebuilds the card chosen by the caller from the extras. The type code selects which
     * Serializable link_item_data class is cast.
     */
    private void readIntent(){
        if (getIntent() != null) {
            linkType = getIntent().getIntExtra("link_item_type", -1);
            linkDesc = getIntent().getStringExtra("link_item_desc");
            linkUrl = getIntent().getStringExtra("link_item_url");
            coverUrl = getIntent().getStringExtra("link_item_link_img_url");

            if(linkType >= 0){
                switch (linkType){
                    // Every case passes done as false, so resolvedType stays at -2 and Complete
                    // still requests a resolve. For example, type 2 shows the video card, but the
                    // first Complete still goes to the presenter.
                    case 0:
                        setLinkText(linkUrl, false);
                        break;
                    case 4:
                        // The article card takes its link from the item's url field, not from
                        // link_item_url.
                        RespResolveLink.HyperLinkArticleInfo linkArticleInfo = (RespResolveLink.HyperLinkArticleInfo) getIntent().getSerializableExtra("link_item_data");
                        showArticleLink(linkArticleInfo.url, linkArticleInfo, false);
                        break;
                    case 3:
                        RespResolveLink.HyperLinkAudioInfo audioInfo = (RespResolveLink.HyperLinkAudioInfo) getIntent().getSerializableExtra("link_item_data");
                        showAudioLink(linkUrl, audioInfo, false);
                        break;
                    case 2:
                        RespResolveLink.HyperLinkVideoItem linkVideoItem = (RespResolveLink.HyperLinkVideoItem) getIntent().getSerializableExtra("link_item_data");
                        showVideoLink(linkUrl, linkVideoItem, false);
                        break;
                    case 1:
                        RespResolveLink.HyperLinkProductItem linkProductItem = (RespResolveLink.HyperLinkProductItem) getIntent().getSerializableExtra("link_item_data");
                        showProductLink(linkUrl, linkProductItem, false);
                }
            }
        }
    }
    /**
     * Preview starts disabled through showEmptyState; enablePreview turns it on later.
     */
    private void setupViews() {
        initToolbar();
        setTitle(getResources().getString(R.string.hyper_title));
        setFuncText(getResources().getString(R.string.complete));
        playerView.setMediaPanel(new LucMediaPanel(this));
        showEmptyState();

        // The text is set before the watchers are attached, so the prefilled values do not trigger
        // them.
        editTextDesc.setText(linkDesc);
        editTextAddress.setText(linkUrl);

        editTextDesc.addTextChangedListener(new ClearButtonWatcher(this));
        editTextAddress.addTextChangedListener(new AddressTextWatcher(this));

        // The parse button appears with the parse icon only when the presenter finds a URL on the
        // clipboard, and it starts in paste mode.
        if(!TextUtils.isEmpty(((HyperlinkTransformPresenter)getPresenter()).readClipboardUrl())){
            parseButton.setImageResource(R.drawable.ic_hyper_input_parse);
            clipboardApplied = false;
            parseButton.setVisibility(View.VISIBLE);
        }

        parseButton.getViewTreeObserver().addOnGlobalLayoutListener(new ParseButtonLayoutListener(this));
    }

    @Override
    protected void onLeftClick(View v) {
        onBack();
    }

    @Override
    protected void onFuncClick(View v) {
        // The keyboard is hidden before submitLink, which may finish the page or open a resolve.
        TrackUtils.trackClick("hyper_link_over");
        KeyboardUtils.hideKeyboard(this);
        submitLink();
    }

    @OnClick(R.id.hyper_parse_button)
    void parseText(){
        // Acts only while the button is visible. In paste mode, it reads the clipboard again,
        // fills the address, switches to the clear icon and starts a resolve. An empty clipboard
        // leaves the button in paste mode.
        if(parseButton.getVisibility() == View.VISIBLE){
            if(!clipboardApplied){
                if(!TextUtils.isEmpty(((HyperlinkTransformPresenter)getPresenter()).readClipboardUrl())){
                    editTextAddress.setText(((HyperlinkTransformPresenter)getPresenter()).readClipboardUrl());
                    parseButton.setImageResource(R.drawable.ic_hyper_input_clear);
                    clipboardApplied = true;
                    resolveLink();
                }
            }else{
                editTextAddress.setText("");
                parseButton.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.hyper_preview_button)
    void resolveLink(){
        if(validateLink()){
            TrackUtils.trackClickWithDescription("hyper_link_resolve", linkUrl);
            if(txtPreviewButton.isEnabled()){
                // Marks a resolve in flight; a Complete tap before the result still requests a
                // resolve that completes the page.
                resolvedType = -1;
                ((HyperlinkTransformPresenter)getPresenter()).requestResolve(linkUrl, false);
            }
        }
    }

    private boolean validateLink(){
        if(TextUtils.isEmpty(linkUrl)){
            ToastUtils.showToast(this, "您还没有输入链接地址哦~");
        }else if(linkUrl.indexOf("http://") >= 0 || linkUrl.indexOf("https://") >= 0){
            return true;
        }else{
            ToastUtils.showToast(this, "您的链接地址不正确哦~");
        }
        return false;
    }

    @OnClick(R.id.hyper_clear_button1)
    void clearDes(){
        editTextDesc.setText("");
        clearButton.setVisibility(View.GONE);

    }

    @OnClick(R.id.hyper_cover_choose_image)
    void chooseCoverImage(){
        if(chooseImageButton.getVisibility() == View.VISIBLE){
            // The button's current icon tells its mode: the choose-image icon opens the picker
            // with request code 101, and any other icon, which is the clear icon, removes the
            // cover.
            if(chooseImageButton.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.ic_hyper_input_choose_image).getConstantState())){
                startActivityForResult(SelectImgActivity.createIntent(this, 1), 101);
            }else{
                // Clearing sets coverUrl to "", so showErrorCode leaves res_link_cover out. It
                // then restores the hint and the choose icon.
                coverUrl = "";
                chooseImageButton.setImageResource(R.drawable.ic_hyper_input_choose_image);
                txtCoverHint.setVisibility(View.VISIBLE);
                choosedImageView.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.hyper_input_cover_hint)
    void chooseCoverImageFromHint(){
        // The picker opens only while the hint is showing, which means no cover is chosen.
        if(txtCoverHint.getVisibility() == View.VISIBLE){
            startActivityForResult(SelectImgActivity.createIntent(this, 1), 101);
        }
    }

    @OnClick(R.id.hyper_input_cover_choosed_image)
    void changeCover(){
        // Tapping the chosen image opens the picker again so the cover can be replaced.
        if(choosedImageView.getVisibility() == View.VISIBLE){
            startActivityForResult(SelectImgActivity.createIntent(this, 1), 101);
        }
    }

    @OnClick(R.id.to_feedback)
    void sendFeedback(){
        // A parse error is reported only while setLoading has made the feedback link visible and a
        // URL is present.
        if(toFeedback.getVisibility() == View.VISIBLE){
            if(!TextUtils.isEmpty(linkUrl)){
                ((HyperlinkTransformPresenter)getPresenter()).reportParseError(linkUrl);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker returns before any check, so nothing changes.
        if (resultCode == Activity.RESULT_CANCELED) return;

        if(requestCode == 101){
            if(resultCode == Activity.RESULT_OK){
                List<String> selectImgs = SelectImgActivity.getSelectedImgs(data);
                // An empty selection is ignored, and only the first image is used. Its path is
                // turned into a file URI and shown both in the cover input and on the normal card.
                if(selectImgs.size() > 0){
                    String uri = UriHelper.toFileUri(selectImgs.get(0)).toString();
                    choosedImageView.setVisibility(View.VISIBLE);
                    choosedImageView.setImageUrl(uri);
                    chooseImageButton.setImageResource(R.drawable.ic_hyper_input_clear);
                    txtCoverHint.setVisibility(View.GONE);
                    showCoverImage(uri);

                    ResolveLinkThread resolveLinkThread = new ResolveLinkThread(this, uri);
                    resolveLinkThread.start();
                }
            }
        }
    }

    @NonNull
    public HyperlinkTransformPresenter createPresenter() {
        return new HyperlinkTransformPresenter(this);
    }

    @Override
    public void hideLoading() {
        txtComplete.setVisibility(View.VISIBLE);
    }

    @Override
    public void finishPage() {
        txtGuide.setVisibility(View.GONE);
    }

    public void enablePreview() {
        // Enables the preview button with white text, and only when a URL is present.
        if(!TextUtils.isEmpty(linkUrl)){
            txtPreviewButton.setEnabled(true);
            txtPreviewButton.setVisibility(View.VISIBLE);
            txtPreviewButton.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void showEmptyState(){
        txtPreviewButton.setEnabled(false);
        txtPreviewButton.setTextColor(Color.parseColor("#B3B2BE"));
    }

    @Override
    public void setLinkText(String link, boolean done) {
        String domain = UriHelper.getDomain(link);
        // UriHelper returns this marker when no domain can be read. The method then shows a toast
        // and leaves the link, the cards and resolvedType untouched.
        if("get_domain_fail".equals(domain)){
            ToastUtils.showToast(this, "解析链接失败");
        }else {
            // A cover passed in through the intent is restored into the cover input and onto the
            // card.
            if(!TextUtils.isEmpty(coverUrl)){
                choosedImageView.setVisibility(View.VISIBLE);
                choosedImageView.setImageUrl(coverUrl);
                chooseImageButton.setImageResource(R.drawable.ic_hyper_input_clear);
                txtCoverHint.setVisibility(View.GONE);
                showCoverImage(coverUrl);
            }
            txtNormalLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            txtNormalLink.setText(domain);
            if(done){
                resolvedType = 0;
            }
            linkUrl = link;
            linearLayoutNormal.setVisibility(View.VISIBLE);
            inputDesLayout.setVisibility(View.VISIBLE);
            inputCoverLayout.setVisibility(View.VISIBLE);

            linearLayoutProduct.setVisibility(View.GONE);
            linearLayoutVideo.setVisibility(View.GONE);
            layoutAudio.setVisibility(View.GONE);
            linearLayoutArticle.setVisibility(View.GONE);

            if(TextUtils.isEmpty(linkDesc)){
                txtNormalTitle.setVisibility(View.GONE);
            }else {
                txtNormalTitle.setVisibility(View.VISIBLE);
                txtNormalTitle.setText(linkDesc);
            }
        }


    }

    public void showCoverImage(String coverUrl){
        // Sets the image only on the plain-link card's image view; the cover input has its own
        // view, set by the callers.
        normalImageView.setVisibility(View.VISIBLE);
        normalImageView.setImageUrl(coverUrl);
    }

    @Override
    public void showProductLink(String link, @Nullable RespResolveLink.HyperLinkProductItem productItem, boolean done) {
        if(done){
            resolvedType = 1;
        }
        linkUrl = link;
        this.productItem = productItem;
        linearLayoutNormal.setVisibility(View.GONE);
        inputDesLayout.setVisibility(View.GONE);
        inputCoverLayout.setVisibility(View.GONE);

        linearLayoutProduct.setVisibility(View.VISIBLE);
        linearLayoutVideo.setVisibility(View.GONE);
        // Hides the audio container, as the other card setters do.
        layoutAudio.setVisibility(View.GONE);
        linearLayoutArticle.setVisibility(View.GONE);

        productImg.setImageUrl(productItem == null ? null : productItem.imgUrl);
        txtProductDes.setText(productItem == null ? null : productItem.title);
        // A null item shows "¥?"; otherwise the price follows the sign, for example "¥" plus 9.9
        // gives "¥9.9".
        txtProductPrice.setText("¥" + (productItem == null ? "?" : productItem.price));
    }

    @Override
    public void showVideoLink(String link, @Nullable RespResolveLink.HyperLinkVideoItem videoItem, boolean done) {
        if(done){
            resolvedType = 2;
        }
        linkUrl = link;
        this.videoItem = videoItem;
        linearLayoutNormal.setVisibility(View.GONE);
        inputDesLayout.setVisibility(View.VISIBLE);
        inputCoverLayout.setVisibility(View.GONE);

        linearLayoutProduct.setVisibility(View.GONE);
        linearLayoutVideo.setVisibility(View.VISIBLE);
        layoutAudio.setVisibility(View.GONE);
        linearLayoutArticle.setVisibility(View.GONE);

        // A missing item or poster gives a null Uri, so the player receives only what is present.
        playerView.setVideoUri(videoItem == null ? null : Uri.parse(videoItem.videoUrl),
                videoItem == null || videoItem.videoPoster == null ? null : Uri.parse(videoItem.videoPoster));

        if(TextUtils.isEmpty(linkDesc)){
            txtVideoDes.setVisibility(View.GONE);
        }else{
            txtVideoDes.setVisibility(View.VISIBLE);
            txtVideoDes.setText(linkDesc);
        }
    }

    @Override
    public void showAudioLink(String link, @Nullable RespResolveLink.HyperLinkAudioInfo audioInfo, boolean done) {
        if(done){
            resolvedType = 3;
        }
        linkUrl = link;
        this.audioInfo = audioInfo;
        linearLayoutNormal.setVisibility(View.GONE);
        inputDesLayout.setVisibility(View.VISIBLE);
        inputCoverLayout.setVisibility(View.GONE);

        linearLayoutProduct.setVisibility(View.GONE);
        linearLayoutVideo.setVisibility(View.GONE);
        layoutAudio.setVisibility(View.VISIBLE);
        linearLayoutArticle.setVisibility(View.GONE);

        // A non-empty description overwrites the item's author field. Because the same object is
        // later sent as res_link_data for type 3, the caller receives the edited author.
        if(audioInfo != null && !TextUtils.isEmpty(linkDesc)){
            audioInfo.author = linkDesc;
        }

        viewCardAudio.setMusic(toMusicDO(audioInfo));
    }

    @Override
    public void showArticleLink(String link, @Nullable RespResolveLink.HyperLinkArticleInfo articleInfo, boolean done) {
        if(done){
            resolvedType = 4;
        }
        linkUrl = link;
        this.articleInfo = articleInfo;
        linearLayoutNormal.setVisibility(View.GONE);
        inputDesLayout.setVisibility(View.GONE);
        inputCoverLayout.setVisibility(View.GONE);

        linearLayoutProduct.setVisibility(View.GONE);
        linearLayoutVideo.setVisibility(View.GONE);
        layoutAudio.setVisibility(View.GONE);
        linearLayoutArticle.setVisibility(View.VISIBLE);

        // The cover view is made visible only when the item has an image URL.
        if(articleInfo != null && !TextUtils.isEmpty(articleInfo.imgUrl)){
            imgArticleCover.setVisibility(View.VISIBLE);
            imgArticleCover.setImageUrl(articleInfo.imgUrl);
        }

        txtArticleTitle.setText(articleInfo == null ? null : articleInfo.title);

        // A missing source shows an empty string rather than keeping older text.
        if(articleInfo != null && !TextUtils.isEmpty(articleInfo.source)){
            txtArticleUrl.setText(articleInfo.source);
        }else{
            txtArticleUrl.setText("");
        }
    }

    /**
     * For a code of 0 or more, this returns the link to the caller as the result type and then
     * finishes. Any negative code finishes without setResult, so the caller gets the default
     * cancelled result.
     */
    @Override
    public void showErrorCode(int errorCode) {
        if(errorCode >= 0){
            Intent intent = new Intent();
            intent.putExtra("res_link_url", linkUrl);
            intent.putExtra("res_link_description", linkDesc);
            // The cover extra is added only when a cover was given or chosen; clearing it sets "",
            // which skips it.
            if(!TextUtils.isEmpty(coverUrl)){
                intent.putExtra("res_link_cover", coverUrl);
            }
            intent.putExtra("res_link_type", errorCode);
            // Type 0, the plain link, sends no res_link_data. Types 1 to 4 send the item stored by
            // their card setter, which may be null.
            switch (errorCode){
                case 4:
                    intent.putExtra("res_link_data", articleInfo);
                    break;
                case 3:
                    intent.putExtra("res_link_data", audioInfo);
                    break;
                case 2:
                    intent.putExtra("res_link_data", videoItem);
                    break;
                case 1:
                    intent.putExtra("res_link_data", productItem);
                    break;
            }
            setResult(Activity.RESULT_OK, intent);
        }

        finish();
    }

    @Override
    public void showToast(String content) {
        if(!TextUtils.isEmpty(content)){
            txtGuide.setText(content);
        }
    }

    @Override
    public void showRetry() {
        showLoading();
    }

    @Override
    public void showLinkInfo() {
        super.hideLoading();
    }

    /**
     * An invalid URL shows the validation toast and finishes without a result. A valid URL with
     * resolvedType at -1 or -2 asks the presenter for a resolve with done set to true. A valid URL
     * with resolvedType from 0 to 4 returns at once through showErrorCode.
     */
    private void submitLink(){
        if(!validateLink()){
            finish();
        }else{
            if(resolvedType < 0){
                TrackUtils.trackClickWithDescription("hyper_link_resolve", linkUrl);
                ((HyperlinkTransformPresenter)getPresenter()).requestResolve(linkUrl, true);
            }else {
                showErrorCode(resolvedType);
            }
        }
    }

    /**
     * Shows a custom short toast with the clipboard link under a paste prompt.
     */
    final void showPasteToast(String link){
        Toast toast = new Toast(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.lucille_paste_link_toast, null);
        TextView txtToast = (TextView)view.findViewById(R.id.lucille_toast_txt);
        txtToast.setText("点击粘贴链接地址\n" + link);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);

        int[] location = new int[2];
        parseButton.getLocationOnScreen(location);
        // The toast sits 100 px from the left and 50 px above the parse button's screen top. For
        // example, with the button at y 800, the toast is placed at y 750.
        toast.setGravity(Gravity.TOP, 100, location[1] - 50);
        toast.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       // Back is always consumed here and sent to onBack, so the system default never runs for it.
       if(keyCode == KeyEvent.KEYCODE_BACK){
           onBack();
           return true;
       }else{
           return super.onKeyDown(keyCode, event);
       }
    }

    /**
     * Hides the keyboard for both fields first. The page then finishes at once only when both
     * description and URL are empty; otherwise the exit dialog is shown.
     */
    private void onBack(){
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if(inputMethodManager.isActive()){
            inputMethodManager.hideSoftInputFromWindow(editTextAddress.getWindowToken(), 0) ;
            inputMethodManager.hideSoftInputFromWindow(editTextDesc.getWindowToken(), 0) ;
        }

        if(TextUtils.isEmpty(linkDesc) && TextUtils.isEmpty(linkUrl)){
            finish();
        }else{
            buildExitDialog().show();
        }
    }

    /**
     * The positive button only dismisses the dialog; the negative button finishes the page,
     * discarding the input.
     */
    private MaterialDialog buildExitDialog(){
        return new MaterialDialog.Builder(this)
                .title("是否要退出")
                .content("退出后输入的内容将会丢失!")
                .positiveText("取消")
                .negativeText("退出")
                .negativeColor(getResources().getColor(R.color.txt_color_gray))
                .onPositive((dialog, which) -> { })
                .onNegative((dialog, which) -> finish())
                .build();
    }

    @Override
    public void setLoading(boolean show) {
        // Shows the parse-error feedback link when set to true and removes it from the layout when
        // set to false.
        if(show){
            toFeedback.setVisibility(View.VISIBLE);
        }else{
            toFeedback.setVisibility(View.GONE);
        }
    }

    /**
     * Hides all five cards but leaves the description and cover inputs as they are.
     */
    public void hideCards(){
        linearLayoutNormal.setVisibility(View.GONE);
        linearLayoutProduct.setVisibility(View.GONE);
        linearLayoutVideo.setVisibility(View.GONE);
        layoutAudio.setVisibility(View.GONE);
        linearLayoutArticle.setVisibility(View.GONE);
    }

    final void resetState() {
        // Clears the link and every stored item and sets resolvedType back to -2, so the next
        // Complete requests a resolve. linkDesc and coverUrl are kept.
        linkUrl = "";
        resolvedType = -2;
        productItem = null;
        videoItem = null;
        audioInfo = null;
        articleInfo = null;
    }

    /**
     * Copies URL, poster, title, author and logo into a MusicDO. A null item gives null, which
     * setMusic then receives.
     */
    private MusicDO toMusicDO(RespResolveLink.HyperLinkAudioInfo audioInfo){
        if (audioInfo == null) {
            return null;
        }
        MusicDO musicDO = new MusicDO();
        musicDO.musicUrl = audioInfo.audioUrl;
        musicDO.albumLogo = audioInfo.audioPoster;
        musicDO.musicName = audioInfo.title;
        musicDO.artistName = audioInfo.author;
        musicDO.subMusicIcon = audioInfo.logo;
        return musicDO;
    }
}
