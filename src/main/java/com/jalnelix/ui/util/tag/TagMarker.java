/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.jalnelix.ui.util.tag;

class TagMarker {

}
