/*
 * Declares an empty package-private class in the audio package with no members.
 */
package com.jalnelix.tuwen.article.edit.plugin.hyperlink.audio;

class AudioLinkStub {

}
