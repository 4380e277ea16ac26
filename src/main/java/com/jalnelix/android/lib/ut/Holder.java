/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.jalnelix.android.lib.ut;

class Holder {

}
