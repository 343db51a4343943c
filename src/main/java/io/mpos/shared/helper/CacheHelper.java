/*
 * Process-wide map from string keys to files that callers record and later look up.
 */
package io.mpos.shared.helper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CacheHelper {
    private static final CacheHelper INSTANCE = new CacheHelper();

    public static CacheHelper getInstance() {
        return INSTANCE;
    }

    /**
     * A plain HashMap: putting an existing key replaces its file, and getLocation returns null for
     * an unknown key.
     */
    Map<String,File> mCache = new HashMap<>();

    public void addCachedFile(String pKey, File pFile) {
        mCache.put(pKey, pFile);
    }

    public File getLocation(String pKey) {
        return mCache.get(pKey);
    }
}
