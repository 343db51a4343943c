/*
 * Simulates a reader's card handling, answering the card processing calls from the mock
 * configuration's source, scheme, PIN options and behaviour. Every card step is scheduled through
 * later(), which ties it to the session counter. So endSession() both marks the card absent and
 * drops steps queued before it. startTransaction reads the card into the transaction's payment
 * details and may pause for application selection. verifyAndDecide then runs the PIN steps and
 * picks decline, abort, error or an online request. continueTransactionWithOnlineAuthorization
 * later finishes with a TC or an AAC.
 */
package io.mpos.shared.mock;

import io.mpos.errors.ErrorType;
import io.mpos.mock.MockConfiguration.PaymentAccessoryBehavior;
import io.mpos.mock.MockConfiguration.PaymentAccessoryOptions;
import io.mpos.mock.MockConfiguration.PaymentAccessorySource;
import io.mpos.paymentdetails.ApplicationInformation;
import io.mpos.paymentdetails.PaymentDetailsCustomerVerification;
import io.mpos.paymentdetails.PaymentDetailsScheme;
import io.mpos.paymentdetails.PaymentDetailsSource;
import io.mpos.paymentdetails.PinInformation;
import io.mpos.paymentdetails.PinInformationStatus;
import io.mpos.shared.accessories.modules.AbstractCardProcessingModule;
import io.mpos.shared.accessories.modules.listener.CardProcessingAbortTransactionListener;
import io.mpos.shared.accessories.modules.listener.CardProcessingContinueTransactionListener;
import io.mpos.shared.accessories.modules.listener.CardProcessingDetectCardListener;
import io.mpos.shared.accessories.modules.listener.CardProcessingRemoveCardListener;
import io.mpos.shared.accessories.modules.listener.CardProcessingRequestPINListener;
import io.mpos.shared.accessories.modules.listener.CardProcessingStartTransactionListener;
import io.mpos.shared.accessories.modules.listener.DisplayPinUpdateListener;
import io.mpos.shared.accessories.modules.listener.GenericOperationSuccessFailureListener;
import io.mpos.shared.errors.DefaultMposError;
import io.mpos.shared.paymentdetails.DefaultApplicationInformation;
import io.mpos.shared.paymentdetails.DefaultPaymentDetails;
import io.mpos.shared.paymentdetails.DefaultPinInformation;
import io.mpos.shared.paymentdetails.IccInformation;
import io.mpos.shared.paymentdetails.MagstripeInformation;
import io.mpos.shared.paymentdetails.PaymentDetailsIccWrapper;
import io.mpos.shared.paymentdetails.PaymentDetailsMagstripeWrapper;
import io.mpos.shared.paymentdetails.PaymentDetailsSchemesContainer;
import io.mpos.shared.provider.CardHelper;
import io.mpos.shared.transactions.DefaultTransaction;
import io.mpos.specs.bertlv.PrimitiveTlv;
import io.mpos.specs.bertlv.TlvObject;
import io.mpos.specs.emv.TagAmountAuthorized;
import io.mpos.specs.emv.TagApplicationExpiryDate;
import io.mpos.specs.emv.TagApplicationPrimaryAccountNumberSequenceNumber;
import io.mpos.specs.helper.EnDecodeHelper;
import io.mpos.accessories.Accessory;
import io.mpos.transactions.TransactionType;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The mock reader's card slot and EMV kernel. It reads a card of the configured source and scheme,
 * lets the shopper pick an application and enter the PIN as configured, and decides offline or
 * after the online authorization as the configured behaviour says. The cryptograms it returns
 * (ARQC, TC, AAC) tell the workflow what the card decided.
 */
class MockCardProcessingModule extends AbstractCardProcessingModule {

    /**
     * Cryptogram information byte values passed to cryptogram(). The flows below use AAC for a
     * decline, TC for an approval and ARQC for going online.
     */
    private static final byte CID_AAC = 0x00;
    private static final byte CID_TC = 0x40;
    private static final byte CID_ARQC = (byte) 0x80;
    /**
     * About three years (3 × 365 days, no leap days) in milliseconds, 94,608,000,000. The 3L keeps
     * the product in long, since it lies far beyond the range of int.
     */
    private static final long EXPIRY_MILLIS = 3L * 365 * 24 * 3600 * 1000;

    private final MockPaymentAccessory mMockAccessory;
    /**
     * Card session counter. later() records it when scheduling a step and runs the step only if
     * the counter is unchanged; endSession() bumps it.
     */
    private final AtomicInteger mSession = new AtomicInteger();
    private final SecureRandom mRandom = new SecureRandom();
    /**
     * Continuation stored by startTransaction when several applications are offered, and scheduled
     * by continueTransactionWithAppSelection. It is volatile so that the later call sees the
     * stored value.
     */
    private volatile Runnable mAfterApplicationSelection;

    MockCardProcessingModule(MockPaymentAccessory accessory) {
        super(accessory);
        mMockAccessory = accessory;
    }

    /**
     * Ends the card session: the card leaves the reader and pending steps are dropped.
     */
    void endSession() {
        // Bumping the counter first makes every step already queued through later() see a
        // different session and skip itself.
        mSession.incrementAndGet();
        mMockAccessory.setCardPresent(false);
    }

    @Override
    public void detectCard(final CardProcessingDetectCardListener listener) {
        later(new Runnable() {
            @Override
            public void run() {
                mMockAccessory.setCardPresent(true);
                // The card counts as present once the step runs. A magstripe source reports the
                // masked account number of the configured scheme; every other source reports ICC
                // with no magstripe data.
                if (mMockAccessory.mConfiguration.getPaymentAccessorySource() == PaymentAccessorySource.MAGSTRIPE) {
                    listener.success(mAccessory, CardType.MAGSTRIPE, new MagstripeInformation(CardHelper.maskAccountNumber(accountNumber(scheme())), null, null, null, null));
                } else {
                    listener.success(mAccessory, CardType.ICC, null);
                }
            }
        });
    }

    @Override
    public void detectCardRemoval(final CardProcessingRemoveCardListener listener) {
        // Removal is reported only if no session end happened between the call and the step.
        later(new Runnable() {
            @Override
            public void run() {
                mMockAccessory.setCardPresent(false);
                listener.success(mAccessory);
            }
        });
    }

    @Override
    public void startTransaction(final DefaultTransaction transaction, final CardProcessingStartTransactionListener listener, Integer requestedAmount) {
        later(new Runnable() {
            @Override
            public void run() {
                // The card is read first with the configured scheme. With several applications it
                // is read again in continueTransactionWithAppSelection for the scheme that was
                // chosen.
                readCard(transaction, scheme());
                if (mMockAccessory.mConfiguration.getPaymentAccessorySource() == PaymentAccessorySource.ICC_WITH_MULTIPLE_APPS) {
                    // The PIN and the decision wait here until continueTransactionWithAppSelection
                    // schedules this continuation.
                    mAfterApplicationSelection = new Runnable() {
                        @Override
                        public void run() {
                            verifyAndDecide(transaction, listener);
                        }
                    };
                    listener.appSelection(mAccessory, transaction, applications());
                } else {
                    verifyAndDecide(transaction, listener);
                }
            }
        });
    }

    @Override
    public void startNFCTransaction(DefaultTransaction transaction, CardProcessingStartTransactionListener listener) {
        // Contactless runs exactly the startTransaction flow, with no requested amount.
        startTransaction(transaction, listener, null);
    }

    @Override
    public void continueTransactionWithAppSelection(DefaultTransaction transaction, ApplicationInformation applicationInformation, GenericOperationSuccessFailureListener<io.mpos.accessories.payment.PaymentAccessory, DefaultTransaction> listener) {
        // The cast requires the chosen entry to be a DefaultApplicationInformation, as
        // applications() builds them. The card is re-read with the scheme whose AID was picked;
        // choosing entry 1 gives the other scheme.
        String aid = ((DefaultApplicationInformation) applicationInformation).getApplicationIdentifier();
        readCard(transaction, PaymentDetailsSchemesContainer.schemeForApplicationIdentifier(aid));
        // Success is reported at once, while the PIN and the decision follow through the stored
        // continuation. That continuation is dropped if the session ends before it fires.
        listener.onOperationSuccess(mAccessory, transaction);
        later(mAfterApplicationSelection);
    }

    @Override
    public void continueTransactionWithOnlineAuthorization(final DefaultTransaction transaction, final CardProcessingContinueTransactionListener listener) {
        later(new Runnable() {
            @Override
            public void run() {
                PaymentDetailsIccWrapper icc = new PaymentDetailsIccWrapper(transaction.getPaymentDetails());
                // A transaction already in DECLINED status, or the DECLINE_ONLINE behaviour, makes
                // the card answer with an AAC; otherwise it answers with a TC. The listener gets
                // success either way, and the outcome lies only in the cryptogram.
                if (transaction.getStatus() == io.mpos.transactions.TransactionStatus.DECLINED
                        || mMockAccessory.mConfiguration.getPaymentAccessoryBehavior() == PaymentAccessoryBehavior.DECLINE_ONLINE) {
                    icc.setDataAac(cryptogram(CID_AAC));
                } else {
                    icc.setDataTc(cryptogram(CID_TC));
                }
                // The session ends inside a step that has already passed its session check, so the
                // success call below still runs.
                endSession();
                listener.success(mAccessory, transaction);
            }
        });
    }

    @Override
    public void abortTransaction(final DefaultTransaction transaction, final CardProcessingAbortTransactionListener listener) {
        // Ending the session first drops every pending card step. The confirmation uses runShort
        // directly rather than later(), so the new counter value does not cancel it.
        endSession();
        mMockAccessory.mMockDelay.runShort(new Runnable() {
            @Override
            public void run() {
                listener.success(mAccessory, transaction);
            }
        });
    }

    @Override
    public void requestPIN(final DefaultTransaction transaction, final CardProcessingRequestPINListener listener) {
        later(new Runnable() {
            @Override
            public void run() {
                // No listener is passed, so PIN progress goes only to the display. On success the
                // listener gets 8 random bytes and the mock serial number. Only PIN_WRONG makes
                // enterPin return false, which becomes a TRANSACTION_DECLINED error.
                if (enterPin(transaction, null)) {
                    listener.success(mAccessory, transaction, randomBytes(8), MockPaymentAccessory.SERIAL_NUMBER);
                } else {
                    listener.failure(mAccessory, transaction, new DefaultMposError(ErrorType.TRANSACTION_DECLINED, "wrong PIN"));
                }
            }
        });
    }

    private void verifyAndDecide(DefaultTransaction transaction, CardProcessingStartTransactionListener listener) {
        // A wrong PIN wins over the configured behaviour: the card answers with an AAC and
        // declines before the switch is reached.
        PaymentDetailsIccWrapper icc = new PaymentDetailsIccWrapper(transaction.getPaymentDetails());
        if (!enterPin(transaction, listener)) {
            icc.setDataAac(cryptogram(CID_AAC));
            endSession();
            listener.declined(mAccessory, transaction);
            return;
        }
        // DECLINE_OFFLINE, ABORT and ERROR end the session before notifying the listener, so no
        // queued step of this transaction can fire afterwards. Any other behaviour goes online.
        switch (mMockAccessory.mConfiguration.getPaymentAccessoryBehavior()) {
            case DECLINE_OFFLINE:
                icc.setDataAac(cryptogram(CID_AAC));
                endSession();
                listener.declined(mAccessory, transaction);
                break;
            case ABORT:
                endSession();
                listener.cancel(mAccessory, transaction, CancelReason.USER_CANCELED);
                break;
            case ERROR:
                endSession();
                listener.failure(mAccessory, transaction, new DefaultMposError(ErrorType.ACCESSORY_ERROR, "card could not be read"));
                break;
            default:
                // Arrays.asList has a fixed size, so its result is copied into an ArrayList. The
                // amount, PAN sequence number and expiry tags can then follow the two cryptogram
                // tags.
                List<TlvObject> arqc = new ArrayList<TlvObject>(Arrays.asList(cryptogram(CID_ARQC)));
                arqc.add(TagAmountAuthorized.create(minorUnits(transaction)));
                arqc.add(TagApplicationPrimaryAccountNumberSequenceNumber.create("01"));
                arqc.add(TagApplicationExpiryDate.create(new Date(System.currentTimeMillis() + EXPIRY_MILLIS)));
                icc.setDataArqc(arqc.toArray(new TlvObject[arqc.size()]));
                // For a refund the session ends here and the card is marked absent before the
                // online step; other types keep the card present until the online result ends the
                // session. A later continueTransactionWithOnlineAuthorization still runs, because
                // later() reads the counter at call time.
                if (transaction.getType() == TransactionType.REFUND) {
                    endSession();
                }
                listener.onlineAuthorization(mAccessory, transaction);
                break;
        }
    }

    /**
     * Runs the configured PIN entry, showing each step; false when the PIN stayed wrong.
     */
    private boolean enterPin(DefaultTransaction transaction, CardProcessingStartTransactionListener listener) {
        EnumSet<PaymentAccessoryOptions> options = mMockAccessory.mConfiguration.getPaymentAccessoryOptions();
        boolean retry = options.contains(PaymentAccessoryOptions.PIN_RETRY);
        boolean lastTry = options.contains(PaymentAccessoryOptions.PIN_LAST_TRY);
        boolean wrong = options.contains(PaymentAccessoryOptions.PIN_WRONG);
        // With none of the four PIN options set, no PIN is asked, nothing is shown and the result
        // is true.
        if (!retry && !lastTry && !wrong && !options.contains(PaymentAccessoryOptions.PIN_ASK_OK)) {
            return true;
        }
        List<PinInformationStatus> steps = new ArrayList<PinInformationStatus>(Arrays.asList(PinInformationStatus.STARTED, PinInformationStatus.UPDATED));
        // The steps grow with the options. PIN_ASK_OK gives STARTED, UPDATED, COMPLETED. PIN_RETRY
        // inserts INCORRECT, UPDATED before COMPLETED. PIN_LAST_TRY also inserts LAST_TRY,
        // UPDATED. PIN_WRONG gives all of these but ends with INCORRECT.
        if (retry || lastTry || wrong) {
            steps.addAll(Arrays.asList(PinInformationStatus.INCORRECT, PinInformationStatus.UPDATED));
        }
        if (lastTry || wrong) {
            steps.addAll(Arrays.asList(PinInformationStatus.LAST_TRY, PinInformationStatus.UPDATED));
        }
        steps.add(wrong ? PinInformationStatus.INCORRECT : PinInformationStatus.COMPLETED);
        for (PinInformationStatus step : steps) {
            // UPDATED and COMPLETED report 4 entered digits and other steps report 0. Each step is
            // shown on the display, whose result is ignored, and goes to the workflow only when a
            // listener is given.
            PinInformation pin = new DefaultPinInformation(step, step == PinInformationStatus.UPDATED || step == PinInformationStatus.COMPLETED ? 4 : 0);
            String[] lines = DefaultPinInformation.constructPINEntryText(pin, mMockAccessory.getDisplayModule().getLineWidth(), mMockAccessory.getLocale());
            mMockAccessory.getDisplayModule().displayPinUpdate(pin, lines, NO_DISPLAY_RESULT);
            if (listener != null) {
                listener.pinUpdate(mAccessory, transaction, pin, lines);
            }
        }
        return !wrong;
    }

    /**
     * Fills the transaction's payment details with what the card holds for the scheme.
     */
    private void readCard(DefaultTransaction transaction, PaymentDetailsScheme scheme) {
        // The cast requires the transaction's payment details to be a DefaultPaymentDetails.
        DefaultPaymentDetails details = (DefaultPaymentDetails) transaction.getPaymentDetails();
        details.setScheme(scheme);
        details.setCustomerVerification(customerVerification());
        PaymentDetailsSchemesContainer container = new PaymentDetailsSchemesContainer(scheme);
        String maskedAccountNumber = CardHelper.maskAccountNumber(accountNumber(scheme));
        // The branch follows the source set on the payment details, not the configured source. A
        // magnetic stripe source gets only the scheme name beyond the scheme and the verification
        // method.
        if (details.getSource() == PaymentDetailsSource.MAGNETIC_STRIPE) {
            new PaymentDetailsMagstripeWrapper(details).setSchemeName(container.getSchemeName());
            return;
        }
        // ICC data consists of the AID as hex, the scheme name as the application name, and the
        // masked account number with sequence number "01". The receipt gets the raw AID and the
        // label.
        PaymentDetailsIccWrapper icc = new PaymentDetailsIccWrapper(details);
        icc.setApplicationIdentifier(EnDecodeHelper.toHex(container.getApplicationIdentifier()));
        icc.setApplicationName(container.getSchemeName());
        icc.setIccInformation(new IccInformation(maskedAccountNumber, "01", null, null, null));
        transaction.getReceiptDetails().setApplicationId(container.getApplicationIdentifier());
        transaction.getReceiptDetails().setApplicationLabel(container.getSchemeName());
    }

    private PaymentDetailsCustomerVerification customerVerification() {
        EnumSet<PaymentAccessoryOptions> options = mMockAccessory.mConfiguration.getPaymentAccessoryOptions();
        // Any of the four PIN options means PIN, and ASK_SIGNATURE adds a signature. For example,
        // PIN_RETRY with ASK_SIGNATURE gives PIN_AND_SIGNATURE, and no option at all gives NONE.
        boolean pin = options.contains(PaymentAccessoryOptions.PIN_ASK_OK) || options.contains(PaymentAccessoryOptions.PIN_RETRY)
                || options.contains(PaymentAccessoryOptions.PIN_LAST_TRY) || options.contains(PaymentAccessoryOptions.PIN_WRONG);
        boolean signature = options.contains(PaymentAccessoryOptions.ASK_SIGNATURE);
        if (pin) {
            return signature ? PaymentDetailsCustomerVerification.PIN_AND_SIGNATURE : PaymentDetailsCustomerVerification.PIN;
        }
        return signature ? PaymentDetailsCustomerVerification.SIGNATURE : PaymentDetailsCustomerVerification.NONE;
    }

    /**
     * The card's own application and a debit application of another scheme.
     */
    private List<ApplicationInformation> applications() {
        // With MAESTRO configured, the second application is MASTERCARD; with any other scheme it
        // is MAESTRO.
        PaymentDetailsScheme other = scheme() == PaymentDetailsScheme.MAESTRO ? PaymentDetailsScheme.MASTERCARD : PaymentDetailsScheme.MAESTRO;
        List<ApplicationInformation> applications = new ArrayList<ApplicationInformation>();
        for (PaymentDetailsScheme scheme : new PaymentDetailsScheme[]{scheme(), other}) {
            PaymentDetailsSchemesContainer container = new PaymentDetailsSchemesContainer(scheme);
            // Each index is the list size before the entry is added, so the two entries get 0 and
            // 1 in order.
            applications.add(new DefaultApplicationInformation(applications.size(), container.getSchemeName(), container.getApplicationIdentifier()));
        }
        return applications;
    }

    private PaymentDetailsScheme scheme() {
        return mMockAccessory.mConfiguration.getPaymentDetailsScheme();
    }

    /**
     * A test account number in the scheme's first BIN range.
     */
    private static String accountNumber(PaymentDetailsScheme scheme) {
        // Joins the first range's lower bound with a fixed ten-digit suffix, so a range starting
        // at 400000 gives 4000000000000010. Without ranges, the prefix "999999" is used.
        int[][] ranges = new PaymentDetailsSchemesContainer(scheme).getBINNumberRanges();
        return (ranges != null ? String.valueOf(ranges[0][0]) : "999999") + "0000000010";
    }

    private static String minorUnits(DefaultTransaction transaction) {
        // A null amount counts as zero. The amount is shifted by the currency exponent and rounded
        // half up: 12.345 with exponent 2 becomes 1234.5, then "1235". toPlainString keeps the
        // result out of exponent notation.
        BigDecimal amount = transaction.getAmount() != null ? transaction.getAmount() : BigDecimal.ZERO;
        return amount.movePointRight(transaction.getCurrency().getCurrencyExponent()).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private TlvObject[] cryptogram(byte cryptogramInformation) {
        // Builds two TLVs. The tag built from "9F27" holds the given cryptogram information byte,
        // and the one built from "9F26" holds 8 fresh random bytes, so each call gives a different
        // cryptogram.
        return new TlvObject[]{
                new PrimitiveTlv(EnDecodeHelper.toHex("9F27"), new byte[]{cryptogramInformation}),
                new PrimitiveTlv(EnDecodeHelper.toHex("9F26"), randomBytes(8))};
    }

    private byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        mRandom.nextBytes(bytes);
        return bytes;
    }

    /**
     * Runs the step after the long delay unless the card session ended meanwhile.
     */
    private void later(final Runnable step) {
        // The counter is read when the step is scheduled, not when it runs. A step queued before
        // endSession() is skipped silently, while one queued after it runs.
        final int session = mSession.get();
        mMockAccessory.mMockDelay.runLong(new Runnable() {
            @Override
            public void run() {
                if (session == mSession.get()) {
                    step.run();
                }
            }
        });
    }

    /**
     * Display results of PIN steps are discarded, so enterPin goes on whatever the display
     * reports.
     */
    private static final DisplayPinUpdateListener NO_DISPLAY_RESULT = new DisplayPinUpdateListener() {
        @Override
        public void success(Accessory accessory, PinInformation pinInformation, String[] messages) {
        }

        @Override
        public void failure(Accessory accessory, io.mpos.errors.MposError error) {
        }
    };
}
