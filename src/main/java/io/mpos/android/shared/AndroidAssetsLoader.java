/*
 * Opens named files from the app's assets through the context's AssetManager; a null name yields
 * null instead of a stream, and a missing asset surfaces as the IOException thrown by open.
 */
package io.mpos.android.shared;

import android.content.Context;

import io.mpos.platform.AssetsLoader;

import java.io.IOException;
import java.io.InputStream;

public class AndroidAssetsLoader implements AssetsLoader {

    private final Context mContext;

    public AndroidAssetsLoader(Context context) {
        mContext = context;
    }

    @Override
    public InputStream getResourceAsInputStream(String resourceName) throws IOException {
        if (resourceName == null) {
            return null;
        } else {
            return mContext.getAssets().open(resourceName);
        }
    }
}
