/*
 * Empty marker object posted on EventBus when the take-photo view is clicked.
 */
package com.jalnelix.tuwen.imageselector.data;

public class TakePhotoEvent {
}
