/*
 * Shows a linked-article item in the editor list as poster, title and source. A tap on the row
 * opens its URL in a web view, and the edit button opens the hyperlink edit page with link type 4.
 * The edit page's result returns to LinkedArticleItem through the request code built here, and the
 * nested factory creates this holder for the multi-type adapter.
 */
package com.jalnelix.tuwen.article.edit.plugin.hyperlink.article;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.edit.widget.BaseTalkViewHolder;
import com.jalnelix.tuwen.model.response.ToWebViewPageBundle;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;
import com.jalnelix.tuwen.ui.adapter.MultiTypeAdapter;
import com.jalnelix.tuwen.ui.view.LucImageView;

public class LinkedArticleViewHolder extends BaseTalkViewHolder<LinkedArticleItem> {

    @BindView(R.id.img_article_poster)
    LucImageView imgArticlePoster;
    @BindView(R.id.txt_article_title)
    TextView txtArticleTitle;
    @BindView(R.id.txt_article_link)
    TextView txtArticleLink;

    public LinkedArticleViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_item_edit_hyper_article, parent, false));
        ButterKnife.bind(this,itemView);
        // Reads data at click time, so a tap opens the URL of whichever item is bound then.
        itemView.setOnClickListener(v -> {
            ToWebViewPageBundle bundle = new ToWebViewPageBundle();
            bundle.url = data.getLinkUrl();
            PageRouter.openWebView(v.getContext(), bundle);
        });
    }

    @Override
    public void bind(LinkedArticleItem data) {
        // Poster view is set to GONE when the poster URL is null or empty.
        if (!TextUtils.isEmpty(data.getLinkPoster())){
            imgArticlePoster.setVisibility(View.VISIBLE);
            imgArticlePoster.setImageUrl(data.getLinkPoster());
        } else {
            imgArticlePoster.setVisibility(View.GONE);
        }

        txtArticleTitle.setText(data.getLinkDesc());
        // The link line shows the article source, not the URL.
        txtArticleLink.setText(data.getLinkSource());
    }

    @OnClick(R.id.txt_edit)
    public void onEdit() {
        // Type 4 matches the type LinkedArticleItem checks on the result, and createRequestCode(1)
        // pairs with its requestCode == 1 check.
        PageRouter.openHyperlinkEdit(
                itemView.getContext(),
                4,
                data.getLinkDesc(),
                data.getLinkUrl(),
                data.getLinkPoster(),
                data.getArticleInfo(),
                    data.createRequestCode(1));
    }


    @Override
    public boolean canDrag() {
        return true;
    }

    @Override
    public boolean canSwipe() {
        return true;
    }

    public static class LinkedArticleViewHolderFactory extends MultiTypeAdapter.ViewHolderFactory {
        @Override
        protected BindableViewHolder create(@NonNull ViewGroup parent) {
            return createHolder(parent);
        }

        protected LinkedArticleViewHolder createHolder(@NonNull ViewGroup parent) {
            return new LinkedArticleViewHolder(parent);
        }

    }
}
