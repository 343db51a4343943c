/*
 * Serializable receipt that exposes each standard field as a ReceiptLineItem and groups clearing
 * and payment details as lists. It also carries a signature-line flag and renders to a String
 * through print.
 */
package io.mpos.transactions.receipts;

import java.io.Serializable;
import java.util.List;

public interface Receipt extends Serializable {

    ReceiptLineItem getReceiptType();

    ReceiptLineItem getTransactionType();

    ReceiptLineItem getSubject();

    ReceiptLineItem getIdentifier();

    ReceiptLineItem getAmountAndCurrency();

    ReceiptLineItem getDate();

    ReceiptLineItem getTime();

    ReceiptLineItem getStatusText();

    ReceiptLineItem getStatus();

    public boolean isSignatureLineRequired();

    List<ReceiptLineItem> getClearingDetails();

    List<ReceiptLineItem> getPaymentDetails();

    /**
     * Looks up a single line item by its ReceiptLineItemKey constant.
     */
    ReceiptLineItem getReceiptLineItem(ReceiptLineItemKey key);

    String print();

}
