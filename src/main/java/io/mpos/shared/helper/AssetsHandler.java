/*
 * Opens bundled files from the Android asset manager, falling back to classpath resources, and
 * checks each file's SHA-256 against an expected checksum before returning it. One instance is
 * created by init and read through getInstance. Its constructor first loads the checksum table
 * from checksums.json, which is itself checked against a built-in value. resolveAndCheckAsset
 * pairs resolveAsset with checkIntegrity, and readAssetIntoString and mapJSONAsset read through
 * it. Each asset name is hashed at most once per instance.
 */
package io.mpos.shared.helper;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.MapType;

import io.mpos.errors.ErrorType;
import io.mpos.errors.MposRuntimeException;
import io.mpos.shared.errors.DefaultMposError;
import io.mpos.shared.processors.payworks.services.response.BackendObjectMapper;
import io.mpos.specs.helper.ByteHelper;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

public final class AssetsHandler {
    private static final String TAG = "AssetsHandler";
    private static final String CHECKSUMS_FILE_SHA256 = "b3cd66aa4ed926f35905101aaf22fba842a39d973d961c68d167fc1df11e2c58";

    // map of file_name to checksum.
    private final Map<String, String> mChecksums = new HashMap<String, String>();

    // assets which have already been hashed. These files won't be hashed again.
    private final Set<String> mChecked = new HashSet<String>();


    /**
     * Returns null until init has been called.
     */
    public static AssetsHandler getInstance() {
        return INSTANCE;
    }

    static volatile AssetsHandler INSTANCE;

    /**
     * Synchronized with a null check, so repeated or concurrent init calls keep the first instance
     * and ignore later contexts.
     */
    public static synchronized void init(Context pContext) {
        if (INSTANCE == null) {
            INSTANCE = new AssetsHandler(pContext);
        }
    }

    Context mContext;
    MessageDigest mMessageDigest;
    /**
     * Shared by all instances and used only by mapJSONAsset to read JSON objects into maps.
     */
    static ObjectMapper mMapper = new BackendObjectMapper();


    AssetsHandler(Context pContext) {
        mContext = pContext;

        try {
            mMessageDigest = MessageDigest.getInstance("SHA-256");
            // Runs only if SHA-256 is available; when getInstance throws, the checksum table stays
            // empty and every later integrity check fails with "resource not found".
            initChecksums();
        }
        catch (NoSuchAlgorithmException nsae) {
        }
    }

    /**
     * Throws MposRuntimeException when the stream is null, when the asset has no known checksum,
     * when reading fails, or when the hash differs. On success the stream is rewound to its start.
     * An asset that passed once returns here at once, leaving its stream untouched.
     */
    protected void checkIntegrity(String pAsset, InputStream pInputStream) {
        if (pInputStream != null && mChecksums.containsKey(pAsset)) {
            if (mChecked.contains(pAsset)) {
                return;
            }

            try {
                // marked so that the stream can be rewound for the caller below
                pInputStream.mark(Integer.MAX_VALUE);
                // update digest based on file contents
                byte[] buffer = new byte[1024];
                int read = 0;

                // Reads to end of stream; the digest accumulates across chunks of up to 1024
                // bytes.
                while ((read = pInputStream.read(buffer)) != -1) {
                    mMessageDigest.update(buffer, 0, read);
                }

                // the computed checksum has to match the expected one
                String expectedChecksum = mChecksums.get(pAsset);
                // digest() both completes the hash and resets the digest, so the next asset starts
                // from a clean state. The hash is turned into text by ByteHelper and lowercased.
                String realChecksum = ByteHelper.toHexShortString(mMessageDigest.digest()).toLowerCase();

                // The comparison ignores case, so expected checksums may be stored in either case.
                if (expectedChecksum == null || !expectedChecksum.equalsIgnoreCase(realChecksum)) {
                    Log.e(TAG, "checksum mismatch for asset=" + pAsset);
                    throw new MposRuntimeException(new DefaultMposError(ErrorType.SDK_RESOURCES_NOT_FOUND, "missing or malformed resource=" + pAsset));
                }

                // Recorded only after a match, so a failed asset is hashed again on its next
                // request.
                mChecked.add(pAsset);

                // rewind the stream for the caller
                pInputStream.reset();
            } catch (IOException ioe) {
                Log.e(TAG, "can't open/read given asset=" + pAsset, ioe);
                throw new MposRuntimeException(new DefaultMposError(ErrorType.SDK_RESOURCES_NOT_FOUND, "missing or malformed resource=" + pAsset));
            }
        } else {
            // Null streams and assets with no listed checksum both end here.
            throw new MposRuntimeException(new DefaultMposError(ErrorType.SDK_RESOURCES_NOT_FOUND, "resource not found=" + pAsset));
        }
    }

    private void initChecksums() {
        // Must come before the read below: mapJSONAsset checks checksums.json itself, and without
        // this entry that check would throw "resource not found".
        mChecksums.put("checksums.json", CHECKSUMS_FILE_SHA256);

        // Entries from the file are merged in afterwards, so a checksums.json entry inside the
        // file would replace the built-in value.
        Map<String, String> checksums = mapJSONAsset("checksums.json", String.class);
        mChecksums.putAll(checksums);
    }

    /**
     * Never returns null: a missing or unlisted asset throws inside checkIntegrity.
     */
    public InputStream resolveAndCheckAsset(String pFileName) {
        InputStream result = resolveAsset(pFileName);
        checkIntegrity(pFileName, result);

        return result;
    }

    /**
     * Returns null for a null name or when neither source has the file. The asset manager is tried
     * first.
     */
    private InputStream resolveAsset(String pFileName) {
        if (pFileName == null) {
            return null;
        }

        InputStream resourceStream = null;
        try {
            // A missing asset throws IOException, which is dropped so the classpath fallback runs.
            resourceStream = mContext.getAssets().open(pFileName);
        } catch (IOException ioe) {
        }

        // fallback to jvm resource.
        if (resourceStream == null) {
            // The leading slash makes the name absolute from the classpath root rather than
            // relative to this class's package.
            resourceStream = this.getClass().getResourceAsStream("/" + pFileName);
            if (resourceStream != null) {
                // Wrapping in a buffered stream gives mark/reset support, which checkIntegrity
                // needs to rewind after hashing.
                resourceStream = new BufferedInputStream(resourceStream);
            }
        }

        return resourceStream;
    }

    /**
     * Only checks that the file can be opened; no checksum is verified, and the stream is closed
     * at once.
     */
    public boolean isAssetPresent(String pFileName) {
        InputStream resourceStream = resolveAsset(pFileName);

        if (resourceStream != null) {
            try {
                resourceStream.close();
            } catch (IOException ioe) {
            }
            return true;
        }
        return false;
    }

    // simple helper to transform an inputStream to a String
    String readStreamIntoString(InputStream pInputStream) {
        // The \A delimiter matches only at input start, so a single next() returns the whole
        // stream; an empty stream yields "".
        Scanner scanner = new Scanner(pInputStream).useDelimiter("\\A");
        String content = scanner.hasNext() ? scanner.next() : "";
        scanner.close();
        return content;
    }

    /**
     * The returned stream is read to its end by the scanner, which also closes it.
     */
    public String readAssetIntoString(String pFileName) {
        InputStream instr = resolveAndCheckAsset(pFileName);

        if (instr == null) {
            return null;
        }
        return readStreamIntoString(instr);
    }

    /**
     * Reads a JSON object whose keys are strings and whose values become pTargetDataClazz; for
     * example a file holding name-to-hash pairs read with String.class gives a Map of String to
     * String.
     */
    public <T> Map<String, T> mapJSONAsset(String pFileName, Class<T> pTargetDataClazz) {
        InputStream instr = resolveAndCheckAsset(pFileName);

        try {
            MapType typeRef = mMapper.getTypeFactory().constructMapType(Map.class, String.class, pTargetDataClazz);
            return mMapper.readValue(instr, typeRef);
        } catch(IOException ioe) {
            Log.e(TAG, "failed to read map JSON from resource=" + pFileName, ioe);
            // Any read or parse failure is rethrown as an internal-inconsistency runtime error,
            // whichever file was being read.
            throw new MposRuntimeException(ErrorType.INTERNAL_INCONSISTENCY, "failed to read payment schemes resource. reason=" + ioe.getLocalizedMessage());
        }
    }
}
