/*
 * Gives typed access to four key entries stored in a map supplied by the caller, reading and
 * writing them under fixed string keys. The map is kept by reference, so the setters change the
 * caller's map and getWrappedData returns that same map.
 */
package io.mpos.shared.accessories.modules;

import java.util.Map;

public class AccessoryKeysWrapper {

    private final static String KEY_PRODUCT_SIGNING = "key_product_signing";
    private final static String KEY_TERMINAL = "key_terminal";
    private final static String KEY_TEMPORARY_KEY_LOADING = "key_temporary_key_loading";
    private final static String KEY_IKSN = "key_iksn";

    Map<String, Object> mData = null;

    public AccessoryKeysWrapper(Map<String, Object> pData) {
        mData = pData;
    }

    public String getProductSigning() {
        // String.valueOf turns a missing or null entry into the text "null" instead of a null
        // reference, and turns any value that is not a string into its toString form.
        return String.valueOf(mData.get(KEY_PRODUCT_SIGNING));
    }

    public void setProductSigning(String pValue) {
        mData.put(KEY_PRODUCT_SIGNING, pValue);
    }

    public String getTerminal() {
        return String.valueOf(mData.get(KEY_TERMINAL));
    }

    public void setTerminal(String pValue) {
        mData.put(KEY_TERMINAL, pValue);
    }

    public String getTemporaryKeyLoading() {
        return String.valueOf(mData.get(KEY_TEMPORARY_KEY_LOADING));
    }

    public void setTemporaryKeyLoading(String pValue) {
        mData.put(KEY_TEMPORARY_KEY_LOADING, pValue);
    }

    public String getIksn() {
        return String.valueOf(mData.get(KEY_IKSN));
    }

    public void setIksn(String pValue) {
        mData.put(KEY_IKSN, pValue);
    }

    public Map<String, Object> getWrappedData() {
        return mData;
    }
}
