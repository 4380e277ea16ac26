/*
 * Callbacks that drive a location picker screen. They cover permission requests returned as an
 * RxJava Observable, loading and error display, replacing or appending results, and signalling
 * that loading has completed.
 */
package com.jalnelix.tuwen.location;

import com.jalnelix.tuwen.location.model.item.LocationData;
import com.jalnelix.tuwen.mvp.MvpView;
import com.jalnelix.tuwen.permission.PermissionRequest;
import com.jalnelix.tuwen.permission.PermissionResult;

import java.util.List;

public interface LocationPickView extends MvpView {

    io.reactivex.Observable<PermissionResult> requestPermission(PermissionRequest request);

    void showLoading(boolean loadNew);

    void showError(String message);

    void hideLoading();

    void showLocations(List<LocationData> locations);

    void appendLocations(List<LocationData> locations);

    void onLoadComplete();

}
