/*
 * Turns a Transaction into a DefaultReceipt by collecting line items in a fixed sequence. The add
 * step drops null or empty values, so missing data yields no line at all. Labels and enum values
 * are looked up in the localization manager for the factory's locale, falling back to the raw key
 * or constant name. The merchant and shopper receipts differ only in their type label and in
 * whether a signature line may appear. The list order itself does not matter for output, because
 * DefaultReceipt orders items by key.
 */
package io.mpos.internal.transactions.receipts;

import io.mpos.internal.localization.LocalizationManager;
import io.mpos.paymentdetails.PaymentDetails;
import io.mpos.paymentdetails.PaymentDetailsCustomerVerification;
import io.mpos.paymentdetails.PaymentDetailsScheme;
import io.mpos.paymentdetails.PaymentDetailsSource;
import io.mpos.shared.helper.IntegratorInformationHelper;
import io.mpos.shared.paymentdetails.DefaultPaymentDetails;
import io.mpos.shared.paymentdetails.PaymentDetailsIccWrapper;
import io.mpos.shared.paymentdetails.PaymentDetailsMagstripeWrapper;
import io.mpos.shared.paymentdetails.PaymentDetailsSignatureWrapper;
import io.mpos.shared.transactions.CurrencyWrapper;
import io.mpos.shared.transactions.DefaultTransaction;
import io.mpos.transactions.Transaction;
import io.mpos.transactions.TransactionStatus;
import io.mpos.transactions.receipts.ClearingDetails;
import io.mpos.transactions.receipts.Receipt;
import io.mpos.transactions.receipts.ReceiptFactory;
import io.mpos.transactions.receipts.ReceiptLineItem;
import io.mpos.transactions.receipts.ReceiptLineItemKey;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Builds the merchant and the shopper receipt of a transaction, labelled in the factory's locale.
 */
public class DefaultReceiptFactory implements ReceiptFactory {

    private final Locale mLocale;
    /**
     * The localization singleton is fetched once per factory.
     */
    private final LocalizationManager mLocalization = LocalizationManager.getInstance();

    public DefaultReceiptFactory(Locale locale) {
        mLocale = locale;
    }

    @Override
    public Receipt createMerchantReceipt(Transaction transaction) {
        // Only the merchant receipt can get a signature line.
        return createReceipt(transaction, "ReceiptMerchant", isSignatureOnReceipt(transaction));
    }

    @Override
    public Receipt createShopperReceipt(Transaction transaction) {
        return createReceipt(transaction, "ReceiptShopper", false);
    }

    private Receipt createReceipt(Transaction transaction, String receiptTypeKey, boolean signatureLineRequired) {
        List<ReceiptLineItem> items = new ArrayList<ReceiptLineItem>();
        // The type label is localized too; for example, "ReceiptMerchant" is shown as is when no
        // translation exists.
        add(items, ReceiptLineItemKey.RECEIPT_TYPE, text(receiptTypeKey));
        add(items, ReceiptLineItemKey.TRANSACTION_TYPE, enumText(transaction.getType()));
        add(items, ReceiptLineItemKey.SUBJECT, transaction.getSubject());
        add(items, ReceiptLineItemKey.IDENTIFIER, transaction.getIdentifier());
        // Needs both amount and currency; the amount is formatted in the factory's locale, not the
        // device's.
        if (transaction.getAmount() != null && transaction.getCurrency() != null) {
            add(items, ReceiptLineItemKey.AMOUNT_AND_CURRENCY, new CurrencyWrapper(transaction.getCurrency(), mLocale).formatAmountAndCurrency(transaction.getAmount()));
        }
        // A timestamp of 0 or below counts as unset and yields neither a date line nor a time
        // line; otherwise the date uses MEDIUM style and the time uses SHORT style.
        if (transaction.getCreatedTimestamp() > 0) {
            Date created = new Date(transaction.getCreatedTimestamp());
            add(items, ReceiptLineItemKey.DATE, DateFormat.getDateInstance(DateFormat.MEDIUM, mLocale).format(created));
            add(items, ReceiptLineItemKey.TIME, DateFormat.getTimeInstance(DateFormat.SHORT, mLocale).format(created));
        }
        add(items, ReceiptLineItemKey.STATUS, enumText(transaction.getStatus()));
        if (transaction.getStatusDetails() != null) {
            // Status text comes from the status details code, localized for the transaction type.
            add(items, ReceiptLineItemKey.STATUS_TEXT, new IntegratorInformationHelper().getInformation(transaction.getStatusDetails().getCode(), mLocale, transaction.getType(), null, null));
        }
        addPaymentDetails(items, transaction);
        // Of the clearing values, the institute, completion date and status text are not put on
        // the receipt.
        ClearingDetails clearing = transaction.getClearingDetails();
        if (clearing != null) {
            add(items, ReceiptLineItemKey.CLEARING_DETAILS_TRANSACTION_IDENTIFIER, clearing.getTransactionIdentifier());
            add(items, ReceiptLineItemKey.CLEARING_DETAILS_ORIGINAL_TRANSACTION_IDENTIFIER, clearing.getOriginalTransactionIdentifier());
            add(items, ReceiptLineItemKey.CLEARING_DETAILS_AUTHORIZATION_CODE, clearing.getAuthorizationCode());
            add(items, ReceiptLineItemKey.CLEARING_DETAILS_MERCHANT_IDENTIFIER, clearing.getMerchantId());
            add(items, ReceiptLineItemKey.CLEARING_DETAILS_TERMINAL_ID, clearing.getTerminalId());
        }
        // The signature label is looked up even when no signature line is required.
        return new DefaultReceipt(items, signatureLineRequired, text("SignatureLine"));
    }

    private void addPaymentDetails(List<ReceiptLineItem> items, Transaction transaction) {
        PaymentDetails details = transaction.getPaymentDetails();
        // No payment lines at all when there are no details or the scheme is null or UNKNOWN.
        if (details == null || details.getScheme() == null || details.getScheme() == PaymentDetailsScheme.UNKNOWN) {
            return;
        }
        // Receipt details exist only on a DefaultTransaction; other implementations get no
        // application label and no application id.
        ReceiptDetails receiptDetails = transaction instanceof DefaultTransaction ? ((DefaultTransaction) transaction).getReceiptDetails() : null;
        String label = receiptDetails != null ? receiptDetails.getApplicationLabel() : null;
        // The application label wins over the scheme, and the scheme is shown by its constant
        // name, not localized.
        add(items, ReceiptLineItemKey.PAYMENT_DETAILS_SCHEME_OR_LABEL, label != null ? label : details.getScheme().name());
        if (details instanceof DefaultPaymentDetails) {
            DefaultPaymentDetails defaultDetails = (DefaultPaymentDetails) details;
            // Any source other than ICC takes the magstripe path for the masked account.
            if (details.getSource() == PaymentDetailsSource.ICC) {
                PaymentDetailsIccWrapper icc = new PaymentDetailsIccWrapper(defaultDetails);
                if (icc.getIccInformation() != null) {
                    add(items, ReceiptLineItemKey.PAYMENT_DETAILS_MASKED_ACCOUNT, icc.getIccInformation().getMaskedAccountNumber());
                    // The card sequence number is printed only for ICC reads.
                    add(items, ReceiptLineItemKey.PAYMENT_DETAILS_ACCOUNT_SEQUENCE_NUMBER, icc.getIccInformation().getCardSequenceNumber());
                }
            } else {
                PaymentDetailsMagstripeWrapper magstripe = new PaymentDetailsMagstripeWrapper(defaultDetails);
                if (magstripe.getMagstripeInformation() != null) {
                    add(items, ReceiptLineItemKey.PAYMENT_DETAILS_MASKED_ACCOUNT, magstripe.getMagstripeInformation().getMaskedAccountNumber());
                }
            }
        }
        add(items, ReceiptLineItemKey.PAYMENT_DETAILS_SOURCE, enumText(details.getSource()));
        if (receiptDetails != null) {
            add(items, ReceiptLineItemKey.PAYMENT_DETAILS_EMV_APPLICATION_ID, receiptDetails.getApplicationId());
        }
        // Source and verification go through enumText, so a null value adds no line.
        add(items, ReceiptLineItemKey.PAYMENT_DETAILS_CUSTOMER_VERIFICATION, enumText(details.getCustomerVerification()));
    }

    /**
     * An approved transaction verified by signature needs a signature line on the merchant receipt
     * unless the signature was captured digitally.
     */
    private boolean isSignatureOnReceipt(Transaction transaction) {
        PaymentDetails details = transaction.getPaymentDetails();
        // Any status other than APPROVED, missing details, or a verification other than SIGNATURE
        // or PIN_AND_SIGNATURE means no line.
        if (transaction.getStatus() != TransactionStatus.APPROVED || details == null
                || (details.getCustomerVerification() != PaymentDetailsCustomerVerification.SIGNATURE
                && details.getCustomerVerification() != PaymentDetailsCustomerVerification.PIN_AND_SIGNATURE)) {
            return false;
        }
        // Details of another type cannot be checked for a captured signature, so they always get
        // the line; DefaultPaymentDetails with a captured signature get none.
        return !(details instanceof DefaultPaymentDetails) || new PaymentDetailsSignatureWrapper((DefaultPaymentDetails) details).getSignature() == null;
    }

    private void add(List<ReceiptLineItem> items, ReceiptLineItemKey key, String value) {
        if (value != null && !value.isEmpty()) {
            // The label is the localized key name, falling back to the name itself.
            items.add(new DefaultReceiptLineItem(key, text(key.getName()), value));
        }
    }

    private String text(String key) {
        String text = mLocalization.getString(mLocale, key);
        // A missing translation prints the key rather than null.
        return text != null ? text : key;
    }

    private String enumText(Enum<?> value) {
        if (value == null) {
            return null;
        }
        // The lookup key has the form "SimpleName.CONSTANT", for example
        // "TransactionStatus.APPROVED"; getDeclaringClass keeps that form even for constants that
        // have their own bodies.
        String text = mLocalization.getString(mLocale, value.getDeclaringClass().getSimpleName() + "." + value.name());
        return text != null ? text : value.name();
    }
}
