/*
 * Serializable response type for buildFriend that has no fields, so a success callback carries no
 * data.
 */
package com.jalnelix.tuwen.usercenter.model.response;

import java.io.Serializable;

public class BuildFriendResponse implements Serializable {
}
