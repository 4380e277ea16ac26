/*
 * Empty package-private class with no members or behavior.
 */
package com.fenvolin.lib.push;

class PushPlaceholder {
}
