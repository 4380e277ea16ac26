/*
 * Takes the display list built for the font screen and hands it to the presenter's view. An error
 * becomes a toast built from the presenter's error message. The subscription is ignored, so this
 * observer never disposes the stream.
 */
package com.jalnelix.tuwen.font;

import com.jalnelix.tuwen.font.model.data.FontTypeBean;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.List;

class FontListObserver implements Observer<List<FontTypeBean>> {
    final FontManagerPresenter presenter;

    FontListObserver(FontManagerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {

    }

    @Override
    public void onNext(List<FontTypeBean> value) {
        handleFontList(value);
    }

    @Override
    public void onError(Throwable e) {
        presenter.getView().showToast(presenter.toErrorMessage(e));
    }

    @Override
    public void onComplete() {

    }

    public void handleFontList(List<FontTypeBean> fontTypes) {
        presenter.getView().showFontList(fontTypes);
    }
}
