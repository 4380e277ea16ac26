/*
 * Declares the package-private TouchHelper class, which has no members.
 */
package com.jalnelix.tuwen.app.widget.touch;

class TouchHelper {
}
