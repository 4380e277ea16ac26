package com.jalnelix.tuwen.app.widget.rs;

import android.app.Application;
import android.renderscript.RenderScript;

/**
 * The app's one RenderScript context, made at start; null where the device has none.
 */
public enum RenderScriptManager {
    INSTANCE;

    private RenderScript renderScript;

    public void init(Application application) {
        // Catches Throwable, not just Exception, so a device without RenderScript leaves null
        // instead of failing start.
        try {
            renderScript = RenderScript.create(application);
        } catch (Throwable t) {
            renderScript = null;
        }
    }

    /**
     * Null before init and where creation failed; callers must check.
     */
    public RenderScript getRenderScript() {
        return renderScript;
    }
}
