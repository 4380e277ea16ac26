/*
 * Holds one dialog so that dismissing it, once posted to the UI thread by hideLoading, targets
 * that dialog even after the field is cleared.
 */
package com.jalnelix.tuwen.imageselector.crop;

import com.jalnelix.tuwen.ui.view.ProcessDialog;

final class DismissRunnable implements Runnable {
  private final ProcessDialog dialog;

  private DismissRunnable(ProcessDialog dialog) {
    this.dialog = dialog;
  }

  static Runnable create(ProcessDialog dialog) {
    return new DismissRunnable(dialog);
  }

  @Override public void run() {
    dialog.dismiss();
  }
}
