/*
 * Turns a Context into an RxJava stream of asset paths under the filters folder, as a function
 * that can be passed to a mapping operator. apply casts its argument to Context and delegates to
 * listFilterAssets.
 */
package com.jalnelix.tuwen.imgeditor.plugin.filter;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.io.IOException;

class FilterAssetLoader implements Function {
    final FilterPresenter plugin;

    FilterAssetLoader(FilterPresenter plugin) {
        this.plugin = plugin;
    }

    public Object apply(@NonNull Object o) throws Exception {
        return listFilterAssets((Context) o);
    }

    public ObservableSource<String> listFilterAssets(@NonNull Context context) throws Exception {
        try {
            String[] assets = context.getAssets().list("filters");
            for (int i = 0; i < assets.length; i++) {
                // The asset manager returns bare names, so each one gets the folder prefix and can
                // be opened directly: a name becomes filters/name.
                assets[i] = "filters/" + assets[i];
            }
            return Observable.fromArray(assets);
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown unchecked, so the failure reaches the subscriber as a stream error.
            throw new IllegalArgumentException("IOException");
        }
    }
}
