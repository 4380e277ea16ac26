/*
 * Wraps the draft store's synchronous list read in a Callable, so the presenter can run it on a
 * background scheduler through Observable.fromCallable. The constructor is private, so create is
 * the only way to build one.
 */
package com.jalnelix.tuwen.column.draft;

import com.jalnelix.tuwen.article.draft.DraftManager;
import com.jalnelix.tuwen.article.model.data.DraftArticleData;

import java.util.List;
import java.util.concurrent.Callable;

final class DraftListCallable implements Callable<List<DraftArticleData>>
{
    private final DraftManager manager;

    private DraftListCallable(final DraftManager manager)
    {
        this.manager = manager;
    }

    static Callable<List<DraftArticleData>> create(final DraftManager manager)
    {
        return new DraftListCallable(manager);
    }

    @Override
    public List<DraftArticleData> call()
    {
        // Runs on whatever thread subscribes; DraftPresenter places it on the io scheduler.
        return manager.getDraftArticleListSync();
    }
}
