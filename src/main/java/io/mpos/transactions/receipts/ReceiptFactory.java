/*
 * Builds either a merchant receipt or a shopper receipt from one Transaction.
 */
package io.mpos.transactions.receipts;

import io.mpos.transactions.Transaction;

public interface ReceiptFactory {

    Receipt createMerchantReceipt(Transaction transaction);

    Receipt createShopperReceipt(Transaction transaction);

}
