/*
 * Holds the outcome of a permission request: which permissions were granted or denied, and whether
 * every required one was granted.
 */
package com.jalnelix.tuwen.permission;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class PermissionResult {
  public boolean allGranted;

  @NonNull
  public List<String> grantedPermissions = new ArrayList<>();
  
  @NonNull
  public List<String> deniedPermissions = new ArrayList<>();
}
