/*
 * One receipt line, made of its ReceiptLineItemKey plus label and value text.
 */
package io.mpos.transactions.receipts;

import java.io.Serializable;

public interface ReceiptLineItem extends Serializable {
    ReceiptLineItemKey getKey();

    String getLabel();

    String getValue();
}
