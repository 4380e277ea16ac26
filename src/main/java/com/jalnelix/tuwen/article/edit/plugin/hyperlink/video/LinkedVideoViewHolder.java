/*
 * Shows a linked-video block in the article editor and edits it. It holds a poster image, a play
 * icon, an editable description and a read-only title copy of that description. The constructor
 * inflates the layout, binds views with ButterKnife and sets the expand layout to align at the
 * bottom around the text frame. The bound item is read through the base class's data field, cast
 * to LinkedVideoItem. The item is the only store for the description and for two expand states.
 * Those are the header (sub) state for the text and the content state for the image. The base
 * class drives these through the getters and callbacks below.
 */
package com.jalnelix.tuwen.article.edit.plugin.hyperlink.video;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.edit.item.ExpandItem;
import com.jalnelix.tuwen.article.edit.model.event.ShowToastEvent;
import com.jalnelix.tuwen.article.edit.view.EditImageView;
import com.jalnelix.tuwen.article.edit.view.ExpandEditViewHolder;
import com.jalnelix.tuwen.article.edit.view.expand.ExpandLayoutHost;
import com.jalnelix.tuwen.article.edit.view.expand.ExpandLinearLayout;
import com.jalnelix.tuwen.article.edit.view.expand.ExpandState;
import com.jalnelix.tuwen.article.edit.widget.EditAnalytics;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;
import com.jalnelix.tuwen.ui.adapter.MultiTypeAdapter;
import com.jalnelix.tuwen.utils.KeyboardUtils;

import org.greenrobot.eventbus.EventBus;

public class LinkedVideoViewHolder extends ExpandEditViewHolder {

    @BindView(R.id.img_edit)
    EditImageView imgEdit;

    @BindView(R.id.edt_img_desc)
    EditText edtImgDesc;

    @BindView(R.id.txt_close)
    TextView txtView;

    @BindView(R.id.fra_expand_img)
    FrameLayout fraExpandImg;

    @BindView(R.id.fra_expand_txt)
    FrameLayout fraExpandTxt;

    @BindView(R.id.img_play)
    ImageView imgPlay;

    /**
     * The initializer runs after super() has set itemView. The layout's root must therefore be an
     * ExpandLinearLayout, or construction fails with a ClassCastException.
     */
    ExpandLinearLayout expandLayout = (ExpandLinearLayout) itemView;

    public LinkedVideoViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_item_edit_video, parent, false));
        // The views must be bound before bindListeners and the expand setup, because both use the
        // bound fields.
        ButterKnife.bind(this, itemView);
        bindListeners();
        expandLayout.setAlignState(ExpandLinearLayout.ExpandAlignState.BOTTOM);
        // The text frame is the expand target. The listener below still animates the play icon
        // only when the notified view is the image frame.
        expandLayout.setTarget(fraExpandTxt);
        expandLayout.addListener(new LinkedVideoExpandListener(this));
    }

    @OnClick(R.id.img_play)
    public void onPlayClick() {
        EditAnalytics.report("edit_video_play");
        // An item without parsed video info has no URL to open. The user gets a toast event
        // instead, and no page opens.
        if (((LinkedVideoItem) data).getVideoInfo() == null) {
            EventBus.getDefault().post(new ShowToastEvent("第三方视频解析失败"));
            return;
        }
        PageRouter.openVideo(itemView.getContext(), ((LinkedVideoItem) data).getVideoInfo().videoUrl);
    }

    @OnClick(R.id.txt_replace)
    protected void onEditImgClick() {
        // The request code comes from the item, so a result from the edit page can be matched back
        // to this block. The call passes null where a video item has nothing to give.
        PageRouter.openHyperlinkEdit(itemView.getContext(), 2,
                ((LinkedVideoItem) data).getLinkDesc(), ((LinkedVideoItem) data).getLinkUrl(),
                null, ((LinkedVideoItem) data).getVideoInfo(), ((LinkedVideoItem) data).createRequestCode(1));
    }

    @Override
    protected void onBindData(ExpandItem data) {
        bindVideo((LinkedVideoItem) data);
    }

    @Override
    public ExpandLayoutHost getExpandLayout() {
        return expandLayout;
    }

    @Override
    protected void onInputFocusChanged(EditText edt, boolean hasFocus) {
        if (hasFocus) {
            // The analytics id is the remote id when one exists. If not, it is the negated request
            // id, so request id 7 is reported as "-7".
            EditAnalytics.report("edit_video_desc", ((LinkedVideoItem) data).getRemoteId() == null ? String.valueOf(-((LinkedVideoItem) data).getRequestId()) : String.valueOf(((LinkedVideoItem) data).getRemoteId()));
        } else {
            // The keyboard is hidden only when the description field loses focus.
            KeyboardUtils.hideKeyboard(edtImgDesc);
        }
    }

    @Override
    protected void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit is written straight into the item, and the title view is updated to match.
        saveLinkDesc();
    }

    protected void bindVideo(LinkedVideoItem item) {
        imgEdit.setAspectRatio(0);

        if (item.getVideoInfo() != null) {
            // A null or empty poster string becomes a null Uri rather than an empty parsed Uri.
            imgEdit.setImageUri(!TextUtils.isEmpty(item.getVideoInfo().videoPoster)
                    ? Uri.parse(item.getVideoInfo().videoPoster) : null);
        } else {
            // The cast selects the Uri overload of setImageUri for a null argument.
            imgEdit.setImageUri((Uri) null);
        }

        // Both views get the same description, so the expanded and collapsed forms start out
        // equal.
        edtImgDesc.setText(item.getLinkDesc());
        txtView.setText(item.getLinkDesc());
    }

    @Override
    protected ExpandLinearLayout getExpandLinearLayout() {
        return expandLayout;
    }

    @Override
    protected ViewGroup getContentContainer() {
        return fraExpandImg;
    }

    @Override
    protected ViewGroup getHeaderContainer() {
        return fraExpandTxt;
    }

    @Override
    protected EditImageView getImageView() {
        return imgEdit;
    }

    @Override
    protected EditText getDescEditText() {
        return edtImgDesc;
    }

    @Override
    protected TextView getTitleView() {
        return txtView;
    }

    @Override
    protected CharSequence getTextContent() {
        return ((LinkedVideoItem) data).getLinkDesc();
    }

    @Override
    protected void onExpandStateChanged(ExpandState state) {
        ((LinkedVideoItem) data).setSubExpandState(state);
    }

    @Override
    protected ExpandState getHeaderState() {
        return ((LinkedVideoItem) data).getSubExpandState();
    }

    @Override
    protected void onContentStateChanged(ExpandState state) {
        ((LinkedVideoItem) data).setExpandState(state);
    }

    @Override
    protected ExpandState getContentState() {
        return ((LinkedVideoItem) data).getExpandState();
    }

    @Override
    protected void updateViews() {
        // updateViews can run before any item is bound. Without an item there is no state to read.
        if (data == null) return;

        if (((LinkedVideoItem) data).getSubExpandState().isExpand()) {
            edtImgDesc.setEnabled(true);
        } else {
            // Focus is cleared before the field is disabled, so a collapsed header keeps no
            // focused input.
            edtImgDesc.clearFocus();
            edtImgDesc.setEnabled(false);
        }
        edtImgDesc.setAlpha(1.0F);
        txtView.setAlpha(1.0F);
        // When collapsed, the field goes INVISIBLE and keeps its space, while the title is shown.
        // When expanded, the title is GONE.
        edtImgDesc.setVisibility(((LinkedVideoItem) data).getSubExpandState().isExpand() ? View.VISIBLE : View.INVISIBLE);
        txtView.setVisibility(((LinkedVideoItem) data).getSubExpandState().isExpand() ? View.GONE : View.VISIBLE);
    }

    protected void saveLinkDesc() {
        // Text changes can arrive while no item is bound. They are dropped then.
        if (data != null) {
            ((LinkedVideoItem) data).setLinkDesc(edtImgDesc.getText().toString());
            txtView.setText(((LinkedVideoItem) data).getLinkDesc());
        }
    }

    /**
     * create delegates to createHolder, so a subclass can return its own holder type by overriding
     * only createHolder.
     */
    public static class LinkedVideoViewHolderFactory extends MultiTypeAdapter.ViewHolderFactory {
        @Override
        protected BindableViewHolder create(@NonNull ViewGroup parent) {
            return createHolder(parent);
        }

        protected LinkedVideoViewHolder createHolder(@NonNull ViewGroup parent) {
            return new LinkedVideoViewHolder(parent);
        }
    }
}
