/*
 * Wraps a runtime permission request in an RxJava Observable that emits a PermissionResult or
 * fails with RequestPermissionException. On the main thread it either answers at once from what is
 * already held, or registers a PermissionQueue with the activity and asks the system. Then, on a
 * new thread, it blocks on that queue until a result is queued on it. When runtime permissions are
 * not supported, every permission is reported granted at once.
 */
package com.jalnelix.tuwen.permission;

import android.arch.lifecycle.Lifecycle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.jalnelix.tuwen.ui.activity.LucBaseActivity;
import com.jalnelix.tuwen.utils.DeviceUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RxPermissions {

  public static Observable<PermissionResult> request(
      @NonNull final LucBaseActivity activity, @NonNull final PermissionRequest permissionRequest) {
    if (DeviceUtils.isRuntimePermissionSupported()) {
      Observable<PermissionRequest> source = Observable.just(permissionRequest);
      // When subscribed from another thread, the step that checks and requests permissions is
      // moved to the main thread; on the main thread it runs in place.
      if (Looper.myLooper() != Looper.getMainLooper()) {
        source = source.subscribeOn(AndroidSchedulers.mainThread());
      }
      return source.map(
          new Function<PermissionRequest, PermissionQueue>() {
            @Override
            public PermissionQueue apply(PermissionRequest request) {
              PermissionQueue permissionQueue = new PermissionQueue(request);
              List<String> permissions = new ArrayList<>();
              permissions.addAll(permissionRequest.getOptionalPermissions());
              permissions.addAll(permissionRequest.getRequiredPermissions());

              // If everything is already held, the result is queued now, so the later take returns
              // without waiting.
              if (PermissionUtils.hasAllPermissions(activity, permissions)) {
                PermissionResult result = new PermissionResult();
                result.allGranted = true;
                result.grantedPermissions.addAll(permissions);
                permissionQueue.addResult(result);
              } else if (!activity.getLifecycleRegistry().getCurrentState()
                  .isAtLeast(Lifecycle.State.INITIALIZED)) {
                PermissionResult result = new PermissionResult();
                result.allGranted = true;
                for (String permission : permissionRequest.getRequiredPermissions()) {
                  if (PermissionUtils.hasPermission(activity, permission)) {
                    result.grantedPermissions.add(permission);
                  } else {
                    result.allGranted = false;
                    result.deniedPermissions.add(permission);
                  }
                }
                for (String permission : permissionRequest.getOptionalPermissions()) {
                  if (PermissionUtils.hasPermission(activity, permission)) {
                    result.grantedPermissions.add(permission);
                  } else {
                    result.deniedPermissions.add(permission);
                  }
                }
                permissionQueue.addResult(result);
              } else {
                // Only permissions not yet held are asked for, and PermissionQueue.buildResult
                // counts the others as granted. The queue is handed to the activity before the
                // system request is sent.
                ArrayList<String> needRequestPermissions = PermissionUtils
                    .filterDeniedPermissions(activity, permissions);
                String[] iterator = new String[needRequestPermissions.size()];
                needRequestPermissions.toArray(iterator);
                activity.addPermissionRequest(permissionQueue);
                ActivityCompat.requestPermissions(activity, iterator, permissionRequest
                    .getRequestCode());
              }
              return permissionQueue;
            }
          })
          .observeOn(Schedulers.newThread())
          .doOnNext(new Consumer<PermissionQueue>() {
            @Override
            public void accept(PermissionQueue permissionQueue) {
              // Gives the worker thread a Looper if it lacks one.
              if (Looper.myLooper() == null) {
                Looper.prepare();
              }
            }
          })
          .map(new Function<PermissionQueue, PermissionResult>() {
            @Override
            public PermissionResult apply(PermissionQueue permissionQueue) {
              PermissionResult permissionResult = permissionQueue.takeResult();
              // A result missing any required permission becomes an error carrying the full
              // result, so subscribers handle a denial in onError.
              if (!permissionResult.allGranted) {
                throw new RequestPermissionException(permissionResult);
              } else {
                return permissionResult;
              }
            }
          });
    } else {
      // Without runtime permission support, every requested name is reported granted without
      // asking.
      PermissionResult permissionResult = new PermissionResult();
      permissionResult.allGranted = true;
      permissionResult.grantedPermissions.addAll(permissionRequest.getRequiredPermissions());
      permissionResult.grantedPermissions.addAll(permissionRequest.getOptionalPermissions());
      return Observable.just(permissionResult);
    }
  }
}
