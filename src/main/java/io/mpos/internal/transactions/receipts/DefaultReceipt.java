/*
 * Implements a receipt as line items stored in an EnumMap keyed by line item key. Items therefore
 * come back in the declaration order of ReceiptLineItemKey, whatever order they were given in. The
 * single-item getters look up one fixed key. The clearing and payment getters filter items by the
 * prefix of the key name. print writes the items in the same key order.
 */
package io.mpos.internal.transactions.receipts;

import io.mpos.transactions.receipts.Receipt;
import io.mpos.transactions.receipts.ReceiptLineItem;
import io.mpos.transactions.receipts.ReceiptLineItemKey;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * A receipt made of line items; keys without a value have no line.
 */
public class DefaultReceipt implements Receipt {

    /**
     * With an EnumMap, iteration follows the enum's order; if the input list holds two items with
     * the same key, the later one wins.
     */
    private final EnumMap<ReceiptLineItemKey, ReceiptLineItem> mLineItems = new EnumMap<ReceiptLineItemKey, ReceiptLineItem>(ReceiptLineItemKey.class);
    private final boolean mSignatureLineRequired;
    private final String mSignatureLabel;

    /**
     * Package-private, so receipts are created only from within this package.
     */
    DefaultReceipt(List<ReceiptLineItem> lineItems, boolean signatureLineRequired, String signatureLabel) {
        for (ReceiptLineItem lineItem : lineItems) {
            mLineItems.put(lineItem.getKey(), lineItem);
        }
        mSignatureLineRequired = signatureLineRequired;
        mSignatureLabel = signatureLabel;
    }

    @Override
    public ReceiptLineItem getReceiptType() {
        // Returns null when no item with this key was given; the other single-item getters behave
        // the same way.
        return getReceiptLineItem(ReceiptLineItemKey.RECEIPT_TYPE);
    }

    @Override
    public ReceiptLineItem getTransactionType() {
        return getReceiptLineItem(ReceiptLineItemKey.TRANSACTION_TYPE);
    }

    @Override
    public ReceiptLineItem getSubject() {
        return getReceiptLineItem(ReceiptLineItemKey.SUBJECT);
    }

    @Override
    public ReceiptLineItem getIdentifier() {
        return getReceiptLineItem(ReceiptLineItemKey.IDENTIFIER);
    }

    @Override
    public ReceiptLineItem getAmountAndCurrency() {
        return getReceiptLineItem(ReceiptLineItemKey.AMOUNT_AND_CURRENCY);
    }

    @Override
    public ReceiptLineItem getDate() {
        return getReceiptLineItem(ReceiptLineItemKey.DATE);
    }

    @Override
    public ReceiptLineItem getTime() {
        return getReceiptLineItem(ReceiptLineItemKey.TIME);
    }

    @Override
    public ReceiptLineItem getStatusText() {
        return getReceiptLineItem(ReceiptLineItemKey.STATUS_TEXT);
    }

    @Override
    public ReceiptLineItem getStatus() {
        return getReceiptLineItem(ReceiptLineItemKey.STATUS);
    }

    @Override
    public boolean isSignatureLineRequired() {
        return mSignatureLineRequired;
    }

    @Override
    public List<ReceiptLineItem> getClearingDetails() {
        // Builds a new list on each call, in key order; it is empty when no key matches.
        return itemsWithPrefix("CLEARING_DETAILS_");
    }

    @Override
    public List<ReceiptLineItem> getPaymentDetails() {
        return itemsWithPrefix("PAYMENT_DETAILS_");
    }

    @Override
    public ReceiptLineItem getReceiptLineItem(ReceiptLineItemKey key) {
        return mLineItems.get(key);
    }

    /**
     * One "label: value" line per item in key order, then a signature line when one is required.
     */
    @Override
    public String print() {
        StringBuilder builder = new StringBuilder();
        for (ReceiptLineItem lineItem : mLineItems.values()) {
            // Each line's text comes from the item's toString.
            builder.append(lineItem).append('\n');
        }
        if (mSignatureLineRequired) {
            // Adds a blank line, then for example "Signature: ____________________" when the label
            // is "Signature".
            builder.append('\n').append(mSignatureLabel).append(": ____________________\n");
        }
        return builder.toString();
    }

    private List<ReceiptLineItem> itemsWithPrefix(String prefix) {
        List<ReceiptLineItem> items = new ArrayList<ReceiptLineItem>();
        for (ReceiptLineItem lineItem : mLineItems.values()) {
            // Matches on the enum constant's name, so a key belongs to a group only if its name
            // starts with that prefix.
            if (lineItem.getKey().name().startsWith(prefix)) {
                items.add(lineItem);
            }
        }
        return items;
    }
}
