/*
 * Declares an empty package-private class with no members.
 */
package com.jalnelix.ui.view.extend.refresh;

class RefreshDefaults {}
