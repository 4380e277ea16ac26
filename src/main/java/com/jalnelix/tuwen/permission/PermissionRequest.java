/*
 * Describes one permission request as lists of required and optional permissions, plus a request
 * code taken from a static counter at construction; the add methods return this for chaining.
 */
package com.jalnelix.tuwen.permission;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequest {

  private static int requestCodeCounter = 1;

  public static int nextRequestCode() {
    // 100 is the code used by PermissionUtils.requestPermissions
    if (requestCodeCounter == 100) {
      requestCodeCounter++;
    }
    return requestCodeCounter++;
  }

  private List<String> requiredPermissions = new ArrayList<>();

  private List<String> optionalPermissions = new ArrayList<>();

  private int requestCode = nextRequestCode();

  public static PermissionRequest create() {
    return new PermissionRequest();
  }

  public PermissionRequest addOptionalPermission(String permission) {
    optionalPermissions.add(permission);
    return this;
  }

  public PermissionRequest addRequiredPermission(String permission) {
    requiredPermissions.add(permission);
    return this;
  }

  public List<String> getRequiredPermissions() {
    return requiredPermissions;
  }

  public List<String> getOptionalPermissions() {
    return optionalPermissions;
  }

  public int getRequestCode() {
    return requestCode;
  }
}
