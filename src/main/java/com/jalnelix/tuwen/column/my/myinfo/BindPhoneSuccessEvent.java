package com.jalnelix.tuwen.column.my.myinfo;

/**
 * Posted when the user's phone number has been bound.
 */
public class BindPhoneSuccessEvent {
}
