/*
 * Empty package-private class with no members or behaviour.
 */
package com.jalnelix.tuwen.imgeditor.plugin.crop.view;

class CropPlaceholder {
}
