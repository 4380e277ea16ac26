/*
 * Shows a LinkTextItem in the editor list as a card with a title, an underlined domain and an
 * optional cover image. Tapping the content opens the URL in a web view page, and tapping the edit
 * area reopens the hyperlink editor for the item. ButterKnife.bind in the constructor runs
 * LinkedTextViewHolder_ViewBinding, which fills the view fields and attaches the click listeners
 * that call showWebView and changeLinkedText. The nested factory lets MultiTypeAdapter build the
 * holder.
 */
package com.jalnelix.tuwen.article.edit.plugin.hyperlink.text;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.drawable.ScalingUtils;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.edit.widget.BaseTalkViewHolder;
import com.jalnelix.tuwen.model.response.ToWebViewPageBundle;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;
import com.jalnelix.tuwen.ui.adapter.MultiTypeAdapter;
import com.jalnelix.tuwen.ui.view.LucImageView;
import com.jalnelix.tuwen.utils.UriHelper;

public class LinkedTextViewHolder extends BaseTalkViewHolder<LinkTextItem> {

    @BindView(R.id.hyperlink_text_image)
    LucImageView imgCover;
    @BindView(R.id.hyperlink_text_title)
    TextView txtTitle;
    @BindView(R.id.hyperlink_text_address)
    TextView txtAddress;
    @BindView(R.id.hyperlink_text_edit)
    TextView txtEdit;

    private Context context;

    public LinkedTextViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hyperlink_text,parent,false));
        ButterKnife.bind(this,itemView);
        context = parent.getContext();
    }

    @Override
    public void bindData(LinkTextItem data) {
        updateViews();
    }

    @Override
    public boolean canDrag() {
        return true;
    }

    @Override
    public boolean canSwipe() {
        return true;
    }

    @OnClick(R.id.hyperlink_text_content)
    void showWebView(){
        ToWebViewPageBundle bundle = new ToWebViewPageBundle();
        bundle.url = data.getLinkUrl();
        bundle.extraInfo = new ToWebViewPageBundle.ExtraInfo();
        bundle.extraInfo.title = data.getLinkDesc();
        bundle.extraInfo.needShare = false;
        PageRouter.openWebView(context,bundle);
    }

    @OnClick(R.id.layout_edit_option_container)
    void changeLinkedText(){
        // Passes the current description, URL and poster, plus a request code built from 1. That
        // is the code LinkTextItem.onReceiveActivityResult checks for.
        PageRouter.openHyperlinkEdit(context,0,data.getLinkDesc(),data.getLinkUrl(),data.getLinkPoster(),null,data.createRequestCode(1));
    }

    private void updateViews(){
        // A null or empty description hides the title instead of leaving a blank line.
        if(TextUtils.isEmpty(data.getLinkDesc())){
            txtTitle.setVisibility(View.GONE);
        } else {
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(data.getLinkDesc());
        }
        // setFlags replaces the paint's whole flag set with the underline flag alone.
        txtAddress.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txtAddress.setText(UriHelper.getDomain(data.getLinkUrl()));

        // The cover appears only when a poster URL is set, and it is center-cropped to the view.
        if(!TextUtils.isEmpty(data.getLinkPoster())){
            imgCover.setVisibility(View.VISIBLE);
            imgCover.setActualScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            imgCover.setImageUrl(data.getLinkPoster());
        } else {
            imgCover.setVisibility(View.GONE);
        }
    }


    public static class LinkedTextViewHolderFactory extends MultiTypeAdapter.ViewHolderFactory{

        @Override
        protected BindableViewHolder create(@NonNull ViewGroup parent) {
            return createHolder(parent);
        }

        /**
         * create delegates here. Because createHolder is protected, a subclass can override it to
         * return a LinkedTextViewHolder subtype.
         */
        protected LinkedTextViewHolder createHolder(@NonNull ViewGroup parent){
            return new LinkedTextViewHolder(parent);
        }
    }
}
