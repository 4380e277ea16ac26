/*
 * Package-private class that declares no members and has no behaviour.
 */
package com.jalnelix.tuwen.ui.view;

class EmptyStubB {
}
