/*
 * Package-private class with no members or behavior.
 */
package com.fenvolin.jsbridge.util;

class EmptyHolder {
}
