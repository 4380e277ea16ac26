/*
 * Declares no members, so an instance holds only what BaseRequest provides, and is marked
 * Serializable.
 */
package com.jalnelix.login.model.request;

import com.jalnelix.vap.android.BaseRequest;

import java.io.Serializable;

public class RefreshTokenParam extends BaseRequest implements Serializable {
}
