/*
 * Receives the mapped font list for FontListFragment. onSubscribe hands the Disposable to the
 * fragment so that onDestroy can cancel the load. Each onNext fills the fragment's adapter and
 * then re-syncs the highlighted font. Errors are only printed, so a failed load leaves the list
 * empty.
 */
package com.jalnelix.tuwen.article.edit.helper.richtext.fragment;

import com.jalnelix.tuwen.article.edit.plugin.text.menu.EditFontData;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.List;

class FontListObserver implements Observer {
    final FontListFragment fragment;

    FontListObserver(FontListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(@NonNull Object o) {
        // The Observer is raw, so items arrive as Object. The cast relies on loadFontList's map
        // emitting a List of EditFontData.
        onFontsLoaded((List<EditFontData>) o);
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        fragment.disposable = d;
    }

    public void onFontsLoaded(@NonNull List<EditFontData> fontDatas) {
        fragment.fontAdapter.updateFonts(fontDatas);
        fragment.syncSelectedFont();
    }

    @Override
    public void onError(@NonNull Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
