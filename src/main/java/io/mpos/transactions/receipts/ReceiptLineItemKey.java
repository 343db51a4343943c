package io.mpos.transactions.receipts;

/**
 * Enum which provides a standardized list of line items, that are contained in a Receipt object.
 * And offers a convenient way to access them.
 * Use the method {@link Receipt#getReceiptLineItem(ReceiptLineItemKey)} in order to access a certain line item.
 */
public enum ReceiptLineItemKey {
    RECEIPT_TYPE("ReceiptType"),
    TRANSACTION_TYPE("TransactionType"),
    SUBJECT("Subject"),
    IDENTIFIER("Identifier"),
    AMOUNT_AND_CURRENCY("AmountAndCurrency"),
    DATE("Date"),
    TIME("Time"),
    STATUS_TEXT("StatusText"),
    STATUS("Status"),
    /**
     * Keys prefixed PAYMENT_DETAILS or CLEARING_DETAILS match items in the receipt's
     * payment-details and clearing-details lists.
     */
    PAYMENT_DETAILS_SCHEME_OR_LABEL("PaymentDetailsSchemeOrLabel"),
    PAYMENT_DETAILS_MASKED_ACCOUNT("PaymentDetailsMaskedAccount"),
    PAYMENT_DETAILS_SOURCE("PaymentDetailsSource"),
    PAYMENT_DETAILS_EMV_APPLICATION_ID("PaymentDetailsEMVApplicationID"),
    PAYMENT_DETAILS_ACCOUNT_SEQUENCE_NUMBER("PaymentDetailsAccountSequenceNumber"),
    PAYMENT_DETAILS_CUSTOMER_VERIFICATION("PaymentDetailsCustomerVerification"),
    CLEARING_DETAILS_TRANSACTION_IDENTIFIER("ClearingDetailsTransactionIdentifier"),
    CLEARING_DETAILS_ORIGINAL_TRANSACTION_IDENTIFIER("ClearingDetailsOriginalTransactionIdentifier"),
    CLEARING_DETAILS_AUTHORIZATION_CODE("ClearingDetailsAuthorizationCode"),
    CLEARING_DETAILS_MERCHANT_IDENTIFIER("ClearingDetailsMerchantIdentifier"),
    CLEARING_DETAILS_TERMINAL_ID("ClearingDetailsTerminalId");

    /**
     * Fixed string name for each key, separate from the constant name; renaming a constant does
     * not change it.
     */
    private String mName;

    private ReceiptLineItemKey(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
