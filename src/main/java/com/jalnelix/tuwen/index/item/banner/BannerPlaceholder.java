/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.jalnelix.tuwen.index.item.banner;

class BannerPlaceholder {
}
