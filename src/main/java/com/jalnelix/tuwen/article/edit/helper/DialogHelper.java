/*
 * Shows the edit screen's dialogs: a cancelable upload-progress dialog, a delete confirmation,
 * draft restore and discard prompts, and a network error notice. The upload dialog is created on
 * demand and reused while it exists. Its dismiss listener clears the reference, which also ends
 * the self-rescheduling refresh that reads the current index, total, message and upload item every
 * 100 ms. Choices in the other dialogs are reported through EventBus events or applied to the
 * ArticleEditManager passed in.
 */
package com.jalnelix.tuwen.article.edit.helper;

import android.content.DialogInterface;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.edit.ArticleAdapter;
import com.jalnelix.tuwen.article.edit.ArticleEditManager;
import com.jalnelix.tuwen.article.edit.EditActivity;
import com.jalnelix.tuwen.article.edit.item.BaseItem;
import com.jalnelix.tuwen.article.edit.model.event.OnBaseItemRemoveEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestCancelUploadEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestSaveRealTimeDraftEvent;
import com.jalnelix.tuwen.article.edit.widget.EditAnalytics;
import com.jalnelix.tuwen.article.model.data.DraftArticleData;
import com.jalnelix.tuwen.ui.view.UploadLoadingDialog;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * dialog
 */
public class DialogHelper extends BaseEditLifeCycleHelper {
    private EditActivity activity;
    private UploadLoadingDialog uploadDialog;
    /**
     * Zero-based index of the item being uploaded; shown to the user as index + 1.
     */
    private int uploadIndex;
    /**
     * Total item count, used as a divisor, so it must be non-zero while the dialog shows.
     */
    private int uploadTotal;
    private String uploadMessage;
    private BaseItem uploadItem;

    /**
     * Only a cancel of the upload dialog requests that the upload be stopped.
     */
    private DialogInterface.OnCancelListener cancelListener = dialog -> {
        if (dialog == uploadDialog) {
            EventBus.getDefault().post(new RequestCancelUploadEvent());
        }
    };

    /**
     * Clearing the reference on any dismissal stops the refresh loop, since scheduleProgressUpdate
     * does nothing without a dialog.
     */
    private DialogInterface.OnDismissListener dismissListener = dialog -> uploadDialog = null;

    /**
     * Refreshes the text and bar, then queues itself again; the loop runs until the dialog is
     * gone.
     */
    private Runnable progressUpdater = () -> {
        updateUploadProgress();
        scheduleProgressUpdate();
    };

    public DialogHelper(EditActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows one item's upload; setting uploadMessage to null lets the item's own description take
     * over the text.
     */
    public void showUploadProgress(int index, int total, BaseItem uploadItem) {
        uploadIndex = index;
        uploadTotal = total;
        this.uploadItem = uploadItem;
        uploadMessage = null;
        ensureUploadDialog();
        uploadDialog.show();
        updateUploadProgress();
        scheduleProgressUpdate();
    }

    /**
     * Shows fixed text instead of item progress. No new refresh is scheduled here, though one
     * already queued keeps running.
     */
    public void showUploadMessage(int index, int total, String message) {
        uploadItem = null;
        uploadIndex = index;
        uploadTotal = total;
        uploadMessage = message;
        ensureUploadDialog();
        uploadDialog.show();
        updateUploadProgress();
    }

    public void dismissUploadDialog() {
        if (uploadDialog != null) {
            uploadDialog.dismiss();
            uploadDialog = null;
        }
    }

    public void confirmDeleteItem(int position, ArticleAdapter adapter) {
        new MaterialDialog.Builder(activity)
                .title("是否删除该内容?")
                .positiveText("删除")
                .negativeText("取消")
                .negativeColor(activity.getResources().getColor(R.color.txt_color_gray))
                .dismissListener(di -> {
                    // Any dismissal, including after a delete, rebinds the row at that position.
                    adapter.notifyItemChanged(position);
                })
                .onPositive((dialog, which) -> {
                    // The position may no longer map to an item by the time the user confirms, so
                    // it is checked again.
                    if (adapter.isItemPosition(position)) {
                        BaseItem item = adapter.getItems().get(adapter.toItemIndex(position));
                        EditAnalytics.trackDelete(item);
                        adapter.getItems().remove(item);

                        // When the last remaining item, at index 0, is removed, the row is rebound
                        // instead of removed.
                        if (adapter.toItemIndex(position) == 0 && adapter.getItems().size() == 0) {
                            adapter.notifyItemChanged(position);
                        } else {
                            adapter.notifyItemRemoved(position);
                        }
                        // Listeners learn of the removal first, then a real-time draft save is
                        // requested.
                        EventBus.getDefault().post(new OnBaseItemRemoveEvent(item, position));
                        EventBus.getDefault().post(new RequestSaveRealTimeDraftEvent());
                    }
                })
                .build()
                .show();
    }

    /**
     * 恢复草稿弹出框
     * @param draftArticleData 实时草稿数据
     * @param autoSaveDraftArticleData 自动保存草稿数据
     */
    public void showRestoreDraftDialog(ArticleEditManager editManager, DraftArticleData draftArticleData, DraftArticleData autoSaveDraftArticleData) {

        // The prompt shows the real-time draft's creation time as year-month-day
        // hour:minute:second in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String formatTime = sdf.format(draftArticleData.getArticleCreateTime());
        new MaterialDialog.Builder(activity)
                .title("检测到上次(" + formatTime + ")有未编辑完的内容")
                .content("是否恢复上次的编辑状态?")
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .positiveText("恢复")
                .negativeText("取消")
                .negativeColor(activity.getResources().getColor(R.color.txt_color_gray))
                .dismissListener(di -> {
                })
                .onPositive((dialog, which) -> {
                    // 使用实时草稿
                    editManager.applyDraft(draftArticleData);
                })
                .onNegative((dialog, which) -> {
                    // 使用自动保存草稿
                    if (autoSaveDraftArticleData != null) {
                        // Cancelling falls back to the auto-saved draft when there is one.
                        editManager.applyDraft(autoSaveDraftArticleData);
                    }
                    // The real-time draft is cleared whether or not a fallback was applied.
                    editManager.clearRealTimeDraft();
                })
                .build()
                .show();
    }

    /**
     * 丢弃弹框
     */
    public void showDiscardDialog(ArticleEditManager editManager, List<BaseItem> articleAndDraftType) {
        new MaterialDialog.Builder(activity)
                .title("是否放弃修改")
                .content("请至\"我的\"-\"草稿箱\"，点击查看草稿，应用删除后草稿将丢失")
                .positiveText("保存")
                .negativeText("放弃")
                .negativeColor(activity.getResources().getColor(R.color.txt_color_gray))
                .onPositive((dialog, which) -> {
                    EditAnalytics.trackExit(true);
                    // Saving keeps the activity open; only the discard branch finishes it, after
                    // syncing.
                    editManager.saveDraft(articleAndDraftType);
                })
                .onNegative((dialog, which) -> {
                    EditAnalytics.trackExit(false);
                    editManager.syncDraft();
                    activity.finish();
                })
                .build()
                .show();
    }

    public void showNetworkErrorDialog() {
        new MaterialDialog.Builder(activity)
                .title("如鱼检测到您的网络发生了异常，PC编辑暂时中断，等网络恢复后可以继续同步哦~")
                .positiveText("知道了")
                .show();
    }

    /**
     * Reuses a live dialog; the listeners are set again on every call.
     */
    private void ensureUploadDialog() {
        if (uploadDialog == null) {
            uploadDialog = new UploadLoadingDialog(activity);
            uploadDialog.setCancelable(true);
        }
        uploadDialog.setOnCancelListener(cancelListener);
        uploadDialog.setOnDismissListener(dismissListener);
    }

    private void updateUploadProgress() {

        if (uploadDialog != null) {
            // Example: index 1 of total 4 gives 25 and text ending "2/4".
            int progress = uploadIndex * 100 / uploadTotal;
            String message = uploadMessage != null ? uploadMessage : String.format(Locale.getDefault(), "正在上传... %d/%d", uploadIndex + 1, uploadTotal);

            if (uploadItem != null) {
                // With an upload item, its progress value times one item's share (100 / total) is
                // added, truncated to int by the compound assignment. The item's description then
                // replaces the text.
                progress += 100 / (float) uploadTotal * uploadItem.getUploadProgress();
                message = String.format(Locale.getDefault(), "%s %d/%d", uploadItem.getUploadDesc(), uploadIndex + 1, uploadTotal);
            }
            uploadDialog.updateProgress(message, progress);
        }
    }

    private void scheduleProgressUpdate() {
        if (uploadDialog != null && activity != null && activity.getWindow() != null) {

            View decor = activity.getWindow().getDecorView();
            if (decor != null) {
                // Removing first keeps at most one pending refresh even when show calls repeat.
                decor.removeCallbacks(progressUpdater);
                decor.postDelayed(progressUpdater, 100);
            }
        }
    }
}
