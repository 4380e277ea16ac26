/*
 * Declares the callbacks the article detail screen implements so the presenter's callbacks and
 * observers can report their results: detail loads, publishing, deleting, praise and collect
 * actions, image uploads and file downloads. It also declares a permission request that returns an
 * RxJava Observable.
 */
package com.jalnelix.tuwen.article.detail;

import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.detail.model.response.PublishArticleResponse;
import com.jalnelix.tuwen.column.collect.model.response.PraiseAndCollectResponse;
import com.jalnelix.tuwen.mvp.MvpView;
import com.jalnelix.tuwen.permission.PermissionRequest;
import com.jalnelix.tuwen.permission.PermissionResult;
import com.jalnelix.tuwen.utils.UploadUtils;
import com.jalnelix.vap.android.Status;

import io.reactivex.Observable;

import java.io.File;

public interface ArticleDetailView extends MvpView {

  void onArticleDeleted();

  void onArticleDetailFailed(Status status);

  void onArticlePublished(PublishArticleResponse response);

  /**
   * position is the value the reporting callback was constructed with. The view gets it back
   * unchanged, alongside the error status.
   */
  void onCollectActionFailed(int position, Status status);

  void onCollectSucceeded(PraiseAndCollectResponse response, boolean isCollect);

  void onDeleteFailed(Status status);

  void onFileDownloaded(File file);

  void onFileDownloadFailed();

  void onImageUploaded(UploadUtils.ImageUploadResult response);

  void onPraiseActionFailed(int position, Status status);

  void onPraiseCancelFailed(int position, Status status);

  void onPublishFailed(Status status);

  void onUncollectActionFailed(int position, Status status);

  void onUncollectSucceeded(PraiseAndCollectResponse response, boolean isCollect);

  void onUploadFailed(Throwable e);

  Observable<PermissionResult> requestPermission(PermissionRequest request);

  /**
   * refresh and fromCache arrive straight from the ArticleDetailCallback that handled the load.
   */
  void showArticleDetail(GetArticleDetailResponse response, boolean refresh, boolean fromCache);
}
