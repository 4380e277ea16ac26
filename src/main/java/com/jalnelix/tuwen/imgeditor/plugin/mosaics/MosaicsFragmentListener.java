/*
 * Forwards every stroke change reported by MosaicsImageView, whether added, undone or redone, to
 * the fragment's updateUndoRedo, so the undo and redo buttons follow the canvas's counts.
 */
package com.jalnelix.tuwen.imgeditor.plugin.mosaics;

import com.jalnelix.tuwen.imgeditor.plugin.mosaics.tool.MosaicTool;
import com.jalnelix.tuwen.imgeditor.plugin.mosaics.view.MosaicsImageView;

class MosaicsFragmentListener implements MosaicsImageView.OnToolChangeListener {
    final MosaicsFragment fragment;

    MosaicsFragmentListener(MosaicsFragment fragment) {
        this.fragment = fragment;
    }

    public void onToolAdded(MosaicsImageView view, MosaicTool tool) {
        fragment.updateUndoRedo();
    }

    public void onToolUndone(MosaicsImageView view, MosaicTool tool) {
        fragment.updateUndoRedo();
    }

    public void onToolRedone(MosaicsImageView view, MosaicTool tool) {
        fragment.updateUndoRedo();
    }
}
