/*
 * Declares a package-private class with no fields or methods.
 */
package com.qualator.wdimage.imagelib;

class EmptyHolder {
}
