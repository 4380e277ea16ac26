/*
 * Camera-animation callback that clears the owner's animating flag whether the animation finishes
 * or is cancelled, so both outcomes leave the same state.
 */
package com.tencent.mapsdk.rastercore.control;

import com.tencent.tencentmap.mapsdk.map.CancelableCallback;

final class CameraListener implements CancelableCallback {

    private RiskVerifyListener owner;

    CameraListener(RiskVerifyListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onFinish() {
        owner.setAnimating(false);
    }

    @Override
    public final void onCancel() {
        owner.setAnimating(false);
    }
}
