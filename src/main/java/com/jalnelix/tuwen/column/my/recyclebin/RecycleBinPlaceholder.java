/*
 * Declares an empty package-private class with no members.
 */
package com.jalnelix.tuwen.column.my.recyclebin;

class RecycleBinPlaceholder {
}
