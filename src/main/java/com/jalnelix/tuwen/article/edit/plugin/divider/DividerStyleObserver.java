/*
 * Receives the divider style list for DividerChooseDialog on the main thread. It either replaces
 * the contents of the dialog's shared list and refreshes its adapter, or shows the load error.
 */
package com.jalnelix.tuwen.article.edit.plugin.divider;

import com.jalnelix.tuwen.article.edit.plugin.divider.service.DividerStyleListRespDTO;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class DividerStyleObserver implements Observer<DividerStyleListRespDTO> {

    final DividerChooseDialog dialog;

    DividerStyleObserver(DividerChooseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(DividerStyleListRespDTO styleListRespDTO) {
        handleStyles(styleListRespDTO);
    }

    public void handleStyles(DividerStyleListRespDTO styleListRespDTO) {
        //数据出错
        if (styleListRespDTO == null || styleListRespDTO.items == null || styleListRespDTO.items.size() <= 0) {
            dialog.showLoadError();
            return;
        }

        // clear and addAll keep the list object that the adapter holds.
        dialog.dividerInfos.clear();
        dialog.dividerInfos.addAll(styleListRespDTO.items);
        dialog.adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(Throwable e) {
        dialog.showLoadError();
    }

    @Override
    public void onComplete() {

    }
}
