/*
 * Stores and reads chip-card (ICC) values in the generic data map of a DefaultPaymentDetails, so
 * chip fields travel with the payment details without new fields on that class. Each getter and
 * setter pair uses one prefixed map key. Any other wrapper built on the same details object sees
 * the same values. The expiry date, card sequence and transaction sequence getters derive their
 * results only from the TLV list stored through setDataArqc, looking up one EMV tag each.
 */
package io.mpos.shared.paymentdetails;

import io.mpos.paymentdetails.PaymentDetails;
import io.mpos.specs.bertlv.PrimitiveTlv;
import io.mpos.specs.bertlv.TLVHelper;
import io.mpos.specs.bertlv.TlvObject;
import io.mpos.specs.emv.TagApplicationExpiryDate;
import io.mpos.specs.emv.TagApplicationPrimaryAccountNumberSequenceNumber;
import io.mpos.specs.emv.TagTransactionSequenceCounter;

public class PaymentDetailsIccWrapper {

    /**
     * Every setter writes straight into this object's data map, and every getter reads back from
     * it.
     */
    DefaultPaymentDetails wrappedDetails;

    /**
     * Each key carries a prefix for this wrapper, so chip values do not collide with the magstripe
     * or signature wrapper keys in the same map.
     */
    private final static String KEY_AID = "icc_payment_details_wrapper_aid";

    private final static String KEY_AID_NAME = "icc_payment_details_wrapper_aidname";

    private static final String KEY_ICC_INFORMATION = "icc_payment_details_wrapper_icc_information";

    private static final String KEY_ARQC = "icc_payment_details_wrapper_arqc";
    private static final String KEY_ARPC = "icc_payment_details_wrapper_arpc";
    private static final String KEY_AAC = "icc_payment_details_wrapper_aac";
    private static final String KEY_TC = "icc_payment_details_wrapper_tc";

    /**
     * Null is rejected here, so the accessors can use wrappedDetails without their own checks.
     */
    public PaymentDetailsIccWrapper(DefaultPaymentDetails wrappedDetails) {
        if (wrappedDetails == null) {
            throw new IllegalArgumentException("wrappedDetails must not be null");
        }
        this.wrappedDetails = wrappedDetails;
    }

    /**
     * The cast throws ClassCastException for a PaymentDetails that is not a DefaultPaymentDetails.
     * A null argument passes the cast and is then rejected by the other constructor.
     */
    public PaymentDetailsIccWrapper(PaymentDetails wrapped) {
        this((DefaultPaymentDetails) wrapped);
    }

    public byte[] getApplicationIdentifier() {
        return (byte[]) wrappedDetails.getData().get(KEY_AID);
    }

    public void setApplicationIdentifier(byte[] aid) {
        wrappedDetails.getData().put(KEY_AID, aid);
    }

    public String getApplicationName() {
        return (String) wrappedDetails.getData().get(KEY_AID_NAME);
    }

    public void setApplicationName(String name) {
        wrappedDetails.getData().put(KEY_AID_NAME, name);
    }

    /**
     * Each getter casts the stored value back. It returns null if nothing was stored under the
     * key, and throws ClassCastException if a value of another type sits there.
     */
    public IccInformation getIccInformation() {
        return (IccInformation) wrappedDetails.getData().get(KEY_ICC_INFORMATION);
    }

    public void setIccInformation(IccInformation iccInformation) {
        wrappedDetails.getData().put(KEY_ICC_INFORMATION, iccInformation);
    }


    /**
     * The ARQC, ARPC, AAC and TC lists are kept as separate arrays under separate keys. Each
     * getter returns null until its setter has run.
     */
    public TlvObject[] getDataArqc() {
        return (TlvObject[]) wrappedDetails.getData().get(KEY_ARQC);
    }

    public void setDataArqc(TlvObject[] dataARQC) {
        wrappedDetails.getData().put(KEY_ARQC, dataARQC);
    }

    public TlvObject[] getDataArpc() {
        return (TlvObject[]) wrappedDetails.getData().get(KEY_ARPC);
    }

    public void setDataArpc(TlvObject[] dataARPC) {
        wrappedDetails.getData().put(KEY_ARPC, dataARPC);
    }

    public TlvObject[] getDataAac() {
        return (TlvObject[]) wrappedDetails.getData().get(KEY_AAC);
    }

    public void setDataAac(TlvObject[] dataAAC) {
        wrappedDetails.getData().put(KEY_AAC, dataAAC);
    }

    public TlvObject[] getDataTc() {
        return (TlvObject[]) wrappedDetails.getData().get(KEY_TC);
    }

    public void setDataTc(TlvObject[] dataTC) {
        wrappedDetails.getData().put(KEY_TC, dataTC);
    }

    /**
     * Finds the first primitive expiry-date tag in the ARQC data and prefixes its two-digit year
     * with "20". For example, YY 7 becomes "2007" and YY 25 becomes "2025". Returns null when the
     * tag is absent.
     */
    public String getApplicationExpiryDateYear() {

        TlvObject[] dataARQC = getDataArqc();
        PrimitiveTlv itemByTagBytes = TLVHelper.findFirstPrimitiveItemInArray(TagApplicationExpiryDate.TAG_BYTES, dataARQC);
        if (itemByTagBytes == null) {
            return null;
        }
        TagApplicationExpiryDate applicationExpiryDate = TagApplicationExpiryDate.wrap(itemByTagBytes);
        int dateInt = applicationExpiryDate.getYY();
        return String.format("20%02d", dateInt);

    }

    /**
     * Uses the same lookup as the year getter, but returns the month padded to two digits. For
     * example, MM 3 becomes "03".
     */
    public String getApplicationExpiryDateMonth() {

        TlvObject[] dataARQC = getDataArqc();
        PrimitiveTlv itemByTagBytes = TLVHelper.findFirstPrimitiveItemInArray(TagApplicationExpiryDate.TAG_BYTES, dataARQC);
        if (itemByTagBytes == null) {
            return null;
        }
        TagApplicationExpiryDate applicationExpiryDate = TagApplicationExpiryDate.wrap(itemByTagBytes);
        int dateInt = applicationExpiryDate.getMM();
        return String.format("%02d", dateInt);

    }

    /**
     * Reads the PAN sequence number tag from the ARQC data and returns its value as text, or null
     * when the tag is missing.
     */
    public String getCardSequenceNumber() {

        TlvObject[] dataARQC = getDataArqc();
        PrimitiveTlv itemByTagBytes = TLVHelper.findFirstPrimitiveItemInArray(TagApplicationPrimaryAccountNumberSequenceNumber.TAG_BYTES, dataARQC);
        if (itemByTagBytes == null) {
            return null;
        }
        TagApplicationPrimaryAccountNumberSequenceNumber tag = TagApplicationPrimaryAccountNumberSequenceNumber.wrap(itemByTagBytes);
        String cardSequenceNumber = tag.getValueAsString();
        return "" + cardSequenceNumber;

    }

    /**
     * Reads the transaction sequence counter tag from the ARQC data and returns the tag's string
     * form as is, or null when the tag is missing.
     */
    public String getTransactionSequenceNumber() {

        TlvObject[] dataARQC = getDataArqc();
        PrimitiveTlv itemByTagBytes = TLVHelper.findFirstPrimitiveItemInArray(TagTransactionSequenceCounter.TAG_BYTES, dataARQC);
        if (itemByTagBytes == null) {
            return null;
        }
        TagTransactionSequenceCounter tag = TagTransactionSequenceCounter.wrap(itemByTagBytes);
        return tag.getValueAsString();

    }


}
