/*
 * Base screen that adds a typed view lookup, a destroyed check that also works below SDK 18, and
 * closes itself when the action bar home button is pressed.
 */
package com.fenvolin.compat;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.MenuItem;
import android.view.View;

import com.fenvolin.compat.permission.WDPermissionActivity;

public class BaseActivity extends WDPermissionActivity {
    protected final String className = getClass().getName();
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so the flag already reads true for anything that checks
        // isDestroyed during teardown on older SDKs.
        destroyed = true;
        super.onDestroy();
    }

    /**
     * The cast is unchecked: a wrong T surfaces as a ClassCastException at the caller's
     * assignment, not here.
     */
    public <T extends View> T getView(@IdRes int id) {
        View v = findViewById(id);
        if (v == null) {
            return null;
        } else {
            return (T) v;
        }
    }

    @Override
    public boolean isDestroyed() {
        if (Build.VERSION.SDK_INT >= 18) {
            return super.isDestroyed();
        } else {
            return destroyed;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
