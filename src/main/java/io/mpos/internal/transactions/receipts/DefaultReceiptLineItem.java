/*
 * Holds one receipt line as a key, a label and a value, all fixed at construction and returned
 * unchanged by the getters.
 */
package io.mpos.internal.transactions.receipts;

import io.mpos.transactions.receipts.ReceiptLineItem;
import io.mpos.transactions.receipts.ReceiptLineItemKey;

/**
 * One labelled value on a receipt.
 */
public class DefaultReceiptLineItem implements ReceiptLineItem {

    private final ReceiptLineItemKey mKey;
    private final String mLabel;
    private final String mValue;

    public DefaultReceiptLineItem(ReceiptLineItemKey key, String label, String value) {
        mKey = key;
        mLabel = label;
        mValue = value;
    }

    @Override
    public ReceiptLineItemKey getKey() {
        return mKey;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public String getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        // Joins label and value with a colon and space, so label "Total" and value "10.00" give
        // "Total: 10.00"; a null part prints as "null".
        return mLabel + ": " + mValue;
    }
}
