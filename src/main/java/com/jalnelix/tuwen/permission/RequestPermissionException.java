/*
 * Unchecked exception that carries the PermissionResult of a request in which a required
 * permission was not granted.
 */
package com.jalnelix.tuwen.permission;

public class RequestPermissionException extends RuntimeException {

  public final PermissionResult result;

  public RequestPermissionException(PermissionResult result) {
    this.result = result;
  }
}
