/*
 * Runs one charge as an app would, on the MOCK provider, with this class acting as the payment
 * listener. pay() reads the amount and currency from system properties, defaulting to 10.00 EUR.
 * It starts the payment and then blocks until onCompleted stores a transaction, after which it
 * prints the status line and the merchant receipt. Every prompt callback answers at once with a
 * fixed choice, so the flow never waits on a user.
 */
package io.mpos.example;

import static io.mpos.testsupport.MockTestSupport.await;

import io.mpos.CoreInitProvider;
import io.mpos.Mpos;
import io.mpos.accessories.AccessoryFamily;
import io.mpos.paymentdetails.ApplicationInformation;
import io.mpos.provider.ProviderMode;
import io.mpos.transactionprovider.PaymentProcess;
import io.mpos.transactionprovider.PaymentProcessDetails;
import io.mpos.transactionprovider.PaymentProcessWithRegistrationListener;
import io.mpos.transactionprovider.TransactionProvider;
import io.mpos.transactions.Currency;
import io.mpos.transactions.Transaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Pays one charge the way an app does, on the MOCK reader and gateway, and prints what the app
 * gets: run with {@code mvn -B test -Pexample -Damount=12.50 -Dcurrency=EUR}.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentExample implements PaymentProcessWithRegistrationListener {

    /**
     * volatile because onCompleted writes it on a callback thread while await polls it from the
     * test thread.
     */
    private volatile Transaction mTransaction;

    @Test
    public void pay() {
        // The SDK's init provider has to run before the transaction provider is created.
        Robolectric.setupContentProvider(CoreInitProvider.class);
        TransactionProvider provider = Mpos.createTransactionProvider(RuntimeEnvironment.getApplication(), ProviderMode.MOCK, "merchant", "secret");
        // Parsed from the string, so "12.50" keeps a scale of two. A value that is not a number
        // throws NumberFormatException here.
        BigDecimal amount = new BigDecimal(System.getProperty("amount", "10.00"));
        // valueOf needs the exact enum constant name and throws IllegalArgumentException for any
        // other text.
        Currency currency = Currency.valueOf(System.getProperty("currency", "EUR"));
        final PaymentProcess process = provider.startPayment(provider.createChargeTransactionTemplate(amount, currency, "Example", null), AccessoryFamily.MOCK, this);
        // Polls until onCompleted has stored a transaction. Only a successful completion sets the
        // field.
        await("the payment", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mTransaction != null;
            }
        });
        System.out.println("Transaction: " + mTransaction.getStatus() + " " + mTransaction.getAmount() + " " + mTransaction.getCurrency());
        System.out.println(process.getReceiptFactory().createMerchantReceipt(mTransaction).print());
    }

    @Override
    public void onRegistered(PaymentProcess process, Transaction transaction) {
        System.out.println("Registered: " + transaction.getIdentifier());
    }

    @Override
    public void onStatusChanged(PaymentProcess process, Transaction transaction, PaymentProcessDetails details) {
        // The information lines may be null, which prints nothing extra. Otherwise they are joined
        // with " | " after a colon.
        String information = details.getInformation() == null ? "" : ": " + String.join(" | ", details.getInformation());
        System.out.println("Status: " + details.getState() + " / " + details.getStateDetails() + information);
    }

    @Override
    public void onCustomerSignatureRequired(PaymentProcess process, Transaction transaction) {
        // Accepts a signature on the receipt, so the flow continues without capturing one.
        process.continueWithCustomerSignatureOnReceipt(true);
    }

    @Override
    public void onCustomerVerificationRequired(PaymentProcess process, Transaction transaction) {
        process.continueWithCustomerIdentityVerified(true);
    }

    @Override
    public void onApplicationSelectionRequired(PaymentProcess process, Transaction transaction, List<ApplicationInformation> applications) {
        // Always picks the first offered application. The list has to contain at least one entry,
        // or get(0) throws.
        process.continueWithSelectedApplication(applications.get(0));
    }

    @Override
    public void onCompleted(PaymentProcess process, Transaction transaction, PaymentProcessDetails details) {
        // A null transaction marks a failed payment. The error details go into the exception and
        // mTransaction stays null.
        if (transaction == null) {
            throw new IllegalStateException("payment failed: " + details.getError());
        }
        mTransaction = transaction;
    }
}
