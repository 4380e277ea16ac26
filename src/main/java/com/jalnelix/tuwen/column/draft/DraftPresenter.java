/*
 * Loads and deletes drafts through the shared DraftManager for the draft screen. loadDrafts reads
 * the list off the main thread, fills in missing covers from the first image item, sorts by most
 * recent modify time, and passes the result to DraftListSubscriber, which calls back into the
 * view. removeDraft deletes synchronously on the calling thread and returns the store's result.
 */
package com.jalnelix.tuwen.column.draft;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jalnelix.tuwen.article.draft.DraftManager;
import com.jalnelix.tuwen.article.model.data.DraftArticleData;
import com.jalnelix.tuwen.article.model.data.DraftArticleItem;
import com.jalnelix.tuwen.mvp.MvpPresenter;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DraftPresenter extends MvpPresenter<DraftView>
{
    /**
     * Kept for DraftListSubscriber's error toast.
     */
    Context context;

    public DraftPresenter(final Context context)
    {
        this.context = context;
    }

    public void loadDrafts()
    {
        DraftManager manager = DraftManager.INSTANCE;
        // read drafts in the background, deliver the sorted list on the main thread
        Observable.fromCallable(DraftListCallable.create(manager))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(list -> {
                    for (DraftArticleData data : list) {
                        if (TextUtils.isEmpty(data.getCoverImgUrl())) {
                            // Runs on the io thread, like the read; a draft with an empty cover
                            // url must have a non-null item list, or this throws.
                            Iterator<DraftArticleItem> itemIterator = data.getItems().iterator();
                            while (itemIterator.hasNext()) {
                                DraftArticleItem item = itemIterator.next();
                                // Takes the url of the first item whose local type is 1 or 1001
                                // and stops; a draft with no such item keeps an empty cover and
                                // gets the placeholder in the adapter.
                                if (item.getLocalItemType() == 1 || item.getLocalItemType() == 1001) {//图片
                                    data.setCoverImgUrl(item.getUrl());
                                    break;
                                }
                            }
                        }
                    }
                    // Sorts in descending modify time: a draft modified at 200 comes before one
                    // modified at 100.
                    Collections.sort(list, (o1, o2) -> o1.getArticleModifyTime() > o2.getArticleModifyTime() ? -1 : 1);
                    return list;
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DraftListSubscriber(this));
    }

    public int removeDraft(final DraftArticleData data)
    {

        // Blocks the caller; DraftActivity calls it from the dialog callback on the main thread.
        return DraftManager.INSTANCE.removeDraftSync(data);
    }

    @NonNull
    @Override
    protected Class getViewClass()
    {
        return DraftView.class;
    }
}
