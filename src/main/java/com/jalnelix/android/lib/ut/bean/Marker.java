/*
 * Declares a package-private class with no members.
 */
package com.jalnelix.android.lib.ut.bean;

class Marker {
}
