/*
 * Maps payment schemes and chip application identifiers to scheme data loaded from a JSON asset.
 * All instances share two static tables: mData, keyed by scheme key string, and mKeyLookupTable,
 * which ties each PaymentDetailsScheme to one such key. Every public static method, and the
 * constructor, calls init() first, which fills both tables lazily. An instance resolves its key
 * once in the constructor and answers every getter from mData. It returns null when the scheme has
 * no key.
 */
package io.mpos.shared.paymentdetails;

import io.mpos.paymentdetails.PaymentDetailsScheme;
import io.mpos.shared.helper.AssetsHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class PaymentDetailsSchemesContainer {

	/**
	 * Lookups by scheme succeed only where the asset's top-level keys equal the strings put into
	 * mKeyLookupTable.
	 */
	static final String assetFile = "generic/schemes.json";

	static Map<String, PaymentDetailsSchemeData> mData = new HashMap<String, PaymentDetailsSchemesContainer.PaymentDetailsSchemeData>();
	static Map<PaymentDetailsScheme, String> mKeyLookupTable;

	String mKey;

	public PaymentDetailsSchemesContainer(PaymentDetailsScheme scheme) {
		init();
		if (mKeyLookupTable.containsKey(scheme)) {
			mKey = mKeyLookupTable.get(scheme);
		}
	}

	/**
	 * The asset is loaded whenever mData is empty, so an asset that yields no entries is read
	 * again on every call. The lookup table is built only once.
	 */
	static void init() {
		if (mData.size() == 0) {
			mData = AssetsHandler.getInstance().mapJSONAsset(assetFile, PaymentDetailsSchemeData.class);
		}
		if (mKeyLookupTable == null) {
			initKeyLookupTable();
		}
	}

	/**
	 * Scans the scheme entries for one whose aid is a prefix of the given identifier. For example,
	 * identifier "A1B2C3" matches an entry with aid "A1B2". That entry's key is then looked up in
	 * reverse in the lookup table. A match whose key has no enum mapping is skipped and the scan
	 * goes on. If nothing matches, UNKNOWN is returned. When several aids are prefixes, the first
	 * one in mData's iteration order wins.
	 */
	public static PaymentDetailsScheme schemeForApplicationIdentifier(String applicationIdentifier) {
		init();
		// check for AID matches
		for (Entry<String, PaymentDetailsSchemeData> entry : mData.entrySet()) {
			if (applicationIdentifier.startsWith(entry.getValue().aid)) {
				String schemeKey = entry.getKey();
				// look up schemeKey in the lookup table
				for (Entry<PaymentDetailsScheme, String> lookupEntry : mKeyLookupTable.entrySet()) {
					if (lookupEntry.getValue().equals(schemeKey)) {
						return lookupEntry.getKey();
					}
				}
			}
		}

		return PaymentDetailsScheme.UNKNOWN;
	}

	/**
	 * Uses the same prefix match, but returns the first matching entry's name without consulting
	 * the lookup table. Returns null, not UNKNOWN, when nothing matches.
	 */
	public static String schemeNameForApplicationIdentifier(String applicationIdentifier) {
		init();
		// check for AID matches
		for (Entry<String, PaymentDetailsSchemeData> entry : mData.entrySet()) {
			if (applicationIdentifier.startsWith(entry.getValue().aid)) {
				return entry.getValue().name;
			}
		}

		return null;
	}

	/**
	 * Returns null both for a scheme with no lookup key and for a key that is missing from the
	 * loaded asset.
	 */
	public static String schemeNameForScheme(PaymentDetailsScheme scheme) {
		init();
		if (!mKeyLookupTable.containsKey(scheme)) {
			return null;
		}
		String key = mKeyLookupTable.get(scheme);
		if (!mData.containsKey(key)) {
			return null;
		}
		return mData.get(key).name;
	}

	/**
	 * Reverse lookup by a linear scan of the table. Returns null, not UNKNOWN, for an unmapped
	 * key.
	 */
	public static PaymentDetailsScheme schemeForKey(String key) {
		init();
		for (Entry<PaymentDetailsScheme, String> entry: mKeyLookupTable.entrySet()) {
			if (entry.getValue().equals(key)) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * A new list is built on each call, so callers can change it without touching the static
	 * table.
	 */
	public static List<PaymentDetailsScheme> getPrioritizedSchemes() {
		init();
		List<PaymentDetailsScheme> result = new ArrayList<PaymentDetailsScheme>();
		// The list follows the order in which the lookup table is filled.
		result.addAll(mKeyLookupTable.keySet());
		return result;
	}

	/**
	 * LinkedHashMap keeps insertion order, and getPrioritizedSchemes returns that order as the
	 * priority. Reordering these puts therefore changes the priority.
	 */
	static void initKeyLookupTable() {
		mKeyLookupTable = new LinkedHashMap<PaymentDetailsScheme, String>();
		// CHECKSTYLE:OFF
		mKeyLookupTable.put(PaymentDetailsScheme.AMERICAN_EXPRESS, "AMERICAN_EXPRESS");
		mKeyLookupTable.put(PaymentDetailsScheme.DINERS, "DINERS");
		mKeyLookupTable.put(PaymentDetailsScheme.DISCOVER, "DISCOVER");
		mKeyLookupTable.put(PaymentDetailsScheme.JCB, "JCB");
		mKeyLookupTable.put(PaymentDetailsScheme.MAESTRO, "MAESTRO");
		mKeyLookupTable.put(PaymentDetailsScheme.MASTERCARD, "MASTERCARD");
		mKeyLookupTable.put(PaymentDetailsScheme.UNION_PAY, "UNION_PAY");
		mKeyLookupTable.put(PaymentDetailsScheme.VISA, "VISA");
		mKeyLookupTable.put(PaymentDetailsScheme.VISA_ELECTRON, "VISA_ELECTRON");
		// CHECKSTYLE:ON
	}

	public String getKey() {
		return mKey;
	}

	public String getBrand() {
		if (mKey == null) {
			return null;
		}
		return mData.get(mKey).gateway.brand;
	}

	public String getMethod() {
		if (mKey == null) {
			return null;
		}
		return mData.get(mKey).gateway.method;
	}

	public String getSchemeName() {
		if (mKey == null) {
			return null;
		}
		return mData.get(mKey).name;
	}

	public String getApplicationIdentifier() {
		if (mKey == null) {
			return null;
		}
		return mData.get(mKey).aid;
	}

	/**
	 * Both BIN getters return null when the scheme has no key or its asset entry has no bins
	 * block. Otherwise they return the included or excluded array as loaded.
	 */
	public int[][] getBINNumberRanges() {
		if (mKey == null) {
			return null;
		}
		if (mData.get(mKey).bins != null) {
			return mData.get(mKey).bins.included;
		} else {
			return null;
		}
	}

	public int[][] getBINNumberExcludes() {
		if (mKey == null) {
			return null;
		}
		if (mData.get(mKey).bins != null) {
			return mData.get(mKey).bins.excluded;
		} else {
			return null;
		}
	}

	/**
	 * Holds one scheme entry of the asset: display name, AID prefix, gateway brand and method, and
	 * optional BIN ranges.
	 */
	public static class PaymentDetailsSchemeData {

		public String name;
		public String aid;
		public PaymentDetailsSchemeDataGateway gateway;
		public PaymentDetailsSchemeDataBins bins;
	}

	public static class PaymentDetailsSchemeDataGateway {

		public String brand;
		public String method;
	}

	public static class PaymentDetailsSchemeDataBins {

		public int[][] included;
		public int[][] excluded;
	}

}
