/*
 * Empty package-private class with no members or behavior.
 */
package com.jalnelix.securelauncher;

class ReservedHolder {
}
