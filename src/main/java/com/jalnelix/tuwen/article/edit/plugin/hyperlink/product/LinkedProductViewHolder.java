/*
 * Shows a LinkProductItem as a product card in the editor list with image, underlined title and
 * price. Tapping edit opens the hyperlink editor with request code 1, and the item's
 * onReceiveActivityResult handles the result. Tapping the card opens the link URL in a web view.
 * ProductViewHolderFactory builds the holder for the adapter.
 */
package com.jalnelix.tuwen.article.edit.plugin.hyperlink.product;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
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

/**
 * 超链接的商品类型 ViewHolder
 *
 */
public class LinkedProductViewHolder extends BaseTalkViewHolder<LinkProductItem> {

    @BindView(R.id.hyperlink_product_image)
    LucImageView imgProduct;
    @BindView(R.id.hyperlink_product_des)
    TextView txtTitle;
    @BindView(R.id.hyperlink_product_price)
    TextView txtPrice;
    @BindView(R.id.hyperlink_product_edit)
    TextView txtEdit;
    /**
     * Kept from the parent at construction and used for both page routes.
     */
    private Context context;

    public LinkedProductViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hyperlink_product, parent, false));
        ButterKnife.bind(this, itemView);
        this.context = parent.getContext();
    }

    @Override
    public void bindData(LinkProductItem item) {
        // Ignores the argument and reads the data field that the base class holds.
        bindProductItem();
    }

    @Override
    public boolean canDrag() {
        return true;
    }

    @Override
    public boolean canSwipe() {
        return true;
    }

    private void bindProductItem() {
        // With no product, the views keep whatever a recycled holder showed before.
        if(data.getProductItem()!=null){
            imgProduct.setImageUrl(data.getProductItem().imgUrl);
            // setFlags replaces all paint flags with just the underline flag; it does not add to
            // them.
            txtTitle.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            txtTitle.setText(data.getProductItem().title);
            // Prefixes the price with a yuan sign, e.g. price 9.9 shows as "¥9.9".
            txtPrice.setText("¥" + data.getProductItem().price);
        }
    }

    @OnClick(R.id.hyperlink_product_edit)
    public void onTxtEditClick() {
        // Passes link type 1, the current description, URL and product, and a request code built
        // from 1, the code LinkProductItem checks on return.
        PageRouter.openHyperlinkEdit(context, 1,
                data.getLinkDesc(), data.getLinkUrl(), null, data.getProductItem(),
                data.createRequestCode(1));
    }

    @OnClick(R.id.hyper_card_product)
    void showWebView(){
        // Taps do nothing until a product is resolved. The page title comes from the product, and
        // sharing is turned off.
        if(data.getProductItem()!=null) {
            ToWebViewPageBundle args = new ToWebViewPageBundle();
            args.url = data.getLinkUrl();
            args.extraInfo = new ToWebViewPageBundle.ExtraInfo();
            args.extraInfo.title = data.getProductItem().title;
            args.extraInfo.needShare = false;

            PageRouter.openWebView(context, args);
        }
    }

    public static class ProductViewHolderFactory extends MultiTypeAdapter.ViewHolderFactory {
        @Override
        protected BindableViewHolder create(@NonNull ViewGroup parent) {
            return createHolder(parent);
        }

        /**
         * Returns the concrete holder type, so a subclass can override this one method.
         */
        protected LinkedProductViewHolder createHolder(@NonNull ViewGroup parent) {
            return new LinkedProductViewHolder(parent);
        }
    }
}
