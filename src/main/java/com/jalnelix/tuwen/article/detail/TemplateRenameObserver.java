/*
 * RxJava observer used by UserTemplateRenameActivity for a template rename request. On success it
 * posts the new name with the template's position on the default EventBus, hides the keyboard and
 * closes the activity. On error it shows a toast with a message from ErrorUtils.
 */
package com.jalnelix.tuwen.article.detail;

import com.jalnelix.tuwen.article.detail.label.IndexedLabel;
import com.jalnelix.tuwen.article.detail.model.response.UpdateTemplateRespDTO;
import com.jalnelix.tuwen.utils.ErrorUtils;
import com.jalnelix.tuwen.utils.KeyboardUtils;
import com.jalnelix.tuwen.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

class TemplateRenameObserver implements Observer<Object> {

  final UserTemplateRenameActivity activity;

  TemplateRenameObserver(UserTemplateRenameActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSubscribe(Disposable d) {

  }

  @Override
  public void onNext(Object o) {
    handleRenameResult((UpdateTemplateRespDTO) o);
  }

  /**
   * The response body is not read. The posted name is whatever nameEdit holds when the result
   * arrives, so text edited after sending is what gets posted.
   */
  public void handleRenameResult(UpdateTemplateRespDTO response) {
    // announce the new template name on the event bus
    EventBus.getDefault().post(new IndexedLabel(activity.templatePosition, activity.nameEdit.getText().toString()));
    KeyboardUtils.hideKeyboard(activity);
    activity.finish();
  }

  @Override
  public void onError(Throwable e) {
    // The activity stays open on error.
    ToastUtils.showToast(activity, ErrorUtils.getErrorMessage(activity, e));
  }

  @Override
  public void onComplete() {

  }
}
