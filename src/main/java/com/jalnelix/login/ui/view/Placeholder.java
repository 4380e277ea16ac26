/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.jalnelix.login.ui.view;

class Placeholder {
}
