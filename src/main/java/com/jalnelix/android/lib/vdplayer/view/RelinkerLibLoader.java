/*
 * Lets the player load its native libraries by name through ReLinker, using the video view's
 * context.
 */
package com.jalnelix.android.lib.vdplayer.view;

import com.getkeepsafe.relinker.ReLinker;

import tv.danmaku.ijk.media.player.IjkLibLoader;

class RelinkerLibLoader implements IjkLibLoader {
    final IjkVideoView videoView;

    RelinkerLibLoader(IjkVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void loadLibrary(String libName) throws UnsatisfiedLinkError,
        SecurityException {
        ReLinker.loadLibrary(videoView.getContext(), libName);
    }
}
