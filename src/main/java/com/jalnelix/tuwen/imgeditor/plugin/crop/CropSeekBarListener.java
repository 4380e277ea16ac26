package com.jalnelix.tuwen.imgeditor.plugin.crop;

import android.widget.SeekBar;

/**
 * Turns the seek bar position into CropFragment's seekAngle and redraws the rotation text on every
 * change.
 */
class CropSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final CropFragment fragment;

    CropSeekBarListener(CropFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The float cast avoids integer division, e.g. progress 75 gives 25 / 100 * 90 = 22.5, and
        // progress 0 gives -45.
        fragment.seekAngle = (float) (progress - 50) / 100 * 90;
        fragment.updateRotationText();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
