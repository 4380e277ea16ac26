/*
 * Gives the app RxJava streams for three tasks: keyword place search, reverse geocoding of a
 * coordinate and a one-shot device fix. Search and reverse geocoding build a query map and hand it
 * to a function object, which calls requestGet on an io thread. translate or translateArray then
 * unwraps the envelope and turns a nonzero status into ResponseError. The device fix registers a
 * LocationListener and blocks on a queue that the listener fills. One OkHttpClient and one Gson
 * instance, set up at construction, serve every request.
 */
package com.jalnelix.tuwen.location.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.location.model.bean.LatLngBean;
import com.jalnelix.tuwen.location.model.bean.PoiBean;
import com.jalnelix.tuwen.location.model.response.Geo2AddressResponse;
import com.jalnelix.tuwen.location.model.response.ResponseError;
import com.jalnelix.tuwen.location.model.response.TencentArrayResponse;
import com.jalnelix.tuwen.location.model.response.TencentBaseResponse;
import com.jalnelix.tuwen.model.data.NullableValue;
import com.qualator.network.vap.interceptor.LoggerInterceptor;

import io.reactivex.Observable;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LocationServiceManger implements Serializable {
    private static final String TAG = "LocationServiceManger";

    /**
     * Sent as page_size on every search.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * One Gson instance is reused by every requestGet call.
     */
    private com.google.gson.Gson gson = new com.google.gson.Gson();

    /** The map web API's address: the map_api_host setting. */
    private final String host;

    private OkHttpClient okHttpClient;

    private String key;

    /**
     * Reads the host from resources and the API key from the manifest meta-data entry
     * TencentMapSDK. requestGet depends on both host and okHttpClient, so they are set here.
     */
    public LocationServiceManger(Context context) {
        host = context.getString(R.string.map_api_host);
        if (okHttpClient == null) {
            try {
                key = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                        .metaData.getString("TencentMapSDK");
            } catch (PackageManager.NameNotFoundException e) {
                // If the package lookup fails, key stays null and ApiKeyInterceptor then sends
                // requests without a key.
                e.printStackTrace();
            }


            // Interceptors run in the order they are added, so the one added after
            // ApiKeyInterceptor already sees the URL with the key parameter.
            okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new ApiKeyInterceptor(key))
                    .addInterceptor(new LoggerInterceptor())
                    .build();
        }
    }

    /**
     * 搜索地理位置
     * @param key 关键字
     * @param pageIndex 第几页
     * @param city 城市名称
     * @param location 搜索的中心点，可以为null。
     */
    public Observable<List<PoiBean>> search(String key, int pageIndex, String city, LatLngBean location) {
        // With a center point, the coordinates are formatted with Locale.US, so the decimal
        // separator is a dot, and %f gives six decimals: city 上海 at (31.23, 121.48) becomes
        // region(上海, 1, 31.230000, 121.480000). Without a center point only the city is embedded.
        Map<String, String> params = new HashMap<>();
        // sample: region(上海, 1)
        // sample: region(上海, 1, 31.23, 121.48)
        String boundary = location != null ?
                String.format(Locale.US, "region(%s, 1, %f, %f)",
                city, location.getLat(), location.getLng()
        ) : String.format(Locale.getDefault(), "region(%s, 1)", city);

        params.put("keyword", key);
        // pageIndex is sent as given.
        params.put("page_index", Integer.toString(pageIndex));
        params.put("page_size", Integer.toString(PAGE_SIZE));
        params.put("boundary", boundary);
        params.put("orderby", "_distance"); // 按距离排序

        // Calls the private Map overload. translateArray then yields the data list or throws
        // ResponseError for a nonzero status.
        return translateArray(search(params));
    }

    /**
     * 根据经纬度查询周边地理信息
     * @param latLng 输入经纬度。
     */
    public Observable<Geo2AddressResponse> geo2Address(LatLngBean latLng) {
        Map<String, String> params = new HashMap<>();
        // Also formatted with Locale.US, so (31.23, 121.48) is sent as 31.230000,121.480000.
        params.put("location", String.format(Locale.US, "%f,%f", latLng.getLat(), latLng.getLng()));
        params.put("get_poi", "1");

        return translate(geo2Address(params));
    }

    /** 获取定位管理对象 */
    public Observable<com.tencent.map.geolocation.TencentLocationManager> getLocationManagerObservable(Context context) {
        // Observable.just takes a ready value, so getInstance runs when this method is called, not
        // on subscription.
        return Observable.just(com.tencent.map.geolocation.TencentLocationManager.getInstance(context));
    }

    /** 获取定位 */
    public Observable<LatLngBean> getLocationObservable(Observable<com.tencent.map.geolocation.TencentLocationManager> locationManager) {
        // With allowNoLocation false, any failure ends the stream with an
        // IllegalArgumentException.
        return getLocationObservable(locationManager, false);
    }

    public Observable<LatLngBean> getLocationObservable(Observable<com.tencent.map.geolocation.TencentLocationManager> locationManager, boolean allowNoLocation) {
        // observeOn moves the blocking map onto an io thread. Listener callbacks are posted to the
        // main looper, so waiting on the main thread would hold up the very callbacks being waited
        // for.
        return locationManager.observeOn(io.reactivex.schedulers.Schedulers.io())
            .map(manager -> {

                // 定位结果在 listener 中回调，
                // 这里使用一个堵塞队列，阻塞至 listener 向堵塞队列添加一个值
                final BlockingQueue<NullableValue<LatLngBean>> blockingQueue = new LinkedBlockingQueue<>();

                com.tencent.map.geolocation.TencentLocationRequest request = com.tencent.map.geolocation.TencentLocationRequest.create();
                request.a(0);

                // Each emission gets a fresh queue and listener, so a late fix meant for an
                // earlier request lands in that request's queue, not this one.
                LocationListener listener = new LocationListener(this, blockingQueue);
                // A nonzero return means registration failed and no callback will arrive, so it is
                // handled without waiting.
                int res = manager.requestLocationUpdates(request, listener, Looper.getMainLooper());
                LatLngBean result = null;

                // 错误处理
                if (res != 0) {
                    String errMsg;
                    switch (res) {
                        case 1 : errMsg = "设备缺少使用腾讯定位服务需要的基本条件"; break;
                        case 2 : errMsg = "manifest 中配置的 key 不正确"; break;
                        case 3 : errMsg = "自动加载libtencentloc.so失败"; break;
                        default : errMsg = "定位失败"; break;
                    }
                    // Unregisters before either returning the placeholder or throwing, so the
                    // listener does not stay attached.
                    manager.removeUpdates(listener);
                    if (allowNoLocation) {
                        // 如果允许无定位，主动返回一个正确状态
                        result = LatLngBean.NO_LOCATION;
                    } else {
                        throw new IllegalArgumentException(errMsg);
                    }
                }
                // 阻塞等待结果（最大30s）
                else {
                    try {
                        // poll returns null after 30 seconds with no callback. A listener error
                        // arrives as a NullableValue holding null, so both cases give a null
                        // result. Only the first queued value is read.
                        NullableValue<LatLngBean> resultInfo = blockingQueue.poll(30, TimeUnit.SECONDS);
                        result = resultInfo == null ? null : resultInfo.getValue();

                        // 如果允许无定位，主动返回一个正确状态
                        if (allowNoLocation && result == null) {
                            result = LatLngBean.NO_LOCATION;
                        }
                    } catch (InterruptedException exception) {
                        // Interruption is logged and the interrupt flag restored; the check below
                        // throws unless no location is allowed.
                        exception.printStackTrace();
                        Thread.currentThread().interrupt();
                        if (allowNoLocation) {
                            result = LatLngBean.NO_LOCATION;
                        }
                    }
                    // Removing updates after the wait stops more fixes from being pushed into this
                    // queue.
                    manager.removeUpdates(listener);
                }

                // 最终检测是否存在错误
                if (result == null && !allowNoLocation) {
                    // Reached after a timeout, a listener error or an interrupt when no
                    // placeholder is allowed. With allowNoLocation the result is NO_LOCATION (0,
                    // 0), which callers can tell apart from a real fix with equals.
                    throw new IllegalArgumentException("定位失败");
                }
                return result;
            });
    }

    private Observable<TencentBaseResponse<Geo2AddressResponse>> geo2Address(Map<String, String> params) {
        // The stream is cold: nothing runs until subscription. subscribeOn puts the blocking HTTP
        // call inside Geo2AddressFunction on an io thread.
        return Observable.just(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Geo2AddressFunction(this));
    }

    private Observable<TencentArrayResponse<PoiBean>> search(Map<String, String> params) {
        // Same pattern as geo2Address, with PoiSearchFunction doing the request.
        return Observable.just(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new PoiSearchFunction(this));
    }

    /** 统一的请求方法 */
    final <T> T requestGet(String url, Map<String, String> params, Type type) throws IOException {
        // addPathSegments splits the relative path on slashes and appends it to the host path.
        // Each param becomes a query parameter, and ApiKeyInterceptor appends the key after that.
        HttpUrl.Builder httpBuilder = HttpUrl.parse(host).newBuilder().addPathSegments(url);
        for (String key : params.keySet()) {
            httpBuilder.addQueryParameter(key, params.get(key));
        }

        Request request = new Request.Builder().url(httpBuilder.build()).build();
        // execute blocks the calling thread. Callers reach it only through the subscribeOn(io)
        // streams above.
        Response response = okHttpClient.newCall(request).execute();

        // type keeps its full generic arguments from a TypeToken subclass, so Gson builds the
        // nested beans instead of plain maps.
        return gson.fromJson(response.body().string(), type);
    }

    /** 解析结果 */
    private <T> Observable<T> translate(Observable<TencentBaseResponse<T>> baseResponseQ) {
        // Status 0 is the only success value. Any other status becomes a ResponseError with status
        // and message, delivered to onError. RxJava 2 map rejects a null return, so a success
        // envelope with no result also ends in an error.
        return baseResponseQ.map(response -> {
            if (response.status != 0) {
                throw new ResponseError(response.status, response.message);
            }
            return response.result;
        });
    }

    /** 解析数组结果 */
    private <T> Observable<List<T>> translateArray(Observable<TencentArrayResponse<T>> baseResponseQ) {
        // Same status check for list envelopes. On success the parsed data list is passed on, with
        // the same null rule as translate.
        return baseResponseQ.map(response -> {
            if (response.status != 0) {
                throw new ResponseError(response.status, response.message);
            }
            return response.data;
        });
    }
}
