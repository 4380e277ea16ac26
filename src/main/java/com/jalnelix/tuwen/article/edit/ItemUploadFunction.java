/*
 * Maps each article item to the observable that uploads it, and reports progress to the view just
 * before handing that observable back. The index is shared across calls, so one instance serves
 * exactly one preview run.
 */
package com.jalnelix.tuwen.article.edit;

import com.jalnelix.tuwen.article.edit.item.BaseItem;
import com.jalnelix.tuwen.article.model.request.PreviewArticleRequest;

import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

class ItemUploadFunction implements Function<BaseItem, ObservableSource<PreviewArticleRequest.ArticleItem>> {
    final ArticleEditManager manager;
    final int size;
    int index;

    ItemUploadFunction(ArticleEditManager manager, int size) {
        this.manager = manager;
        this.size = size;
        this.index = 0;
    }

    @Override
    public ObservableSource<PreviewArticleRequest.ArticleItem> apply(@NonNull BaseItem baseItem) throws Exception {
        // Post-increment, so the first item is reported as index 0 of size.
        manager.getView().onItemChanged(index++, size, baseItem);
        return baseItem.getUploadArticleItemObservable();
    }
}
