/*
 * Declares no members and adds nothing beyond being a Serializable BaseRequest.
 */
package com.jalnelix.login.model.request;

import com.jalnelix.vap.android.BaseRequest;

import java.io.Serializable;

public class UserBasicInfoParam extends BaseRequest implements Serializable {

}
