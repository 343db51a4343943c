/*
 * Checks the localization and receipt code without any provider. It covers receipts built from a
 * prepared approved transaction, wrapping of string-table texts to a width, locale-dependent
 * amount formatting, PIN entry texts, status text by transaction type, checksum-checked assets,
 * and how a transaction merges with another and changes with ICC data. AssetsHandler is
 * initialised before every test because the string tables and scheme data are read through it.
 */
package io.mpos.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.mpos.errors.ErrorType;
import io.mpos.errors.MposRuntimeException;
import io.mpos.internal.localization.LocalizationManager;
import io.mpos.internal.localization.ProviderPrompt;
import io.mpos.internal.transactions.receipts.DefaultClearingDetails;
import io.mpos.internal.transactions.receipts.DefaultReceiptFactory;
import io.mpos.paymentdetails.PaymentDetailsCustomerVerification;
import io.mpos.paymentdetails.PaymentDetailsScheme;
import io.mpos.paymentdetails.PaymentDetailsSource;
import io.mpos.paymentdetails.PinInformationStatus;
import io.mpos.shared.errors.DefaultMposError;
import io.mpos.shared.helper.AssetsHandler;
import io.mpos.shared.helper.IntegratorInformationHelper;
import io.mpos.shared.paymentdetails.DefaultPaymentDetails;
import io.mpos.shared.paymentdetails.DefaultPaymentDetailsFactory;
import io.mpos.shared.paymentdetails.DefaultPinInformation;
import io.mpos.shared.paymentdetails.IccInformation;
import io.mpos.shared.paymentdetails.PaymentDetailsIccWrapper;
import io.mpos.shared.paymentdetails.PaymentDetailsSchemesContainer;
import io.mpos.shared.transactions.CurrencyWrapper;
import io.mpos.shared.transactions.DefaultReceiptDetails;
import io.mpos.shared.transactions.DefaultTransaction;
import io.mpos.specs.bertlv.TLVHelper;
import io.mpos.specs.helper.EnDecodeHelper;
import io.mpos.transactions.Currency;
import io.mpos.transactions.TransactionStatus;
import io.mpos.transactions.TransactionStatusDetailsCodes;
import io.mpos.transactions.TransactionType;
import io.mpos.transactions.receipts.Receipt;
import io.mpos.transactions.receipts.ReceiptLineItemKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocalizationReceiptsTest {

    /**
     * Without this init, the lookups of texts, schemes and currencies below have no assets to
     * read.
     */
    @Before
    public void initAssets() {
        // as AbstractProvider does when a provider is created
        AssetsHandler.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a new transaction on every call, so the test that changes it cannot affect the
     * receipt test. It is an approved 1234.5 EUR charge paid by ICC with a signature, a masked
     * account number, receipt details, and clearing details that hold only an authorization code
     * and a merchant id.
     */
    private static DefaultTransaction approvedMastercardPayment() {
        DefaultTransaction transaction = new DefaultTransaction(new BigDecimal("1234.5"), Currency.EUR, TransactionType.CHARGE);
        transaction.setIdentifier("tx-1");
        transaction.setSubject("Coffee");
        transaction.setCreatedTimestamp(1700000000000L);
        transaction.setStatus(TransactionStatus.APPROVED);
        transaction.getStatusDetails().setCode(TransactionStatusDetailsCodes.APPROVED);
        DefaultPaymentDetails details = (DefaultPaymentDetails) new DefaultPaymentDetailsFactory()
                .createPaymentDetails(PaymentDetailsScheme.MASTERCARD, PaymentDetailsSource.ICC, PaymentDetailsCustomerVerification.SIGNATURE);
        IccInformation icc = new IccInformation();
        icc.setMaskedAccountNumber("541333******0434");
        new PaymentDetailsIccWrapper(details).setIccInformation(icc);
        transaction.setPaymentDetails(details);
        transaction.setReceiptDetails(new DefaultReceiptDetails("A0000000041010", "MASTERCARD", "123456", null, null));
        DefaultClearingDetails clearing = new DefaultClearingDetails();
        clearing.setAuthorizationCode("123456");
        clearing.setMerchantId("merchant-7");
        transaction.setClearingDetails(clearing);
        return transaction;
    }

    @Test
    public void merchantAndShopperReceiptsOfATransaction() {
        DefaultTransaction transaction = approvedMastercardPayment();
        // Every text on these receipts is formatted in US English.
        DefaultReceiptFactory factory = new DefaultReceiptFactory(Locale.US);

        Receipt merchant = factory.createMerchantReceipt(transaction);
        assertEquals("Merchant receipt", merchant.getReceiptType().getValue());
        assertEquals("Payment", merchant.getTransactionType().getValue());
        assertEquals("1,234.50\u20ac", merchant.getAmountAndCurrency().getValue());
        assertEquals("Approved", merchant.getStatus().getValue());
        assertEquals("Payment approved", merchant.getStatusText().getValue());
        assertEquals("541333******0434", merchant.getReceiptLineItem(ReceiptLineItemKey.PAYMENT_DETAILS_MASKED_ACCOUNT).getValue());
        assertEquals("merchant-7", merchant.getReceiptLineItem(ReceiptLineItemKey.CLEARING_DETAILS_MERCHANT_IDENTIFIER).getValue());
        // Only the authorization code and merchant id were set, so the merchant receipt lists two
        // clearing entries.
        assertEquals(2, merchant.getClearingDetails().size());
        // The transaction was built with signature verification, so the merchant receipt asks for
        // a signature line and prints a "Signature: " line.
        assertTrue(merchant.isSignatureLineRequired());
        assertTrue(merchant.print(), merchant.print().contains("Amount: 1,234.50\u20ac\n"));
        assertTrue(merchant.print().contains("Signature: "));

        Receipt shopper = factory.createShopperReceipt(transaction);
        assertEquals("Customer receipt", shopper.getReceiptType().getValue());
        assertFalse(shopper.isSignatureLineRequired());
        assertFalse(shopper.print().contains("Signature: "));
        // No terminal id was set, so the receipt has no line item for that key rather than an
        // empty one.
        assertNull(shopper.getReceiptLineItem(ReceiptLineItemKey.CLEARING_DETAILS_TERMINAL_ID));
    }

    @Test
    public void errorAndPromptTextsAreWrappedToTheWidth() {
        assertEquals("Card reader requires an update", new DefaultMposError(ErrorType.ACCESSORY_REQUIRES_UPDATE).getInfo());
        // Width 9 on "Card reader requires an update" gives "Card" (adding " reader" makes 11),
        // then "reader" and "requires" alone. "an update" fits on one line at exactly 9
        // characters.
        assertArrayEquals(new String[]{"Card", "reader", "requires", "an update"}, LocalizationManager.getInstance().getStrings(Locale.ENGLISH, 9, ErrorType.ACCESSORY_REQUIRES_UPDATE.getKey()));
        // a language without a table falls back to English
        assertEquals(Locale.ENGLISH, LocalizationManager.getInstance().supportedLocale(Locale.JAPAN));
        // With Japanese falling back to English and a width of 20, "Connecting to the" is 17
        // characters, and adding " card" would make 22, so "card reader" goes to the next line.
        assertArrayEquals(new String[]{"Connecting to the", "card reader"}, LocalizationManager.getInstance().getStrings(Locale.JAPAN, 20, ProviderPrompt.PROVIDER_ACCESSORY_CONNECTING.getKey()));
        // a word longer than the width is cut; a width of 0 keeps the line whole
        assertArrayEquals(new String[]{"Welc", "ome"}, LocalizationManager.getInstance().getStrings(Locale.ENGLISH, 4, ProviderPrompt.IDLE.getKey()));
        assertArrayEquals(new String[]{"Connecting to the card reader"}, LocalizationManager.getInstance().getStrings(Locale.ENGLISH, 0, ProviderPrompt.PROVIDER_ACCESSORY_CONNECTING.getKey()));
    }

    @Test
    public void amountsAreFormattedForTheLocale() {
        assertEquals("1,234.50\u20ac", new CurrencyWrapper(Currency.EUR, Locale.US).formatAmountAndCurrency(new BigDecimal("1234.5")));
        assertEquals("1.234,50\u20ac", new CurrencyWrapper(Currency.EUR, Locale.GERMANY).formatAmountAndCurrency(new BigDecimal("1234.5")));
        // 0.005 CHF becomes 0.01, so the amount is rounded half up to two decimals. For CHF the
        // code goes before the amount with a space, unlike the euro sign, which follows it.
        assertEquals("CHF 0.01", new CurrencyWrapper(Currency.CHF, Locale.US).formatAmountAndCurrency(new BigDecimal("0.005")));
    }

    @Test
    public void pinEntryTexts() {
        // Four entered digits show as four asterisks. LAST_TRY adds a "Last try" line above an
        // empty "PIN: ", and COMPLETED replaces the prompt with "PIN OK".
        assertArrayEquals(new String[]{"PIN: ****"}, DefaultPinInformation.constructPINEntryText(new DefaultPinInformation(PinInformationStatus.UPDATED, 4), 40, Locale.ENGLISH));
        assertArrayEquals(new String[]{"Last try", "PIN: "}, DefaultPinInformation.constructPINEntryText(new DefaultPinInformation(PinInformationStatus.LAST_TRY, 0), 40, Locale.ENGLISH));
        assertArrayEquals(new String[]{"PIN OK"}, DefaultPinInformation.constructPINEntryText(new DefaultPinInformation(PinInformationStatus.COMPLETED, 4), 40, Locale.ENGLISH));
    }

    @Test
    public void statusTextDependsOnTheTransactionType() {
        IntegratorInformationHelper helper = new IntegratorInformationHelper();
        // The same APPROVED code reads differently for a refund and for a charge, so the
        // transaction type is part of the lookup.
        assertEquals("Refund approved", helper.getInformation(TransactionStatusDetailsCodes.APPROVED, Locale.ENGLISH, TransactionType.REFUND, null, null));
        assertEquals("Payment approved", helper.getInformation(TransactionStatusDetailsCodes.APPROVED, Locale.ENGLISH, TransactionType.CHARGE, null, null));
    }

    @Test
    public void assetsAreCheckedAgainstTheirChecksums() {
        assertEquals(PaymentDetailsScheme.VISA_ELECTRON, PaymentDetailsSchemesContainer.schemeForApplicationIdentifier("A0000000032010"));
        // 978 is the ISO 4217 numeric code for the euro.
        assertEquals(978, new CurrencyWrapper(Currency.EUR).getIsoNumber());
        try {
            // Reading the raw table by its path is refused with SDK_RESOURCES_NOT_FOUND, because
            // that asset has no checksum to check against.
            AssetsHandler.getInstance().readAssetIntoString("localization/strings_en.properties");
            fail("an asset without a checksum is refused");
        } catch (MposRuntimeException expected) {
            assertEquals(ErrorType.SDK_RESOURCES_NOT_FOUND, expected.getError().getErrorType());
        }
    }

    @Test
    public void transactionRulesMendedInPlace() {
        DefaultTransaction transaction = approvedMastercardPayment();
        PaymentDetailsIccWrapper icc = new PaymentDetailsIccWrapper(transaction.getPaymentDetails());
        // The wrapper writes into the payment details the transaction already holds, so each new
        // ARPC payload shows up without setting the details again. The two payloads differ only in
        // their last byte, and that byte switches customer identification on and off.
        icc.setDataArpc(TLVHelper.deserializeFlatTlvObjects(EnDecodeHelper.toHex("8A023038")));
        assertTrue(transaction.isCustomerIdentificationRequired());
        icc.setDataArpc(TLVHelper.deserializeFlatTlvObjects(EnDecodeHelper.toHex("8A023030")));
        assertFalse(transaction.isCustomerIdentificationRequired());

        // Only latitude and longitude are checked; the third argument is not read back.
        transaction.setLocationInformation(52.5, 13.4, 10);
        assertEquals(52.5, transaction.getLocationInformation().getLatitude(), 0);
        assertEquals(13.4, transaction.getLocationInformation().getLongitude(), 0);

        // An update that carries only a terminal id adds that id while the existing merchant id
        // stays, so clearing details are merged field by field rather than replaced.
        DefaultTransaction update = new DefaultTransaction(null, null, null);
        DefaultClearingDetails clearing = new DefaultClearingDetails();
        clearing.setTerminalId("terminal-9");
        update.setClearingDetails(clearing);
        transaction.mergeWithTransaction(update);
        assertEquals("terminal-9", transaction.getClearingDetails().getTerminalId());
        assertEquals("merchant-7", transaction.getClearingDetails().getMerchantId());

        DefaultTransaction fresh = new DefaultTransaction(new BigDecimal("10.00"), null, null);
        // A zero amount in the incoming transaction leaves 10.00 in place. BigDecimal equality
        // also compares scale, so the expected value must be written "10.00".
        fresh.mergeWithTransaction(new DefaultTransaction(new BigDecimal("0.00"), null, null));
        assertEquals(new BigDecimal("10.00"), fresh.getAmount());
        // Merging the fuller transaction brings its location and clearing details into a
        // transaction that had neither.
        fresh.mergeWithTransaction(transaction);
        assertEquals(52.5, fresh.getLocationInformation().getLatitude(), 0);
        assertEquals("terminal-9", fresh.getClearingDetails().getTerminalId());
    }
}
