/*
 * Drives a location picker view in two flows. One finds the current point, from the stored point
 * or by asking for permissions and querying the device, then reverse-geocodes it into an address
 * list. The other runs paged keyword POI searches. Both flows subscribe a SearchObserver subclass
 * numbered with ++latestRequest; the observer buffers the last emitted value and hands it over
 * only on completion. The shared disposable field mirrors the in-flight subscription so that
 * isLoading can block overlapping loadMore calls, while pageIndex advances with each POI request.
 * adInfo is filled from the address response and later supplies the city for keyword searches.
 */
package com.jalnelix.tuwen.location;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jalnelix.tuwen.location.model.bean.AdInfoBean;
import com.jalnelix.tuwen.location.model.bean.LatLngBean;
import com.jalnelix.tuwen.location.model.bean.PoiBean;
import com.jalnelix.tuwen.location.model.item.LocationData;
import com.jalnelix.tuwen.location.model.response.Geo2AddressResponse;
import com.jalnelix.tuwen.location.service.LocationServiceManger;
import com.jalnelix.tuwen.mvp.MvpPresenter;
import com.jalnelix.tuwen.permission.PermissionRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class LocationPresenter extends MvpPresenter<LocationPickView> {

    /**
     * 服务工具类
     */
    LocationServiceManger serviceManager;
    /**
     * 请求地址和POI信息的序号
     */
    int latestRequest;

    /**
     * 加载更多
     */
    private int pageIndex = 1;
    /**
     * 当前经纬度
     */
    private LatLngBean latLng;
    /**
     * 当前加载请求的Disposable
     */
    private Disposable disposable;
    /**
     * 当前地区
     */
    private AdInfoBean adInfo;
    /**
     * Last search term; null or empty means the list shows the address around latLng, and in that
     * state loadMore does nothing.
     */
    private String keyword;
    private Activity activity;

    /**
     * The service manager gets only the application context; the activity is kept for the device
     * location lookup in locateCurrent.
     */
    public LocationPresenter(Activity activity) {
        this.activity = activity;
        this.serviceManager = new LocationServiceManger(activity.getApplicationContext());
    }

    /**
     * 搜索中心点周围的POI
     */
    public void searchAtCenter() {
        // A null keyword routes search to locateCurrent, which reuses latLng when one is set.
        search(null);
    }

    /**
     * 修改当前研究经纬度
     */
    public void setLatLng(double latitude, double longitude) {
        // Takes effect on the next locate or search; a request already in flight keeps the point
        // it started with.
        this.latLng = new LatLngBean(latitude, longitude);
    }

    public void search(String keyword) {
        // Every new search restarts at page 1 so that its first result replaces the list in
        // showPois.
        pageIndex = 1;
        this.keyword = keyword;
        if (TextUtils.isEmpty(keyword)) {
            locateCurrent();
        } else {
            searchPoi(keyword, true);
        }
    }

    public void loadMore() {
        // Paging applies only to keyword searches, and the isLoading check keeps two pages from
        // being requested at once.
        if (!TextUtils.isEmpty(keyword) && !isLoading()) {
            searchPoi(keyword, false);
        }
    }

    public boolean isLoading() {
        // True only while a SearchObserver has recorded its subscription and that subscription has
        // not been disposed or cleared on completion or error.
        return disposable != null && !disposable.isDisposed();
    }

    public boolean hasLocation() {
        return latLng != null;
    }

    private void locateCurrent() {
        Observable<?> latLngQuery;
        // A known point skips the permission prompt and the device lookup entirely.
        if (hasLocation()) {
            latLngQuery = Observable.just(latLng);
        } else {
            // Without a point, both permissions must pass before the device location is queried;
            // the found point is copied into latLng so that buildAddressItems and later calls use
            // it.
            latLngQuery = getView().requestPermission(PermissionRequest.create()
                    .addRequiredPermission("android.permission.ACCESS_COARSE_LOCATION")
                    .addRequiredPermission("android.permission.WRITE_EXTERNAL_STORAGE"))
                    .flatMap(new Function<Object, ObservableSource<LatLngBean>>() {
                        @Override
                        public ObservableSource<LatLngBean> apply(@io.reactivex.annotations.NonNull Object pass) throws Exception {
                            return serviceManager.getLocationObservable(serviceManager
                                    .getLocationManagerObservable(activity.
                                            getApplicationContext()))
                                    .doOnNext(new Consumer<LatLngBean>() {
                                        @Override
                                        public void accept(@io.reactivex.annotations.NonNull LatLngBean latLngBean) throws Exception {
                                            LocationPresenter.this.latLng = new LatLngBean(latLngBean.getLat(), latLngBean.getLng());
                                        }
                                    });
                        }
                    });

        }
        // Each locate gets a fresh request number; AddressObserver shows the result only if no
        // newer request has started in the meantime.
        latLngQuery.observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Geo2AddressMapper(this))
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new AddressObserver(this, ++latestRequest, true));
    }

    /**
     * The address list arrives complete in one step, so onLoadComplete is signalled straight away
     * and there is nothing left to page.
     */
    void showAddressResult(Geo2AddressResponse response) {
        ArrayList<LocationData> locations = new ArrayList<>();
        buildAddressItems(response, locations);
        if (isViewAttached()) {
            getView().showLocations(locations);
            getView().onLoadComplete();
        }
    }

    private void searchPoi(String keyword, boolean forceRefresh) {
        // adInfo comes from the last address lookup; a keyword search made before any lookup falls
        // back to the fixed default city.
        String city = adInfo == null ? null : adInfo.city;
        if (city == null) {
            city = "北京";
        }
        // page holds the number being requested while pageIndex moves on; for example, a first
        // search requests page 1 and leaves pageIndex at 2 for loadMore.
        final int page = pageIndex;
        serviceManager.search(keyword, pageIndex++, city, latLng).observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable e) throws Exception {
                        // A failed page is requested again by the next load.
                        if (pageIndex == page + 1) {
                            // The rollback happens only if no later request has moved the counter;
                            // for example, if page 2 fails while pageIndex is still 3, it goes
                            // back to 2.
                            pageIndex = page;
                        }
                    }
                })
                .subscribe(new PoiObserver(this, ++latestRequest, forceRefresh, page));
    }

    /**
     * Page 1 replaces the list and later pages are appended. A page shorter than pageSize ends
     * paging: with a size of 10, 7 items call onLoadComplete, while exactly 10 only hide the
     * spinner. A null list yields zero items and also ends paging.
     */
    final void showPois(List<PoiBean> poiBeen, int page, int pageSize) {
        List<LocationData> pois = new ArrayList<>();
        buildPoiItems(poiBeen, pois);
        if (isViewAttached()) {
            if (page == 1) {
                getView().showLocations(pois);
            } else {
                getView().appendLocations(pois);
            }
            if (pois.size() < pageSize) {
                getView().onLoadComplete();
            } else {
                getView().hideLoading();
            }
        }
    }

    /**
     * Items are added in order: the located point as type 0 when latLng is set, then the district
     * as type 4, then the nearby POIs with their own types.
     */
    private void buildAddressItems(Geo2AddressResponse response, List<LocationData> locations) {
        if (latLng != null) {
            LocationData address = new LocationData();
            address.setLat(latLng.getLat());
            address.setLng(latLng.getLng());
            address.setDesc(response.address);
            // The point's name falls back through the second-level landmark, the first-level
            // landmark, the recommended formatted address and the rough one. Each step runs only
            // while the name is still empty, and none runs without address_reference.
            if (response.address_reference != null) {
                Geo2AddressResponse.AddressReferenceBean.AreaBean area = response.address_reference.landmark_l2;
                if (area != null) {
                    address.setName(area.title);
                }
                area = response.address_reference.landmark_l1;
                if (TextUtils.isEmpty(address.getName()) && area != null) {
                    address.setName(response.address_reference.landmark_l1.title);
                }
                if (TextUtils.isEmpty(address.getName()) && response.formatted_addresses != null) {
                    address.setName(response.formatted_addresses.recommend);
                    if (TextUtils.isEmpty(address.getName())) {
                        address.setName(response.formatted_addresses.rough);
                    }
                }
            }
            address.setType(0);
            address.setAdInfo(response.ad_info);
            locations.add(address);
        }
        LocationData current = new LocationData();
        // Storing the district here is what gives later keyword searches their city.
        this.adInfo = response.ad_info;
        current.setName(response.ad_info.name);
        current.setLat(response.ad_info.location.getLat());
        current.setLng(response.ad_info.location.getLng());
        current.setAdInfo(response.ad_info);
        current.setType(4);
        locations.add(current);
        buildPoiItems(response.pois, locations);
    }

    /**
     * A null list adds nothing, so a search that emitted no result still produces an empty page.
     */
    private void buildPoiItems(List<PoiBean> poiBeen, List<LocationData> list) {
        if (poiBeen != null) {
            for (PoiBean bean : poiBeen) {
                LocationData data = new LocationData();
                data.setName(bean.title);
                data.setDesc(bean.address);
                data.setLat(bean.location.getLat());
                data.setLng(bean.location.getLng());
                data.setType(bean.type);
                data.setAdInfo(bean.ad_info);
                list.add(data);
            }
        }
    }

    @NonNull
    @Override
    protected Class getViewClass() {
        return LocationPickView.class;
    }

    /**
     * Base for the presenter's search observers: results are buffered and delivered once on
     * completion, loading state is pushed to the view, and the presenter's disposable is cleared
     * only while it still belongs to this observer.
     */
    abstract class SearchObserver<T> implements Observer<T> {

        private Disposable disposable;
        protected final int requestId;
        protected final boolean showLoading;
        T lastResult;

        @Override
        public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
            this.disposable = d;
            // The subscription is published to the presenter only while a view is attached; with
            // no view attached, isLoading keeps reporting false.
            if (isViewAttached()) {
                LocationPresenter.this.disposable = d;
                getView().showLoading(showLoading);
            }
        }

        protected SearchObserver(int request, boolean showLoading) {
            this.requestId = request;
            this.showLoading = showLoading;
            // 新请求开始时丢弃上一次请求的Disposable
            if (LocationPresenter.this.disposable != disposable) {
                LocationPresenter.this.disposable = null;
            }
        }

        public abstract void handleResult(T data);

        @Override
        public void onNext(@io.reactivex.annotations.NonNull T t) {
            // Keeps the last non-null item so that onComplete sees the final emission.
            this.lastResult = t == null ? lastResult : t;
        }

        @Override
        public void onError(@io.reactivex.annotations.NonNull Throwable e) {
            e.printStackTrace();
            // Only the newest request reports its failure, with one fixed message for every
            // request type; older requests fail silently.
            if (isViewAttached() && requestId == latestRequest) {
                getView().hideLoading();
                getView().showError("定位失败!请检查是否开启定位");
            }
            if (LocationPresenter.this.disposable == disposable) {
                LocationPresenter.this.disposable = null;
            }
        }

        @Override
        public void onComplete() {
            // handleResult receives null when nothing was emitted; on the PoiObserver path that
            // null becomes an empty page.
            handleResult(lastResult);
            if (isViewAttached()) {
                getView().hideLoading();
            }
            // The identity check stops a finished older request from clearing a newer request's
            // disposable.
            if (LocationPresenter.this.disposable == disposable) {
                LocationPresenter.this.disposable = null;
            }
        }
    }
}
