package com.jalnelix.tuwen.column.my.myinfo;

/**
 * Posted when the user's profile has been updated.
 */
public class UpdateUserProfileSuccessEvent {
}
