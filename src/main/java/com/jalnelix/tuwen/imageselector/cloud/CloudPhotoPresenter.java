/*
 * Drives a cloud photo album screen. It reads the album id from intent extras or a deep-link
 * query, fetches the album either by time (mode 1) or grouped by uploader (mode 2), and turns the
 * stored response into vlayout adapters. Uploads run as an Rx chain that sends each picked file
 * through UploadApi, gathers the URLs and posts them via AddPhotosObserver and
 * AddCloudPhotoCallback. A second chain tiles the album covers into one bitmap saved as cacheFile,
 * which sharing prefers and detachView deletes. setResponse must store data before populateItems,
 * hasItems or the share listener can use it.
 */
package com.jalnelix.tuwen.imageselector.cloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jalnelix.tuwen.imageselector.SelectImgActivity;
import com.jalnelix.tuwen.imageselector.adapter.CloudImageAdapter;
import com.jalnelix.tuwen.imageselector.adapter.EmptyCloudImgAdapter;
import com.jalnelix.tuwen.imageselector.adapter.SingleItemAdapter;
import com.jalnelix.tuwen.imageselector.adapter.UserInfoAdapter;
import com.jalnelix.tuwen.imageselector.cloud.api.AddCloudPhotoApi;
import com.jalnelix.tuwen.imageselector.cloud.api.CloudPhotoApi;
import com.jalnelix.tuwen.imageselector.cloud.model.request.AddCloudPhotoRequest;
import com.jalnelix.tuwen.imageselector.cloud.model.request.GetCloudPhotoRequest;
import com.jalnelix.tuwen.imageselector.cloud.model.response.BaseGetCloudPhotoResp;
import com.jalnelix.tuwen.imageselector.cloud.model.response.GetCloudPhotoByPeopleResp;
import com.jalnelix.tuwen.imageselector.cloud.model.response.GetCloudPhotoByTimeResp;
import com.jalnelix.tuwen.imageselector.data.ImageFolder;
import com.jalnelix.tuwen.imageselector.data.ImageInfo;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMorePresenter;
import com.jalnelix.tuwen.utils.DensityUtils;
import com.jalnelix.tuwen.utils.ImageUtils;
import com.jalnelix.tuwen.utils.StorageUtils;
import com.jalnelix.tuwen.utils.TrackUtils;
import com.jalnelix.tuwen.utils.UriHelper;
import com.jalnelix.tuwen.utils.tuple.ResultHolder;
import com.jalnelix.tuwen.vap.widget.VapManager;
import com.qualator.share.ShareLauncher;
import com.qualator.share.view.ShareDialog;
import com.qualator.upload.api.UploadApi;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * presenter for the cloud photo album
 *
 */
public class CloudPhotoPresenter extends RefreshLoadMorePresenter<CloudImgView> {

  // interal datas
  private boolean showHeader;
  /**
   * Set only from a deep link whose query has from=push; it makes the photo adapters checkable.
   */
  private boolean fromPush;
  private String albumId;
  /**
   * 1 selects the time-ordered list and any other value the per-uploader list, but populateItems
   * builds adapters only for 1 or 2.
   */
  private int mode;
  /**
   * Only the response matching the current mode is read; resetPaging drops both.
   */
  private GetCloudPhotoByTimeResp timeResp;
  private GetCloudPhotoByPeopleResp peopleResp;

  /**
   * Collects every ImageInfo built by addTimeItems and addPeopleItems since the last reset, so
   * repeated populateItems calls without a reset append the same photos again.
   */
  private List<ImageInfo> allImages = new ArrayList<>();
  /**
   * Images the user has picked; this list survives resets and is handed to the adapters so a
   * rebuild keeps the selection.
   */
  private List<ImageInfo> selectedImages = new ArrayList<>();
  /**
   * Passed to every photo adapter through setUserIds; it comes from the intent extras, or is empty
   * for deep links.
   */
  private ArrayList<String> selectedPaths = new ArrayList<>();

  /**
   * Composed share cover, set by CoverFileObserver once loadCoverBitmaps finishes.
   */
  private File cacheFile;

  private Context context;

  {
    // Time mode is the default until setMode is called.
    mode = 1;
  }

  public CloudPhotoPresenter(Context context) {
    this.context = context;
  }

  /**
   * An album_id extra marks an in-app launch that also carries the header flag and the selected
   * paths; otherwise the intent is treated as a deep link, the header is forced on and the album
   * id comes from the URI query.
   */
  public void initFromIntent(Intent intent) {
    if (!TextUtils.isEmpty(intent.getStringExtra("album_id"))) {
      showHeader = intent.getBooleanExtra("show_header", true);
      albumId = intent.getStringExtra("album_id");
      selectedPaths = (ArrayList<String>) intent.getSerializableExtra("select_imgs");
      fromPush = false;
    } else {
      showHeader = true;
      selectedPaths = new ArrayList<>();
      parseQueryIntent(intent);
    }
  }

  /**
   * Reads key=value pairs, so albumId=42&from=push gives albumId "42" and fromPush true, and
   * unknown keys are ignored. Any exception, such as no data URI, no query or a pair with nothing
   * after '=', resets both fields and discards what earlier pairs set.
   */
  private void parseQueryIntent(Intent intent) {
    try {
      String query = intent.getData().getQuery();
      for (String pair : query.split("&")) {
        if ("albumId".equals((pair.split("=")[0]))) {
          albumId = pair.split("=")[1];
        } else if ("from".equals((pair.split("=")[0]))) {
          fromPush = "push".equals(pair.split("=")[1]);
        }
      }
    } catch (Exception ex) {
      albumId = "";
      fromPush = false;
    }
  }

  /**
   * The type argument is ignored; this only forwards to the two-argument refresh.
   */
  public void refreshData(boolean isRefresh, boolean isSilent, int type) {
    super.refreshData(isRefresh, isSilent);
  }

  @Override
  public void detachView() {
    super.detachView();
    // Deletes the cover and then its directory; File.delete removes a directory only when it is
    // empty, so any other file left there keeps the directory.
    if (getCacheFile() != null && getCacheFile().exists()) {
      getCacheFile().delete();
      File file = new File(getCacheFile().getParent());
      if (file.exists()) {
        file.delete();
      }
    }
  }

  @Override
  protected Observable createFirstPageSource() {
    // Only albumId is set on the request, and mode picks between the time-ordered endpoint and the
    // per-user endpoint.
    GetCloudPhotoRequest req = new GetCloudPhotoRequest();
    req.albumId = albumId;
    return mode == 1
        ? VapManager.INSTANCE.getService(CloudPhotoApi.class).getCloudPhotoList(req)
        : VapManager.INSTANCE.getService(CloudPhotoApi.class).getCloudUserPhotoList(req);
  }

  @Override
  protected Observable createNextPageSource() {
    return null;
  }

  @NonNull
  @Override
  protected Class getViewClass() {
    return CloudImgView.class;
  }

  /**
   * make share invitation
   */
  public void shareAlbumInvite(Context context, int type, BaseGetCloudPhotoResp resp, File cacheFile) {
    // For type 2 the title is the album title, otherwise the author's invite text; the description
    // is always the album title, which falls back to a fixed prompt when the album has none.
    TrackUtils.trackEvent("together", "share");
    String timeTitle = resp.albumInfo.author.nickName + "邀请你上传照片";
    String albumTitle;
    if (TextUtils.isEmpty(resp.albumInfo.title)) {
      albumTitle = "快来给TA上传照片吧~";
    } else {
      albumTitle = resp.albumInfo.title;
    }
    String title = type == 2 ? albumTitle : timeTitle;
    String description = albumTitle;
    String url;
    // Share image priority: the composed local cover first, then the first cover URL, then a fixed
    // fallback image.
    if (cacheFile != null) {
      url = UriHelper.toFileUri(cacheFile.getAbsolutePath()).toString();
    } else if (resp.albumInfo.coverImgUrls != null && resp.albumInfo.coverImgUrls.size() != 0) {
      url = resp.albumInfo.coverImgUrls.get(0);
    } else {
      url = "https://cdn.example/hz_img_05250000015c3459267d0a026860_200_200_unadjust.png";
    }
    ShareLauncher.share(context, title, description, url, resp.albumInfo.inviteUrl, type);
  }

  @Override
  public void resetPaging() {
    clearData();
  }

  private void clearData() {
    timeResp = null;
    peopleResp = null;
    allImages.clear();
  }

  /**
   * Share types 1 and 2 both pass the response for the current mode together with the composed
   * cover; any other type does nothing.
   */
  private ShareDialog.OnShareListener shareListener = type -> {
    switch (type) {
      case 1:
        if (mode == 1) {
          shareAlbumInvite(context, 1, timeResp, cacheFile);
        } else {
          shareAlbumInvite(context, 1, peopleResp, cacheFile);
        }
        break;
      case 2:
        if (mode == 1) {
          shareAlbumInvite(context, 2, timeResp, cacheFile);
        } else {
          shareAlbumInvite(context, 2, peopleResp, cacheFile);
        }
        break;
      default:
        break;
    }
  };

  public ShareDialog.OnShareListener getShareListener() {
    return shareListener;
  }

  /**
   * Adds adapters only when the current mode's response is stored; otherwise the list is left
   * unchanged and no event is tracked.
   */
  public void populateItems(List<com.alibaba.android.vlayout.DelegateAdapter.Adapter> list) {
    if (mode == 1 && timeResp != null) {
      TrackUtils.trackEvent("together", "show_with_time");
      addTimeItems(timeResp, list);
    } else if (mode == 2 && peopleResp != null) {
      TrackUtils.trackEvent("together", "show_with_people");
      addPeopleItems(peopleResp, list);
    }
  }

  private void addTimeItems(GetCloudPhotoByTimeResp result, List<com.alibaba.android.vlayout.DelegateAdapter.Adapter> list) {
    // Time mode uses one adapter for all photos and passes the stored selection in as a whole.
    CloudImageAdapter adapter = new CloudImageAdapter();
    adapter.setMode(1);
    adapter.setUserIds(selectedPaths);
    adapter.setCheckable(fromPush);
    List<ImageInfo> mImages = new ArrayList<>();
    // hasItems checks the response for the current mode rather than the result argument;
    // populateItems calls this only in mode 1, so the two match.
    if (hasItems()) {
      for (GetCloudPhotoByTimeResp.ItemsBean item : result.items) {
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setChecked(true);
        // cropPath carries the uploader's user id, while the folder and directory carry the
        // nickname.
        imageInfo.setCropPath(item.userId);

        if (!item.url.startsWith("https://")) {
          item.url = "https:" + item.url;
        }
        imageInfo.setFileName(item.url);
        ImageFolder folder = new ImageFolder();
        folder.setDirPath(item.user.nickName);
        imageInfo.setFolder(folder);
        imageInfo.setDirectory(folder.getDirPath());
        mImages.add(imageInfo);
        allImages.add(imageInfo);
      }
      adapter.setItems(mImages);
      adapter.setSelected(selectedImages);
      list.add(adapter);
    } else {
      // With nothing to show, an empty-state adapter receives the current mode's response.
      list.add(new EmptyCloudImgAdapter(getMode() == 1 ? getTimeResp() : getPeopleResp()));
    }
  }

  private void addPeopleItems(GetCloudPhotoByPeopleResp result, List<com.alibaba.android.vlayout.DelegateAdapter.Adapter> list) {
    // For each uploader this adds a user header, that user's photo grid and a trailing single-item
    // adapter, in that order.
    if (hasItems()) {
      for (GetCloudPhotoByPeopleResp.ItemsBean item : result.items) {
        UserInfoAdapter userInfoAdapter = new UserInfoAdapter();
        userInfoAdapter.setUser(item.user);
        list.add(userInfoAdapter);

        // One folder per uploader is shared by all of that user's ImageInfo objects.
        ImageFolder folder = new ImageFolder();
        folder.setDirPath(item.user.nickName);
        List<ImageInfo> mImages = new ArrayList<>();
        CloudImageAdapter adapter = new CloudImageAdapter();
        adapter.setUserIds(selectedPaths);
        adapter.setMode(2);
        adapter.setCheckable(fromPush);
        for (GetCloudPhotoByPeopleResp.ItemsBean.PhotoListBean photo : item.photoList) {
          ImageInfo imageInfo = new ImageInfo();
          imageInfo.setChecked(true);
          imageInfo.setCropPath(photo.userId);
          if (!photo.url.startsWith("https://")) {
            photo.url = "https:" + photo.url;
          }
          imageInfo.setFileName(photo.url);
          imageInfo.setDirectory(folder.getDirPath());
          imageInfo.setFolder(folder);
          mImages.add(imageInfo);
          allImages.add(imageInfo);
          // Previously picked photos are restored through List.contains, which depends on
          // ImageInfo.equals.
          if (selectedImages.contains(imageInfo)) {
            adapter.addSelected(imageInfo);
          }
        }
        adapter.setItems(mImages);
        list.add(adapter);
        list.add(new SingleItemAdapter());
      }
    } else {
      list.add(new EmptyCloudImgAdapter(getMode() == 1 ? getTimeResp() : getPeopleResp()));
    }
  }

  public void loadCoverBitmaps() {
    List<String> coverImgs = new ArrayList<>();
    // Covers come from the current mode's album info; with fewer than three URLs the whole chain
    // is skipped.
    if (getMode() == 1 && getTimeResp() != null && getTimeResp().albumInfo != null) {
      coverImgs = getTimeResp().albumInfo.coverImgUrls;
    } else if (getMode() == 2 && getPeopleResp() != null && getPeopleResp().albumInfo != null) {
      coverImgs = getPeopleResp().albumInfo.coverImgUrls;
    }
    if (coverImgs != null && coverImgs.size() > 2) {
      // Each URL is downloaded and scaled to a 44dp square on an io thread. observeOn moves the
      // rest to the main thread, where buffer(size) gathers every bitmap into one list so
      // composeCover sees them together; failures end in CoverFileObserver.onError.
      Observable.fromArray(coverImgs.
          toArray(new String[0]))
          .map(url -> {
            if (!url.startsWith("https://")) {
              url = "https:" + url;
            }
            Bitmap bitmap = ImageUtils.downloadBitmap(url);
            return Bitmap.
                createScaledBitmap(bitmap, DensityUtils.dp2px(context, 44), DensityUtils.dp2px(context, 44), true);
          }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).buffer(coverImgs.size())
          .map(imgs -> {
            return composeCover(imgs);
          }).map(bitmap -> {
        return saveCoverBitmap(bitmap);
      })
          .subscribe(new CoverFileObserver(this));
    }

  }

  /**
   * Throwing sends a null composite or a failed save to the observer's onError instead of emitting
   * a null file.
   */
  private File saveCoverBitmap(Bitmap bitmap) {
    if (bitmap == null) {
      throw new IllegalArgumentException("bitmap is null");
    }
    // The file goes under the app cache directory that detachView later removes, and the timestamp
    // keeps each name distinct.
    String path = context.getCacheDir().getPath() + "/Lucille/cloudShareCover";
    File file = StorageUtils.saveBitmap(path, "lucille_save_" + System.currentTimeMillis()
        + ".png", bitmap, 100, Bitmap.CompressFormat.JPEG);
    if (file == null || !file.exists()) {
      throw new IllegalArgumentException("file save failed");
    }
    return file;
  }

  private Bitmap composeCover(List<Bitmap> imgs) {
    // Only three or four covers have a layout; any other count returns null, which saveCoverBitmap
    // turns into an error.
    if (imgs.size() == 3) {
      return composeThreeGrid(imgs);
    } else if (imgs.size() == 4) {
      return composeFourGrid(imgs);
    }
    return null;
  }

  private Bitmap composeFourGrid(List<Bitmap> imgs) {
    // Four covers fill a 90dp square as a 2x2 grid: cells start at 0 and 46dp and each tile is
    // 44dp, leaving a 2dp gutter between tiles on the light fill.
    int maxWidth = DensityUtils.dp2px(context, 90.0F);
    int gridWidth = DensityUtils.dp2px(context, 46.0F);
    Bitmap bitmap = Bitmap.createBitmap(maxWidth, maxWidth, Bitmap.Config.RGB_565);
    Canvas canvas = new Canvas(bitmap);
    Paint paint = new Paint();
    paint.setColor(Color.parseColor("#F6F5F7"));
    canvas.drawRect(new Rect(0, 0, maxWidth, maxWidth), paint);
    canvas.drawBitmap(imgs.get(0), 0, 0, null);
    canvas.drawBitmap(imgs.get(1), gridWidth, 0, null);
    canvas.drawBitmap(imgs.get(2), 0, gridWidth, null);
    canvas.drawBitmap(imgs.get(3), gridWidth, gridWidth, null);
    return bitmap;
  }

  private Bitmap composeThreeGrid(List<Bitmap> imgs) {
    int maxWidth = DensityUtils.dp2px(context, 90.0F);
    // The first cover is centred on the top row because (90 - 44) / 2 = 23dp, and the other two
    // fill the bottom row at 0 and 46dp.
    int offsetLeft = DensityUtils.dp2px(context, 23.0F);
    int gridWidth = DensityUtils.dp2px(context, 46.0F);
    Bitmap bitmap = Bitmap.createBitmap(maxWidth, maxWidth, Bitmap.Config.RGB_565); //创建一个指定高度宽度图片
    Canvas canvas = new Canvas(bitmap);
    Paint paint = new Paint();
    paint.setColor(Color.parseColor("#F6F5F7"));
    canvas.drawRect(new Rect(0, 0, maxWidth, maxWidth), paint);
    canvas.drawBitmap(imgs.get(0), offsetLeft, 0, null);
    canvas.drawBitmap(imgs.get(1), 0, gridWidth, null);
    canvas.drawBitmap(imgs.get(2), gridWidth, gridWidth, null);
    return bitmap;
  }

  public GetCloudPhotoByTimeResp getTimeResp() {
    return timeResp;
  }

  public GetCloudPhotoByPeopleResp getPeopleResp() {
    return peopleResp;
  }

  public boolean hasItems() {
    // Any mode other than 1 is checked against the people response.
    if (mode == 1) {
      return timeResp != null && timeResp.items != null && timeResp.items.size() > 0;
    } else {
      return peopleResp != null && peopleResp.items != null && peopleResp.items.size() > 0;
    }
  }

  public void setResponse(Object response) {
    // Anything that is not a time response is cast to the people response, so any other type
    // throws ClassCastException.
    if (response instanceof GetCloudPhotoByTimeResp) {
      timeResp = (GetCloudPhotoByTimeResp) response;
    } else {
      peopleResp = (GetCloudPhotoByPeopleResp) response;
    }
  }

  public void openImageSelector() {
    // The cast below requires context to be an Activity, and the picked files come back as an
    // activity result under request code 1000.
    Intent intent = SelectImgActivity.createIntent(context, 9);
    ((Activity) context).startActivityForResult(intent, 1000);
  }

  public void uploadSelectedImages(Intent data) {
    // Each picked path is uploaded in turn on an io thread, and buffer(paths.size()) gathers every
    // returned URL into one list. AddPhotosObserver receives that list on the main thread and
    // posts it to the album.
    getView().showLoading();
    List<String> paths = SelectImgActivity.getSelectedImgs(data);
    Observable.fromArray(paths
        .toArray(new String[0]))
        .map(path -> uploadFile(path))
        .buffer(paths.size())
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new AddPhotosObserver(this));
  }

  final void addPhotosToAlbum(List<String> fileIds) {
    // Posts the uploaded URLs to the current album; AddCloudPhotoCallback then reloads the view or
    // reports the failure.
    AddCloudPhotoApi api = VapManager.INSTANCE.getService(AddCloudPhotoApi.class);
    AddCloudPhotoRequest request = new AddCloudPhotoRequest();
    request.albumId = getAlbumId();
    request.urls = fileIds;
    api.addCloudPhoto(request, new AddCloudPhotoCallback(this));
  }

  private String uploadFile(String path) {
    // Returns whatever the holder contains when uploadImage returns; ImageUploadCallback writes
    // the uploaded image's scheme URL into it on success.
    String identifier = UploadApi.newRandomId();
    ResultHolder<String> result = new ResultHolder<>("");
    UploadApi.uploadImage(context, identifier, new File(path), new ImageUploadCallback(this, result), new UploadResultType(this));
    return result.get();
  }

  public String getAlbumId() {
    return albumId;
  }

  public int getMode() {
    return mode;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  /**
   * Returns the live list, so changes made by callers affect later adapter builds.
   */
  public List<ImageInfo> getSelectedImages() {
    return selectedImages;
  }

  public List<ImageInfo> getAllImages() {
    return allImages;
  }

  public ArrayList<String> getSelectedPaths() {
    return selectedPaths;
  }

  public boolean isShowHeader() {
    return showHeader;
  }

  public File getCacheFile() {
    return cacheFile;
  }

  public void setCacheFile(File cacheFile) {
    this.cacheFile = cacheFile;
  }

  public boolean isFromPush() {
    return fromPush;
  }

}
