/*
 * Bridges location SDK callbacks into a blocking queue. The manager waits on that queue, and the
 * listener puts a wrapped value on it: coordinates on a fix, or an empty value on a known error.
 */
package com.jalnelix.tuwen.location.service;

import android.util.Log;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.jalnelix.tuwen.location.model.bean.LatLngBean;
import com.jalnelix.tuwen.model.data.NullableValue;

import java.util.concurrent.BlockingQueue;

class LocationListener implements TencentLocationListener {

    final LocationServiceManger manager;
    final BlockingQueue<NullableValue<LatLngBean>> queue;

    LocationListener(LocationServiceManger manager, BlockingQueue<NullableValue<LatLngBean>> queue) {
        this.manager = manager;
        this.queue = queue;
    }

    @Override
    public void onLocationChanged(TencentLocation location, int i, String s) {
        // Enqueues the coordinates on every callback, whatever the int and string arguments hold.
        // The manager passes an unbounded LinkedBlockingQueue, so add does not fail for lack of
        // room.
        queue.add(new NullableValue<>(new LatLngBean(location.getLatitude(), location.getLongitude())));
    }

    @Override
    public void onStatusUpdate(String key, int errCode, String msg) {
        String text;
        // Only the three codes with a message wake the waiter early. Any other code returns
        // without enqueuing, and the waiter keeps polling until its timeout.
        switch (errCode) {
            case -1: text = "未知错误"; break;
            case 2: text = "权限被禁止"; break;
            case 5: text = "定位未开启"; break;
            default: return;
        }
        Log.w("LocationServiceManger", text);
        // A NullableValue holding null makes the manager's poll return at once with a null result
        // instead of waiting out the 30 seconds.
        queue.add(new NullableValue<>(null));
    }
}
