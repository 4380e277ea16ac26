/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.qualator.phoenix.util;

class UtilityStubE {
}
