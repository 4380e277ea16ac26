/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.qualator.network.vap.core.configuration;

class ConfigMarker {
}
