/*
 * Pairs one PermissionRequest with a blocking queue of results so that a worker thread can wait
 * for the permission outcome. Results come either directly through addResult or from buildResult,
 * which turns a system grant callback into a PermissionResult. takeResult blocks until a result is
 * available.
 */
package com.jalnelix.tuwen.permission;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class PermissionQueue {

  @NonNull
  private final PermissionRequest request;
  private BlockingQueue<PermissionResult> resultQueue = new LinkedBlockingQueue<>();

  public PermissionQueue(@NonNull PermissionRequest request) {
    this.request = request;
  }

  public int getRequestCode() {
    return request.getRequestCode();
  }

  public void addResult(PermissionResult result) {
    resultQueue.offer(result);
  }

  @NonNull
  public PermissionRequest getRequest() {
    return request;
  }

  public PermissionResult buildResult(String[] permissions, int[] grantResults) {
    PermissionResult result = new PermissionResult();
    int length = permissions.length;
    for (int i = 0; i < length; i++) {
      String name = permissions[i];
      // Any value other than PERMISSION_DENIED counts as granted.
      if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
        result.deniedPermissions.add(name);
      } else {
        result.grantedPermissions.add(name);
      }
    }

    // Requested permissions that were not asked for in this round count as granted. If required is
    // [A,B] and only B was asked and then denied, A ends up granted and B denied.
    List<String> permissionWillNotRequest = new ArrayList<>();
    permissionWillNotRequest.addAll(request.getRequiredPermissions());
    permissionWillNotRequest.addAll(request.getOptionalPermissions());
    List<String> permissionRequested = new ArrayList<>();
    Collections.addAll(permissionRequested, permissions);
    for (String permission : permissionWillNotRequest) {
      if (!permissionRequested.contains(permission)) {
        result.grantedPermissions.add(permission);
      }
    }

    // Only required permissions decide allGranted; a denied optional permission does not.
    result.allGranted = true;
    for (String permission : request.getRequiredPermissions()) {
      if (!result.grantedPermissions.contains(permission)) {
        result.allGranted = false;
        break;
      }
    }
    // The result is queued as well as returned, so a thread blocked in takeResult wakes up.
    resultQueue.offer(result);
    return result;
  }

  public PermissionResult takeResult() {
    try {
      return resultQueue.take();
    } catch (InterruptedException e) {
      // On interrupt, an empty result with allGranted false is returned.
      e.printStackTrace();
    }
    return new PermissionResult();
  }
}
