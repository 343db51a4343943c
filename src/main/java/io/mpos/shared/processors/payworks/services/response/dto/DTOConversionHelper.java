/*
 * Converts between the backend's transport DTOs and the SDK's domain objects in both directions.
 * Inbound, createTransactionFromBackendTransactionDTO builds a DefaultTransaction from the core
 * fields. It then hands each optional section (payment, processing, location, receipt, refund,
 * clearing, status details) to its own builder, skipping a section when it is null or lacks its
 * key field. Outbound, the template, void/finalize, accessory and key methods fill fresh DTOs from
 * domain objects. Most enum conversions log a warning and return null on unmatched input, while a
 * few fall back to an UNKNOWN constant instead, and all methods are static with no shared mutable
 * state.
 */
package io.mpos.shared.processors.payworks.services.response.dto;

import android.util.Base64;

import io.mpos.accessories.AccessoryType;
import io.mpos.errors.ErrorType;
import io.mpos.errors.MposError;
import io.mpos.internal.provider.ProcessingOptions;
import io.mpos.internal.provider.ProcessingOptionsScheme;
import io.mpos.internal.provider.ProcessingOptionsScheme.Cvm;
import io.mpos.internal.provider.ProcessingOptionsScheme.Status;
import io.mpos.internal.transactions.receipts.DefaultClearingDetails;
import io.mpos.internal.transactions.receipts.ReceiptDetails;
import io.mpos.internal.workflows.accessory.ComponentInformation;
import io.mpos.internal.workflows.accessory.EncryptionInformation;
import io.mpos.paymentdetails.PaymentDetails;
import io.mpos.paymentdetails.PaymentDetailsCustomerVerification;
import io.mpos.paymentdetails.PaymentDetailsScheme;
import io.mpos.paymentdetails.PaymentDetailsSource;
import io.mpos.provider.ProviderMode;
import io.mpos.shared.accessories.modules.AccessoryKeys;
import io.mpos.shared.accessories.modules.AccessoryKeysWrapper;
import io.mpos.shared.errors.DefaultMposError;
import io.mpos.shared.helper.Helper;
import io.mpos.shared.helper.Log;
import io.mpos.shared.paymentdetails.DefaultPaymentDetails;
import io.mpos.shared.paymentdetails.DefaultPaymentDetailsFactory;
import io.mpos.shared.paymentdetails.IccInformation;
import io.mpos.shared.paymentdetails.MagstripeInformation;
import io.mpos.shared.paymentdetails.PaymentDetailsIccWrapper;
import io.mpos.shared.paymentdetails.PaymentDetailsMagstripeWrapper;
import io.mpos.shared.paymentdetails.PaymentDetailsSchemesContainer;
import io.mpos.shared.paymentdetails.PaymentDetailsSignatureWrapper;
import io.mpos.shared.processors.payworks.services.response.dto.BackendProcessingOptionsDTO.BackendProcessingOptionsSchemeDTO;
import io.mpos.shared.provider.WhitelistAccessory;
import io.mpos.shared.provider.WhitelistAccessoryRequirement;
import io.mpos.shared.transactions.CurrencyWrapper;
import io.mpos.shared.transactions.DefaultLocationInformation;
import io.mpos.shared.transactions.DefaultProcessingDetails;
import io.mpos.shared.transactions.DefaultReceiptDetails;
import io.mpos.shared.transactions.DefaultRefundDetails;
import io.mpos.shared.transactions.DefaultTransaction;
import io.mpos.shared.transactions.DefaultTransactionStatusDetails;
import io.mpos.shared.workflows.accessory.ConfigurationItem;
import io.mpos.specs.bertlv.TLVHelper;
import io.mpos.specs.bertlv.TlvObject;
import io.mpos.specs.helper.ByteHelper;
import io.mpos.transactions.Currency;
import io.mpos.transactions.LocationInformation;
import io.mpos.transactions.ProcessingDetails;
import io.mpos.transactions.RefundDetails;
import io.mpos.transactions.RefundDetailsProcess;
import io.mpos.transactions.RefundDetailsStatus;
import io.mpos.transactions.Transaction;
import io.mpos.transactions.TransactionStatus;
import io.mpos.transactions.TransactionStatusDetailsCodes;
import io.mpos.transactions.TransactionTemplate;
import io.mpos.transactions.TransactionType;
import io.mpos.transactions.receipts.ClearingDetails;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static conversion methods and a log tag, so callers use it without creating an
 * instance and no call order between methods matters.
 */
public class DTOConversionHelper {

    /**
     * Tag passed to Log.w when a conversion finds no matching value, which lets those warnings be
     * filtered together.
     */
    public static final String TAG = "ConversionHelper";

    /**
     * Wire names equal the enum constant names for the three handled types. Any other constant
     * logs a warning and returns null, which leaves the DTO's type field null. A null argument
     * throws NullPointerException, because Java switches on an enum dereference it.
     */
    public static String createTransactionTypeString(TransactionType transactionType) {

        switch (transactionType) {

            case UNKNOWN:
                return "UNKNOWN";
            case CHARGE:
                return "CHARGE";
            case REFUND:
                return "REFUND";
            default:
                Log.w(TAG, "no string representation for TransactionType " + transactionType);
                return null;
        }
    }

    /**
     * Matching is exact and case-sensitive, so "charge" does not match and returns null after a
     * warning. A null argument also falls through to the warning, because the constant is the
     * receiver of equals.
     */
    public static TransactionType createTransactionTypeFromString(String transactionType) {
        if ("UNKNOWN".equals(transactionType)) {

            return TransactionType.UNKNOWN;
        } else if ("CHARGE".equals(transactionType)) {

            return TransactionType.CHARGE;
        } else if ("REFUND".equals(transactionType)) {

            return TransactionType.REFUND;
        } else {

            Log.w(TAG, "no TransactionType for: " + transactionType);
            return null;
        }
    }

    /**
     * The nested transaction DTO supplies every field, and only the session identifier comes from
     * the outer response's own identifier.
     */
    public static Transaction createTransactionFromBackendTransactionResponseDataDTO(BackendTransactionResponseDataDTO responseData) {

        // This cast holds because createTransactionFromBackendTransactionDTO always constructs a
        // DefaultTransaction.
        DefaultTransaction result = (DefaultTransaction) createTransactionFromBackendTransactionDTO(responseData.getTransaction());
        result.setSessionIdentifier(responseData.getIdentifier());

        return result;
    }

    /**
     * Amount, currency and type go into the constructor, and the remaining scalar fields are
     * copied afterwards. An unrecognised currency, type or status string becomes null on the
     * transaction rather than raising an error, so callers must tolerate null enums.
     */
    public static Transaction createTransactionFromBackendTransactionDTO(BackendTransactionDTO transaction) {

        BigDecimal amount = transaction.getAmount();
        Currency currency = createCurrencyFromString(transaction.getCurrency());
        TransactionType type = createTransactionTypeFromString(transaction.getType());

        DefaultTransaction result = new DefaultTransaction(amount, currency, type);

        result.setIdentifier(transaction.getIdentifier());
        result.setCustomIdentifier(transaction.getCustomIdentifier());
        result.setSubject(transaction.getSubject());
        // The status string goes through the case-sensitive parser, so an unknown value such as
        // "approved" leaves the status null.
        result.setStatus(createTransactionStatusFromString(transaction.getStatus()));
        result.setReferencedTransactionIdentifier(transaction.getReferencedTransactionIdentifier());
        result.setGroupIdentifier(transaction.getGroupIdentifier());
        // The DTO must carry a created date; getTime turns it into epoch milliseconds for the
        // transaction's timestamp.
        result.setCreatedTimestamp(transaction.getCreated().getTime());

        // Each optional section below is converted only when present, so an absent section leaves
        // the matching transaction property at its default.
        BackendPaymentDetailsDTO paymentDetails = transaction.getPaymentDetails();
        if (paymentDetails != null) {

            result.setPaymentDetails(createPaymentDetailsFromDTO(paymentDetails));
        }

        BackendProcessingDetailsDTO processingDetails = transaction.getProcessingDetails();
        if (processingDetails != null) {
            result.setProcessingDetails(createProcessingDetailsFromDTO(processingDetails));
        }

        BackendLocationDetailsDTO locationDetails = transaction.getLocationDetails();
        if (locationDetails != null) {

            //location information is only set when a latitude is present
            if(locationDetails.getLatitude() != null){
                // Once latitude is present, longitude and horizontal accuracy must also hold
                // numeric text, because the builder parses all three unconditionally.
                result.setLocationInformation(createLocationInformationFromDTO(locationDetails));
            }
        }

        BackendReceiptDetailsDTO receiptDetails = transaction.getReceiptDetails();
        if (receiptDetails != null){
            //applicationID must be defined, otherwise the DTO is useless
            if (receiptDetails.getEmv() != null && receiptDetails.getEmv().getApplicationID() != null ){
                // The EMV entity was checked just above, which meets createReceiptDetailsFromDTO's
                // need for a non-null getEmv.
                result.setReceiptDetails(createReceiptDetailsFromDTO(receiptDetails));
            }
        }

        BackendRefundDetailsDTO refundDetails = transaction.getRefundDetails();
        if (refundDetails != null) {
            // Refund details are built even when both status and process list are absent; the
            // status then becomes UNKNOWN and the process set null.
            result.setRefundDetails(createRefundDetailsFromDTO(refundDetails));
        }

        BackendClearingDetailsDTO clearingDetails = transaction.getClearingDetails();
        if (clearingDetails != null) {
            result.setClearingDetails(createClearingDetailsFromDTO(clearingDetails));
        }

        BackendStatusDetailsDTO statusDetails = transaction.getStatusDetails();
        // Status details need a description to be attached. The code alone is not enough, and once
        // attached the code may still be null when its string is not recognised.
        if (statusDetails != null && statusDetails.getDescription() != null) {
            result.setStateDetails(createTransactionStatusDetailsFromDTO(statusDetails));
        }

        return result;
    }

    /**
     * Scheme, source and customer verification are each parsed only when their strings are present
     * and otherwise stay null. The factory then builds the base details from them, and a
     * source-specific wrapper attaches the card information. For example, source "MAGSTRIPE" with
     * a masked account yields MagstripeInformation holding that account.
     */
    public static PaymentDetails createPaymentDetailsFromDTO(BackendPaymentDetailsDTO paymentDetails) {

        PaymentDetailsScheme scheme = null;
        if (paymentDetails.getScheme() != null)
            scheme = createPaymentDetailsSchemeFromString(paymentDetails.getScheme());
        PaymentDetailsSource source = null;
        if (paymentDetails.getSource() != null)
            source = createPaymentDetailsSourceFromString(paymentDetails.getSource());
        PaymentDetailsCustomerVerification customerVerification = null;
        if (paymentDetails.getCustomerVerification() != null &&
                paymentDetails.getCustomerVerification().getType() != null)
            customerVerification = createCustomerVerificationFromString(paymentDetails.getCustomerVerification().getType());

        DefaultPaymentDetailsFactory defaultPaymentDetailsFactory = new DefaultPaymentDetailsFactory();
        // The cast relies on the factory producing DefaultPaymentDetails, which the ICC and
        // magstripe wrappers below operate on.
        DefaultPaymentDetails details = (DefaultPaymentDetails) defaultPaymentDetailsFactory.createPaymentDetails(scheme, source, customerVerification);

        // The source strings "NFC_USING_EMV" and "NFC_USING_MSD" are parsed to ICC as well, so
        // contactless payments follow this chip branch.
        if (details.getSource() == PaymentDetailsSource.ICC) {
            PaymentDetailsIccWrapper wrapper = new PaymentDetailsIccWrapper(details);
            IccInformation iccInformation = new IccInformation();
            wrapper.setIccInformation(iccInformation);

            // Masked account and cardholder name are set only when the DTO holds them, so an
            // absent value does not overwrite the information object's default with null.
            if (paymentDetails.getMaskedAccount() != null)
                iccInformation.setMaskedAccountNumber(paymentDetails.getMaskedAccount());
            if (paymentDetails.getCardholderName() != null)
                iccInformation.setCardholderName(paymentDetails.getCardholderName());

            // The caller guarantees getIccData is non-null before updatePaymentDetailsIccData
            // runs, since that method dereferences it for each of the four cryptogram fields.
            if (paymentDetails.getIccData() != null) {
                updatePaymentDetailsIccData(details, paymentDetails);
            }
        } else if (details.getSource() == PaymentDetailsSource.MAGNETIC_STRIPE || details.getSource() == PaymentDetailsSource.MAGNETIC_STRIPE_FALLBACK) {
            PaymentDetailsMagstripeWrapper wrapper = new PaymentDetailsMagstripeWrapper(details);
            MagstripeInformation magstripeInformation = new MagstripeInformation();
            wrapper.setMagstripeInformation(magstripeInformation);

            if (paymentDetails.getMaskedAccount() != null)
                magstripeInformation.setMaskedAccountNumber(paymentDetails.getMaskedAccount());
            if (paymentDetails.getCardholderName() != null)
                magstripeInformation.setCardholderName(paymentDetails.getCardholderName());
        }

        return details;
    }

    /**
     * Status and processes are converted independently; neither conversion fails on missing input.
     */
    public static RefundDetails createRefundDetailsFromDTO(BackendRefundDetailsDTO refundDetails) {
        DefaultRefundDetails result = new DefaultRefundDetails();

        result.setRefundDetailsStatus(createRefundDetailsStatusFromString(refundDetails.getStatus()));
        result.setRefundDetailsProcesses(createRefundDetailsProcesses(refundDetails.getProcess()));

        return result;
    }

    /**
     * Matching ignores case, so "refunded" gives REFUNDED. Null or any unmatched string stays
     * UNKNOWN without a warning, unlike most parsers in this class.
     */
    private static RefundDetailsStatus createRefundDetailsStatusFromString(String refundDetailsStatus) {

        RefundDetailsStatus status = RefundDetailsStatus.UNKNOWN;

        if ("NON_REFUNDABLE".equalsIgnoreCase(refundDetailsStatus)) {
            status = RefundDetailsStatus.NON_REFUNDABLE;
        } else if ("REFUNDABLE_PARTIAL_AND_FULL".equalsIgnoreCase(refundDetailsStatus)) {
            status = RefundDetailsStatus.REFUNDABLE_PARTIAL_AND_FULL;
        } else if ("REFUNDABLE_FULL_ONLY".equalsIgnoreCase(refundDetailsStatus)) {
            status = RefundDetailsStatus.REFUNDABLE_FULL_ONLY;
        } else if ("REFUNDED".equalsIgnoreCase(refundDetailsStatus)) {
            status = RefundDetailsStatus.REFUNDED;
        }

        return status;
    }

    /**
     * A null list returns null rather than an empty set, so callers can tell an absent list from
     * an empty one. Elements match case-insensitively, and unknown or null elements are skipped.
     * Duplicates collapse into the set, so ["same_card", "ANY_CARD", "x", "SAME_CARD"] yields
     * {ANY_CARD, SAME_CARD}.
     */
    private static EnumSet<RefundDetailsProcess> createRefundDetailsProcesses(List<String> refundDetailsProcesses) {
        if (refundDetailsProcesses == null) return null;

        EnumSet<RefundDetailsProcess> processes = EnumSet.noneOf(RefundDetailsProcess.class);

        for (String process : refundDetailsProcesses) {
            // The three checks are separate ifs rather than else-if, but each string equals at
            // most one name, so each element still adds at most one value.
            if ("ANY_CARD".equalsIgnoreCase(process)) {
                processes.add(RefundDetailsProcess.ANY_CARD);
            }
            if ("WITHOUT_CARD".equalsIgnoreCase(process)) {
                processes.add(RefundDetailsProcess.WITHOUT_CARD);
            }
            if ("SAME_CARD".equalsIgnoreCase(process)) {
                processes.add(RefundDetailsProcess.SAME_CARD);
            }
        }

        return processes;
    }

    /**
     * Copies the eight clearing fields one-for-one, with no parsing, so null fields stay null on
     * the result.
     */
    private static ClearingDetails createClearingDetailsFromDTO(BackendClearingDetailsDTO clearingDetails) {

        DefaultClearingDetails result = new DefaultClearingDetails();
        result.setAuthorizationCode(clearingDetails.getAuthorizationCode());
        result.setCompleted(clearingDetails.getCompleted());
        result.setInstitute(clearingDetails.getInstitute());
        result.setMerchantId(clearingDetails.getMerchantId());
        result.setTransactionIdentifier(clearingDetails.getTransactionIdentifier());
        result.setOriginalTransactionIdentifier(clearingDetails.getOriginalTransactionIdentifier());
        result.setStatusText(clearingDetails.getStatusText());
        result.setTerminalId(clearingDetails.getTerminalId());

        return result;
    }

    /**
     * Four cryptogram fields get the same steps: hex text is decoded to bytes, parsed as a flat
     * TLV list, and stored on the wrapper. A field that is absent, or whose TLV parse returns
     * null, leaves the wrapper's existing value untouched. getIccData must be non-null; the caller
     * checks this.
     */
    private static void updatePaymentDetailsIccData(DefaultPaymentDetails details, BackendPaymentDetailsDTO paymentDetails) {
        PaymentDetailsIccWrapper wrapper = new PaymentDetailsIccWrapper(details);

        if (paymentDetails.getIccData().getArqc() != null) {
            byte[] arqcBytes = ByteHelper.fromHexString(paymentDetails.getIccData().getArqc());
            TlvObject[] arqcObjects = TLVHelper.deserializeFlatTlvObjects(arqcBytes);
            // Storing only a non-null parse result keeps undecodable data from replacing a value
            // with null.
            if (arqcObjects != null)
                wrapper.setDataArqc(arqcObjects);
        }

        if (paymentDetails.getIccData().getArpc() != null) {
            byte[] arpcBytes = ByteHelper.fromHexString(paymentDetails.getIccData().getArpc());
            TlvObject[] arpcObjects = TLVHelper.deserializeFlatTlvObjects(arpcBytes);
            if (arpcObjects != null)
                wrapper.setDataArpc(arpcObjects);
        }

        if (paymentDetails.getIccData().getAac() != null) {
            byte[] aacBytes = ByteHelper.fromHexString(paymentDetails.getIccData().getAac());
            TlvObject[] aacObjects = TLVHelper.deserializeFlatTlvObjects(aacBytes);
            if (aacObjects != null)
                wrapper.setDataAac(aacObjects);
        }

        if (paymentDetails.getIccData().getTc() != null) {
            byte[] tcBytes = ByteHelper.fromHexString(paymentDetails.getIccData().getTc());
            TlvObject[] tcObjects = TLVHelper.deserializeFlatTlvObjects(tcBytes);
            if (tcObjects != null)
                wrapper.setDataTc(tcObjects);
        }
    }

    /**
     * The timestamp stays as the backend's string and is not parsed here. The fourth constructor
     * argument is always passed as null.
     */
    public static ProcessingDetails createProcessingDetailsFromDTO(BackendProcessingDetailsDTO processingDetails) {

        String sessionIdentifier = processingDetails.getSessionIdentifier();
        String identifier = processingDetails.getIdentifier();
        String timestamp = processingDetails.getTimestamp();

        return new DefaultProcessingDetails(sessionIdentifier, identifier, timestamp, null);
    }

    /**
     * Each of the three strings is parsed with Double.parseDouble, so "52.52" becomes 52.52. Null
     * text throws NullPointerException, and non-numeric text throws NumberFormatException, so all
     * three must be present and numeric.
     */
    public static LocationInformation createLocationInformationFromDTO(BackendLocationDetailsDTO locationDetails) {

        double horizontalAccuracy = Double.parseDouble(locationDetails.getHorizontalAccuracy());
        double latitude      = Double.parseDouble(locationDetails.getLatitude());
        double longitude     = Double.parseDouble(locationDetails.getLongitude());

        LocationInformation locationInformation = new DefaultLocationInformation();
        locationInformation.setHorizontalAccuracy(horizontalAccuracy);
        locationInformation.setLatitude(latitude);
        locationInformation.setLongitude(longitude);

        return locationInformation;
    }

    /**
     * getEmv must be non-null, which the transaction builder checks. The authorization code comes
     * from the outer receipt DTO, while the other four values come from the EMV entity.
     */
    public static ReceiptDetails createReceiptDetailsFromDTO(BackendReceiptDetailsDTO receiptDetails) {

        BackendReceiptDetailsEntityDTO emv = receiptDetails.getEmv();
        String applicationId = emv.getApplicationID();
        String applicationLabel = emv.getApplicationLabel();
        String authorizationCode = receiptDetails.getAuthorizationCode();
        String terminalVerificationResult = emv.getTerminalVerificationResult();
        String transactionStatusInformation = emv.getTransactionStatusInformation();

        return new DefaultReceiptDetails(applicationId, applicationLabel, authorizationCode, terminalVerificationResult, transactionStatusInformation);
    }

    /**
     * The code goes through the case-sensitive parser and may be null for an unknown string.
     * Description and developer description are copied unchanged.
     */
    public static DefaultTransactionStatusDetails createTransactionStatusDetailsFromDTO(BackendStatusDetailsDTO statusDetails) {

        TransactionStatusDetailsCodes code = createTransactionStatusDetailsCodesFromString(statusDetails.getCode());
        String description = statusDetails.getDescription();
        String developerDescription = statusDetails.getDeveloperDescription();

        return new DefaultTransactionStatusDetails(code, description, developerDescription);
    }

    /**
     * Wire names equal the enum constant names, and matching is exact and case-sensitive. Null or
     * unmatched input logs a warning and returns null.
     */
    public static TransactionStatus createTransactionStatusFromString(String status) {

        if ("UNKNOWN".equals(status)) {

            return TransactionStatus.UNKNOWN;
        } else if ("INITIALIZED".equals(status)) {

            return TransactionStatus.INITIALIZED;
        } else if ("PENDING".equals(status)) {

            return TransactionStatus.PENDING;
        } else if ("APPROVED".equals(status)) {

            return TransactionStatus.APPROVED;
        } else if ("DECLINED".equals(status)) {

            return TransactionStatus.DECLINED;
        } else if ("ERROR".equals(status)) {

            return TransactionStatus.ERROR;
        } else if ("ABORTED".equals(status)) {

            return TransactionStatus.ABORTED;
        } else {
            Log.w(TAG, "no TransactionStatus found for: " + status);
            return null;
        }
    }

    /**
     * Gives back the same seven names that createTransactionStatusFromString accepts, so a status
     * survives a round trip. A null status throws NullPointerException in the switch.
     */
    public static String createTransactionStatusString(TransactionStatus status) {

        switch (status) {

            case UNKNOWN:
                return "UNKNOWN";
            case INITIALIZED:
                return "INITIALIZED";
            case PENDING:
                return "PENDING";
            case APPROVED:
                return "APPROVED";
            case DECLINED:
                return "DECLINED";
            case ERROR:
                return "ERROR";
            case ABORTED:
                return "ABORTED";
            default:
                Log.w(TAG, "no appropriate TransactionStatus found: " + status);
                return null;
        }
    }

    /**
     * Builds the request DTO for creating a transaction. Only amount, currency, custom identifier,
     * type, referenced identifier, subject and mode are filled. Identifier, status and the detail
     * sections are left unset, and mode must be non-null because equals is called on it.
     */
    public static BackendTransactionDTO createTransactionDTOFromTransactionTemplate(ProviderMode mode, TransactionTemplate template){

        BackendTransactionDTO transactionDTO = new BackendTransactionDTO();

        transactionDTO.setAmount(template.getAmount());
        // The currency goes over the wire as the ISO code that CurrencyWrapper derives from the
        // template's currency.
        transactionDTO.setCurrency(new CurrencyWrapper(template.getCurrency()).getIsoCode());
        transactionDTO.setCustomIdentifier(template.getCustomIdentifier());
        transactionDTO.setType(createTransactionTypeString(template.getType()));
        transactionDTO.setReferencedTransactionIdentifier(template.getReferencedTransactionIdentifier());
        transactionDTO.setSubject(template.getSubject());
        // Any mode other than LIVE is sent as "TEST", so a newly added mode would silently be
        // reported as a test transaction.
        transactionDTO.setMode(mode.equals(ProviderMode.LIVE) ? "LIVE" : "TEST");

        return transactionDTO;
    }

    /**
     * Copies server version and updated flag, and converts the configuration items through the
     * array overload below, so getItems must be non-null.
     */
    public static BackendNotifyAccessoryWasUpdatedServicePayloadDTO.ComponentInformationDTO createComponentInformationDTOFromComponentInformation(ComponentInformation componentInformation) {

        BackendNotifyAccessoryWasUpdatedServicePayloadDTO.ComponentInformationDTO componentInformationDTO = new BackendNotifyAccessoryWasUpdatedServicePayloadDTO.ComponentInformationDTO();
        componentInformationDTO.setServerVersion(componentInformation.getServerVersion());
        componentInformationDTO.setUpdated(componentInformation.isUpdated());
        componentInformationDTO.setItems(createConfigurationInformationDTOFromConfigurationInformation(componentInformation.getItems()));
        return componentInformationDTO;
    }

    /**
     * The result has the same length and order as the input; three items give three DTOs at
     * indexes 0, 1 and 2. A null array throws on the length read, and an empty array gives an
     * empty result.
     */
    public static BackendNotifyAccessoryWasUpdatedServicePayloadDTO.ConfigurationInformationDTO[] createConfigurationInformationDTOFromConfigurationInformation(ConfigurationItem[] configurationInformations) {

        BackendNotifyAccessoryWasUpdatedServicePayloadDTO.ConfigurationInformationDTO[] configurationInformationDTOArray = new BackendNotifyAccessoryWasUpdatedServicePayloadDTO.ConfigurationInformationDTO[configurationInformations.length];

        int i = 0;
        for (ConfigurationItem configurationInformation : configurationInformations) {
            // Overload resolution picks the single-item variant here because the element type is
            // ConfigurationItem. The post-increment fills each index exactly once.
            configurationInformationDTOArray[i++] = createConfigurationInformationDTOFromConfigurationInformation(configurationInformation);
        }

        return configurationInformationDTOArray;
    }

    /**
     * Passes name, version, hash and signature as positional constructor arguments, so their order
     * must match the DTO constructor's parameters.
     */
    public static BackendNotifyAccessoryWasUpdatedServicePayloadDTO.ConfigurationInformationDTO createConfigurationInformationDTOFromConfigurationInformation(ConfigurationItem configurationInformation) {

        return new BackendNotifyAccessoryWasUpdatedServicePayloadDTO.ConfigurationInformationDTO(
                configurationInformation.getName(),
                configurationInformation.getVersion(),
                configurationInformation.getHash(),
                configurationInformation.getSignature()
        );
    }

    /**
     * Each available key is turned into its wire name through createKeyString, keeping the
     * iteration order of getAvailableKeys. One unmapped key throws and aborts the whole
     * conversion.
     */
    public static BackendNotifyAccessoryWasUpdatedServicePayloadDTO.EncryptionInformationDTO createEncryptionInformationDTOFromEncryptionInformation(EncryptionInformation encryptionInformation) {

        BackendNotifyAccessoryWasUpdatedServicePayloadDTO.EncryptionInformationDTO encryptionInformationDTO = new BackendNotifyAccessoryWasUpdatedServicePayloadDTO.EncryptionInformationDTO();
        encryptionInformationDTO.setUpdated(encryptionInformation.isUpdated());

        List<String> keyDTO = new LinkedList<String>();
        for (EncryptionInformation.Key key : encryptionInformation.getAvailableKeys()) {
            keyDTO.add(createKeyString(key));
        }
        // The target array is presized to the list's size, so toArray fills it and returns it
        // without allocating another.
        encryptionInformationDTO.setAvailable(keyDTO.toArray(new String[keyDTO.size()]));

        return encryptionInformationDTO;
    }

    /**
     * Unlike the other enum serializers here, an unmapped key throws IllegalArgumentException
     * instead of logging and returning null.
     */
    public static String createKeyString(EncryptionInformation.Key key) {
        switch (key) {
            case GENERIC:
                return "GENERIC";
            case PIN:
                return "PIN";
            case SRED:
                return "SRED";
            default:
                throw new IllegalArgumentException("Unknown enum value");
        }
    }

    /**
     * Builds the payload for voiding or finalizing a transaction. The nested transaction DTO
     * carries only receipt and payment details. The transaction must be a DefaultTransaction with
     * non-null receipt details, and with finalize set its status details must be non-null as well.
     */
    public static BackendVoidFinalizeTransactionPayloadDTO createVoidFinalizeTransactionPayloadDTOFromTransaction(Transaction transaction, boolean finalize) {

        BackendVoidFinalizeTransactionPayloadDTO payloadDTO = new BackendVoidFinalizeTransactionPayloadDTO();

        if (finalize){
            // The reason is added only when finalizing, and it is the status details code in the
            // backend's spelling, such as "PENDING_WAITING_FOR_FINALIZATION".
            payloadDTO.setReason(createTransactionStatusDetailsCodeString(transaction.getStatusDetails().getCode()));
        }

        BackendTransactionDTO transactionDTO = new BackendTransactionDTO();

        BackendReceiptDetailsDTO receiptDTO = createBackendReceiptDetailsDTO(((DefaultTransaction) transaction).getReceiptDetails());
        transactionDTO.setReceiptDetails(receiptDTO);

        // The finalize flag is passed on so the payment details builder can choose which parts to
        // include.
        BackendPaymentDetailsDTO paymentDetailsDTO = createBackendPaymentDetailsDTO(transaction.getPaymentDetails(),finalize);
        transactionDTO.setPaymentDetails(paymentDetailsDTO);

        payloadDTO.setTransaction(transactionDTO);

        return payloadDTO;
    }

    /**
     * The EMV entity has to be created and set before its fields are filled through getEmv;
     * otherwise those setter calls would dereference null. The authorization code goes on the
     * outer DTO, mirroring createReceiptDetailsFromDTO.
     */
    public static BackendReceiptDetailsDTO createBackendReceiptDetailsDTO(ReceiptDetails receiptDetails) {

        BackendReceiptDetailsDTO dto = new BackendReceiptDetailsDTO();

        dto.setAuthorizationCode(receiptDetails.getAuthorizationCode());
        dto.setEmv(new BackendReceiptDetailsEntityDTO());
        dto.getEmv().setApplicationID(receiptDetails.getApplicationId());
        dto.getEmv().setApplicationLabel(receiptDetails.getApplicationLabel());
        dto.getEmv().setTransactionStatusInformation(receiptDetails.getTransactionStatusInformation());
        dto.getEmv().setTerminalVerificationResult(receiptDetails.getTerminalVerificationResult());

        return dto;
    }

    /**
     * Both UNKNOWN and any unlisted status give "UNKNOWN", so this never returns null. A null
     * status throws NullPointerException in the switch.
     */
    protected static String createRefundDetailsStatusString(RefundDetailsStatus status) {

        switch (status){
            case NON_REFUNDABLE:
                return "NON_REFUNDABLE";
            case REFUNDABLE_PARTIAL_AND_FULL:
                return "REFUNDABLE_PARTIAL_AND_FULL";
            case REFUNDABLE_FULL_ONLY:
                return "REFUNDABLE_FULL_ONLY";
            case REFUNDED:
                return "REFUNDED";
            case UNKNOWN:
                return "UNKNOWN";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Customer verification is sent only when not finalizing and a verification is set. The ICC
     * data object is always attached, even when no cryptogram ends up on it, so the DTO's ICC data
     * is never null.
     */
    public static BackendPaymentDetailsDTO createBackendPaymentDetailsDTO(PaymentDetails paymentDetails, boolean finalize) {

        BackendPaymentDetailsDTO dto = new BackendPaymentDetailsDTO();

        if (!finalize && paymentDetails.getCustomerVerification() != null) {
            BackendCustomerVerificationDTO customerVerificationDTO = new BackendCustomerVerificationDTO();
            customerVerificationDTO.setType(createCustomerVerificationString(paymentDetails.getCustomerVerification()));
            dto.setCustomerVerification(customerVerificationDTO);

            // Only the two verification types that include a signature carry a signature block;
            // PIN, NONE and the rest send just the type.
            if (paymentDetails.getCustomerVerification().equals(PaymentDetailsCustomerVerification.SIGNATURE)
                    || paymentDetails.getCustomerVerification().equals(PaymentDetailsCustomerVerification.PIN_AND_SIGNATURE)) {
                BackendCustomerVerificationSignatureDTO signatureDTO = new BackendCustomerVerificationSignatureDTO();

                // The signature wrapper needs DefaultPaymentDetails, so other PaymentDetails
                // implementations fail this cast.
                PaymentDetailsSignatureWrapper wrapper = new PaymentDetailsSignatureWrapper((DefaultPaymentDetails) paymentDetails);
                // NO_WRAP produces Base64 without line breaks, so the image is a single-line
                // string; a null signature is sent as a null image.
                signatureDTO.setImage(wrapper.getSignature() != null ? Base64.encodeToString(wrapper.getSignature(), Base64.NO_WRAP) : null);
                signatureDTO.setType(wrapper.getType().name());

                customerVerificationDTO.setSignature(signatureDTO);
            }
        }

        PaymentDetailsIccWrapper wrapper = new PaymentDetailsIccWrapper(paymentDetails);
        BackendPaymentDetailsIccDataDTO iccDataDTO = new BackendPaymentDetailsIccDataDTO();
        if (finalize) {
            if (wrapper.getDataAac() != null) {
                byte[] aacData = TLVHelper.serializeFlatTlvObjects(wrapper.getDataAac());

                if (aacData != null)
                    iccDataDTO.setTc(ByteHelper.toHexShortString(aacData));
            }
        } else {
            // Outside finalize, the stored TC TLV list is serialized back to bytes and
            // hex-encoded. A null list or failed serialization leaves the TC field unset.
            if (wrapper.getDataTc() != null) {
                byte[] tcData = TLVHelper.serializeFlatTlvObjects(wrapper.getDataTc());

                if (tcData != null)
                    iccDataDTO.setTc(ByteHelper.toHexShortString(tcData));
            }
        }
        dto.setIccData(iccDataDTO);

        return dto;
    }

    /**
     * Converts each backend reader entry into a WhitelistAccessory, attaching software,
     * configuration and firmware requirements, terminal ids and status values. The list and each
     * reader's details must be non-null. Results go into a HashSet, so WhitelistAccessory's
     * equality decides whether two readers collapse into one entry.
     */
    public static Set<WhitelistAccessory> createWhiteListAcessoriesFromBackendWhitelistReadersDTO(List<BackendWhiteListReaderDTO> readers) {

        Set<WhitelistAccessory> wlrs = new HashSet<WhitelistAccessory>();

        for (BackendWhiteListReaderDTO reader : readers) {
            String identifier = reader.getIdentifier();
            String status = reader.getStatus();
            // The model string is matched exactly, so an unknown model leaves the accessory type
            // null after a warning.
            AccessoryType accessoryType = createAccessoryTypeFromString(reader.getModel());

            BackendWhiteListReaderDetailsDTO details = reader.getDetails();
            String serialNo = details.getSerialNo();
            String transactionCounter = details.getTransactionCounter();
            WhitelistAccessory wlr = new WhitelistAccessory(serialNo, status, identifier, accessoryType, null, transactionCounter);

            // Software is gated on its version: without a version nothing is copied, even when
            // files are present, and files are read only under a non-null version.
            if (details.getRequiredSoftware() != null && details.getRequiredSoftware().getVersion() != null) {
                wlr.setSoftwareVersion(details.getRequiredSoftware().getVersion());

                if (details.getRequiredSoftware().getFiles() != null) {
                    List<WhitelistAccessoryRequirement> softwareRequirements = createWhiteListAccessoryRequirementsFromBackendDTO(details.getRequiredSoftware().getFiles());
                    if (softwareRequirements != null) {
                        for (WhitelistAccessoryRequirement requirement : softwareRequirements) {
                            wlr.addSoftwareRequirement(requirement);
                        }
                    }
                }
            }

            // Configuration and firmware are gated on their file maps instead, so their version is
            // copied even when it is null.
            if (details.getRequiredConfiguration() != null && details.getRequiredConfiguration().getFiles() != null) {
                wlr.setConfigurationVersion(details.getRequiredConfiguration().getVersion());
                List<WhitelistAccessoryRequirement> configRequirements = createWhiteListAccessoryRequirementsFromBackendDTO(details.getRequiredConfiguration().getFiles());
                if (configRequirements != null) {
                    for (WhitelistAccessoryRequirement requirement : configRequirements) {
                        wlr.addConfigRequirement(requirement);
                    }
                }
            }

            if (details.getRequiredFirmware() != null && details.getRequiredFirmware().getFiles() != null) {
                wlr.setFirmwareVersion(details.getRequiredFirmware().getVersion());
                List<WhitelistAccessoryRequirement> firmwareRequirements = createWhiteListAccessoryRequirementsFromBackendDTO(details.getRequiredFirmware().getFiles());
                if (firmwareRequirements != null) {
                    for (WhitelistAccessoryRequirement requirement : firmwareRequirements) {
                        wlr.addFirmwareRequirement(requirement);
                    }
                }
            }

            if (details.getTerminalIds() != null) {
                // Scheme keys are parsed from strings, and unknown keys map to a null key. HashMap
                // keeps a single null key, so a later unknown scheme overwrites the terminal id of
                // an earlier one.
                HashMap<PaymentDetailsScheme, String> terminaIds = new HashMap<PaymentDetailsScheme, String>();
                for (Map.Entry<String, String> terminalId : details.getTerminalIds().entrySet()) {
                    terminaIds.put(createPaymentDetailsSchemeFromString(terminalId.getKey()), terminalId.getValue());
                }
                wlr.setTerminalIds(terminaIds);
            }

            // Both status parsers return UNKNOWN for null or unmatched strings, so these two
            // fields are never null.
            wlr.setEncryptionStatus(createEncryptionStatusFromString(details.getEncryptionStatus()));
            wlr.setUpdateStatus(createUpdateStatusFromString(details.getUpdateStatus()));

            // The parser returns an empty set for a null list, so required encryption is never
            // null.
            wlr.setRequiredEncryption(createRequiredEncryptionsFromStrings(details.getRequiredEncryption()));

            wlrs.add(wlr);
        }

        return wlrs;
    }

    /**
     * A null list yields an empty set rather than null. Matching is exact and case-sensitive, so
     * "pin" is skipped while "PIN" is added; unmatched entries are ignored and duplicates
     * collapse.
     */
    private static EnumSet<WhitelistAccessory.RequiredEncryption> createRequiredEncryptionsFromStrings(
            List<String> requiredEncryptions) {

        EnumSet<WhitelistAccessory.RequiredEncryption> result = EnumSet
                .noneOf(WhitelistAccessory.RequiredEncryption.class);

        if (requiredEncryptions == null) {
            return result;
        }

        for (String requiredEncryption : requiredEncryptions) {
            if (requiredEncryption.equals("SRED"))
                result.add(WhitelistAccessory.RequiredEncryption.SRED);
            else if (requiredEncryption.equals("PIN"))
                result.add(WhitelistAccessory.RequiredEncryption.PIN);
            else if (requiredEncryption.equals("GENERIC"))
                result.add(WhitelistAccessory.RequiredEncryption.GENERIC);

        }
        return result;
    }

    /**
     * Matching ignores case, so "ok" gives OK. Null and unmatched strings both stay UNKNOWN, with
     * no warning.
     */
    public static WhitelistAccessory.EncryptionStatus createEncryptionStatusFromString(String encryptionStatus) {
        WhitelistAccessory.EncryptionStatus status = WhitelistAccessory.EncryptionStatus.UNKNOWN;
        if (encryptionStatus == null) {
            status = WhitelistAccessory.EncryptionStatus.UNKNOWN;
        } else if ("OK".equalsIgnoreCase(encryptionStatus)) {
            status = WhitelistAccessory.EncryptionStatus.OK;
        } else if ("INVALID".equalsIgnoreCase(encryptionStatus)) {
            status = WhitelistAccessory.EncryptionStatus.INVALID;
        }
        return status;
    }

    /**
     * Matching ignores case; null and any unmatched string, such as "PENDING", return UNKNOWN.
     */
    public static WhitelistAccessory.UpdateStatus createUpdateStatusFromString(String updateStatus) {
        if (updateStatus == null) {
            return WhitelistAccessory.UpdateStatus.UNKNOWN;
        } else if ("INVALID".equalsIgnoreCase(updateStatus)) {
            return WhitelistAccessory.UpdateStatus.INVALID;
        } else if ("DEVICE_PERFORMS_CHECK".equalsIgnoreCase(updateStatus)) {
            return WhitelistAccessory.UpdateStatus.DEVICE_PERFORMS_CHECK;
        } else if ("OK".equalsIgnoreCase(updateStatus)) {
            return WhitelistAccessory.UpdateStatus.OK;
        }
        return WhitelistAccessory.UpdateStatus.UNKNOWN;
    }

    /**
     * Creates an {@link io.mpos.accessories.AccessoryType} from a string.
     *
     * @param accessoryType accessory type string
     * @return {@link io.mpos.accessories.AccessoryType} or <code>null</code> if no appropriate accessory type was found
     */
    public static AccessoryType createAccessoryTypeFromString(String accessoryType) {
        // Matching is exact and case-sensitive, so a null string also logs a warning and returns
        // null.
        if ("UNKNOWN".equals(accessoryType)) {
            return AccessoryType.UNKNOWN;
        } else if ("MIURA_SHUTTLE".equals(accessoryType)) {
            return AccessoryType.MIURA_SHUTTLE;
        } else if ("VERIFONE_E105".equals(accessoryType)) {
            return AccessoryType.VERIFONE_E105;
        } else if ("MOCK".equals(accessoryType)) {
            return AccessoryType.MOCK;
        } else {

            Log.w(TAG, "no appropriate AccessoryType for " + accessoryType);
            return null;
        }
    }

    /**
     * The three certificate values are grouped into a nested Certificate object, while the IKSN
     * sits at the top level of the payload; all four are copied unchanged.
     */
    public static BackendGenerateKeysAccessoryServicePayloadDTO createGenerateKeysAccessoryServicePayloadFromWrapper(AccessoryKeysWrapper accessoryKeys) {
        BackendGenerateKeysAccessoryServicePayloadDTO dto = new BackendGenerateKeysAccessoryServicePayloadDTO();

        BackendGenerateKeysAccessoryServicePayloadDTO.Certificate certificates = new BackendGenerateKeysAccessoryServicePayloadDTO.Certificate();
        certificates.setProductSigning(accessoryKeys.getProductSigning());
        certificates.setTerminal(accessoryKeys.getTerminal());
        certificates.setTemporaryKeyLoading(accessoryKeys.getTemporaryKeyLoading());
        dto.setCertificates(certificates);

        dto.setIksn(accessoryKeys.getIksn());
        
        return dto;
    }

    /**
     * The HSM public key and both IKSNs are copied as strings, while every key and signature is
     * Base64-decoded to bytes. SRED and PIN sections are each optional, and so is the terminal
     * management block inside each one, so absent parts leave their AccessoryKeys fields unset.
     * getData must be non-null.
     */
    public static AccessoryKeys createAccessoryKeysFromGenerateAccessoryServiceResponse(BackendGenerateKeysAccessoryServiceResponseDTO response) {
        AccessoryKeys accessoryKeys = new AccessoryKeys();

        accessoryKeys.setHsmPublicKey(response.getData().getHsmPublicKey());

        BackendGenerateKeysAccessoryServiceResponseDTO.KeyIksn sred = response.getData()
                .getSred();
        if (sred != null) {
            accessoryKeys.setSredKey(Helper.decodeBase64AsBytes(sred.getKey()));
            accessoryKeys.setSredIksn(response.getData().getSred().getIksn());

            // The terminal management key and signature are set only together, from the same
            // block.
            if (sred.getTerminalManagement() != null) {
                accessoryKeys.setSredTerminalManagementKey(Helper
                        .decodeBase64AsBytes(sred.getTerminalManagement().getKey()));
                accessoryKeys.setSredTerminalManagementSignature(Helper.decodeBase64AsBytes(sred
                        .getTerminalManagement().getSignature()));
            }
        }

        BackendGenerateKeysAccessoryServiceResponseDTO.KeyIksn pin = response.getData()
                .getPin();
        if (pin != null) {
            accessoryKeys.setPinKey(Helper.decodeBase64AsBytes(pin.getKey()));
            accessoryKeys.setPinIksn(response.getData().getPin().getIksn());

            if (pin.getTerminalManagement() != null) {
                accessoryKeys.setPinTerminalManagementKey(Helper.decodeBase64AsBytes(pin
                        .getTerminalManagement().getKey()));
                accessoryKeys.setPinTerminalManagementSignature(Helper.decodeBase64AsBytes(pin
                        .getTerminalManagement().getSignature()));
            }
        }
        
        return accessoryKeys;
    }

    /**
     * Several wire names differ from the enum names. INITIALIZED_AT_SERVER is sent as
     * "INITIALIZED_SERVER" and ERROR_TERMINAL_SERVER_INVALID_RESPONSE as
     * "ERROR_SERVER_INVALID_RESPONSE". Any change here must be mirrored in
     * createTransactionStatusDetailsCodesFromString so codes survive a round trip.
     */
    public static String createTransactionStatusDetailsCodeString(
            TransactionStatusDetailsCodes code) {

        switch (code) {
            case NONE:
                return "NONE";
            case INITIALIZED_AT_SERVER:
                return "INITIALIZED_SERVER";
            case INITIALIZED_AT_PROCESSOR:
                return "INITIALIZED_PROCESSOR";
            case PENDING_WAITING_FOR_PROCESSOR:
                return "PENDING_WAITING_FOR_PROCESSOR";
            case PENDING_AWAITING_FINALIZATION:
                return "PENDING_WAITING_FOR_FINALIZATION";
            case APPROVED:
                return "APPROVED";
            case DECLINED_CARD_OR_TERMINAL_DECLINED:
                return "DECLINED_CARD_OR_TERMINAL_DECLINED";
            case DECLINED_PROCESSOR:
                return "DECLINED_PROCESSOR";
            case DECLINED_INVALID_TERMINAL_SOFTWARE:
                return "DECLINED_INVALID_TERMINAL_SOFTWARE";
            case DECLINED_INVALID_TERMINAL_CONFIGURATION:
                return "DECLINED_INVALID_TERMINAL_CONFIG";
            case DECLINED_INVALID_TERMINAL:
                return "DECLINED_INVALID_TERMINAL";
            case DECLINED_INVALID_SESSION_EXPIRED:
                return "DECLINED_SESSION_EXPIRED";
            case ABORTED_SHOPPER_REMOVED_CARD:
                return "ABORTED_SHOPPER_REMOVED_CARD";
            case ABORTED_SHOPPER_ABORTED:
                return "ABORTED_SHOPPER_ABORTED";
            case ABORTED_MERCHANT_ABORTED:
                return "ABORTED_MERCHANT_ABORTED";
            case ERROR_INVALID_PROCESSOR_FORMAT:
                return "ERROR_PROCESSOR_INVALID_FORMAT";
            case ERROR_INVALID_PROCESSOR_STATUS:
                return "ERROR_PROCESSOR_INVALID_STATUS";
            case ERROR_MISSING_PROCESSOR_SESSION:
                return "ERROR_PROCESSOR_MISSING_SESSION";
            case ERROR_INVALID_PROCESSOR_SESSION:
                return "ERROR_PROCESSOR_INVALID_SESSION";
            case ERROR_INVALID_PROCESSOR_NONCE:
                return "ERROR_PROCESSOR_INVALID_NONCE";
            case ERROR_TERMINAL_ERROR:
                return "ERROR_TERMINAL_ERROR";
            case ERROR_TERMINAL_TIMEOUT:
                return "ERROR_TERMINAL_TIMEOUT";
            case ERROR_TERMINAL_SERVER_INVALID_RESPONSE:
                return "ERROR_SERVER_INVALID_RESPONSE";
            case ERROR_SESSION_TIMEOUT:
                return "ERROR_SESSION_TIMEOUT";
            default:
                Log.w(TAG, "no string representation for TransactionStatusDetailsCode " + code);
                return null;
        }

    }

    /**
     * Reverses createTransactionStatusDetailsCodeString exactly, so
     * "DECLINED_INVALID_TERMINAL_CONFIG" gives DECLINED_INVALID_TERMINAL_CONFIGURATION. Matching
     * is case-sensitive, and null or unmatched input logs a warning and returns null.
     */
    public static TransactionStatusDetailsCodes createTransactionStatusDetailsCodesFromString(String transactionStatusDetailsCode) {

        if ("NONE".equals(transactionStatusDetailsCode)) {

            return TransactionStatusDetailsCodes.NONE;
        } else if ("INITIALIZED_SERVER".equals(transactionStatusDetailsCode)) {

            return TransactionStatusDetailsCodes.INITIALIZED_AT_SERVER;
        } else if ("INITIALIZED_PROCESSOR".equals(transactionStatusDetailsCode)) {

            return TransactionStatusDetailsCodes.INITIALIZED_AT_PROCESSOR;
        } else if ("PENDING_WAITING_FOR_PROCESSOR".equals(transactionStatusDetailsCode)) {

            return TransactionStatusDetailsCodes.PENDING_WAITING_FOR_PROCESSOR;
        } else if ("PENDING_WAITING_FOR_FINALIZATION".equals(transactionStatusDetailsCode)) {

            return TransactionStatusDetailsCodes.PENDING_AWAITING_FINALIZATION;
        } else if ("APPROVED".equals(transactionStatusDetailsCode)) {

            return TransactionStatusDetailsCodes.APPROVED;
        } else if ("DECLINED_CARD_OR_TERMINAL_DECLINED".equals(transactionStatusDetailsCode)) {

            return TransactionStatusDetailsCodes.DECLINED_CARD_OR_TERMINAL_DECLINED;
        } else if ("DECLINED_PROCESSOR".equals(transactionStatusDetailsCode)) {

            return TransactionStatusDetailsCodes.DECLINED_PROCESSOR;
        } else if ("DECLINED_INVALID_TERMINAL_SOFTWARE".equals(transactionStatusDetailsCode)) {

            return TransactionStatusDetailsCodes.DECLINED_INVALID_TERMINAL_SOFTWARE;
        } else if ("DECLINED_INVALID_TERMINAL_CONFIG".equals(transactionStatusDetailsCode)) {

            return TransactionStatusDetailsCodes.DECLINED_INVALID_TERMINAL_CONFIGURATION;
        } else if ("DECLINED_INVALID_TERMINAL".equals(transactionStatusDetailsCode)) {

            return TransactionStatusDetailsCodes.DECLINED_INVALID_TERMINAL;
        } else if ("DECLINED_SESSION_EXPIRED".equals(transactionStatusDetailsCode)) {

            return TransactionStatusDetailsCodes.DECLINED_INVALID_SESSION_EXPIRED;
        } else if ("ABORTED_SHOPPER_REMOVED_CARD".equals(transactionStatusDetailsCode)) {

            return TransactionStatusDetailsCodes.ABORTED_SHOPPER_REMOVED_CARD;
        } else if ("ABORTED_SHOPPER_ABORTED".equals(transactionStatusDetailsCode)) {

            return TransactionStatusDetailsCodes.ABORTED_SHOPPER_ABORTED;
        } else if ("ABORTED_MERCHANT_ABORTED".equals(transactionStatusDetailsCode)) {

            return TransactionStatusDetailsCodes.ABORTED_MERCHANT_ABORTED;
        } else if ("ERROR_PROCESSOR_INVALID_FORMAT".equals(transactionStatusDetailsCode)) {

            return TransactionStatusDetailsCodes.ERROR_INVALID_PROCESSOR_FORMAT;
        } else if ("ERROR_PROCESSOR_INVALID_STATUS".equals(transactionStatusDetailsCode)) {

            return TransactionStatusDetailsCodes.ERROR_INVALID_PROCESSOR_STATUS;
        } else if ("ERROR_PROCESSOR_MISSING_SESSION".equals(transactionStatusDetailsCode)) {

            return TransactionStatusDetailsCodes.ERROR_MISSING_PROCESSOR_SESSION;
        } else if ("ERROR_PROCESSOR_INVALID_SESSION".equals(transactionStatusDetailsCode)) {

            return TransactionStatusDetailsCodes.ERROR_INVALID_PROCESSOR_SESSION;
        } else if ("ERROR_PROCESSOR_INVALID_NONCE".equals(transactionStatusDetailsCode)) {

            return TransactionStatusDetailsCodes.ERROR_INVALID_PROCESSOR_NONCE;
        } else if ("ERROR_TERMINAL_ERROR".equals(transactionStatusDetailsCode)) {

            return TransactionStatusDetailsCodes.ERROR_TERMINAL_ERROR;
        } else if ("ERROR_TERMINAL_TIMEOUT".equals(transactionStatusDetailsCode)) {

            return TransactionStatusDetailsCodes.ERROR_TERMINAL_TIMEOUT;
        } else if ("ERROR_SERVER_INVALID_RESPONSE".equals(transactionStatusDetailsCode)) {

            return TransactionStatusDetailsCodes.ERROR_TERMINAL_SERVER_INVALID_RESPONSE;
        } else if ("ERROR_SESSION_TIMEOUT".equals(transactionStatusDetailsCode)) {

            return TransactionStatusDetailsCodes.ERROR_SESSION_TIMEOUT;
        } else {

            Log.w(TAG, "no TransactionStatusDetailsCode for: " + transactionStatusDetailsCode);
            return null;
        }
    }

    /**
     * "UNKNOWN" is resolved directly before the container lookup. Every other key goes to
     * PaymentDetailsSchemesContainer.schemeForKey, and a null result is logged and returned as
     * null.
     */
    public static PaymentDetailsScheme createPaymentDetailsSchemeFromString(String paymentDetailsScheme) {
        if ("UNKNOWN".equals(paymentDetailsScheme))
            return PaymentDetailsScheme.UNKNOWN;

        PaymentDetailsScheme scheme = PaymentDetailsSchemesContainer.schemeForKey(paymentDetailsScheme);
        if (scheme == null)
            Log.w(TAG, "couldn't create PaymentDetailsScheme from " + paymentDetailsScheme);

        return scheme;

    }

    /**
     * UNKNOWN is handled before the container so it always serializes as "UNKNOWN". Other schemes
     * take the container's key, and a null key is logged and returned.
     */
    public static String createPaymentDetailsSchemeString(PaymentDetailsScheme paymentDetailsScheme) {
        if (PaymentDetailsScheme.UNKNOWN.equals(paymentDetailsScheme))
            return "UNKNOWN";

        PaymentDetailsSchemesContainer container = new PaymentDetailsSchemesContainer(paymentDetailsScheme);
        String key = container.getKey();
        if (key == null)
            Log.w(TAG, "no string representation for PaymentDetailsScheme " + paymentDetailsScheme);
        return key;
    }

    /**
     * The contactless strings "NFC_USING_EMV" and "NFC_USING_MSD" both collapse to ICC. A parse
     * followed by createPaymentDetailsSourceString therefore gives "ICC" and loses the contactless
     * distinction.
     */
    public static PaymentDetailsSource createPaymentDetailsSourceFromString(String paymentDetailsSource) {

        if ("UNKNOWN".equals(paymentDetailsSource)) {

            return PaymentDetailsSource.UNKNOWN;
        } else if ("ICC".equals(paymentDetailsSource)) {

            return PaymentDetailsSource.ICC;
        } else if ("MAGSTRIPE".equals(paymentDetailsSource)) {

            return PaymentDetailsSource.MAGNETIC_STRIPE;
        } else if ("MAGSTRIPE_AS_FALLBACK".equals(paymentDetailsSource)) {

            return PaymentDetailsSource.MAGNETIC_STRIPE_FALLBACK;
        } else if ("MANUAL".equals(paymentDetailsSource)) {

            return PaymentDetailsSource.MANUAL;
        } else if ("NFC_USING_EMV".equals(paymentDetailsSource)) {

            return PaymentDetailsSource.ICC;
        } else if ("NFC_USING_MSD".equals(paymentDetailsSource)) {

            return PaymentDetailsSource.ICC;
        } else {

            Log.w("TAG", "no PaymentDetailsScheme for " + paymentDetailsSource);
            return null;
        }
    }

    /**
     * Null is checked before the switch, so unlike most serializers here a null source returns
     * null instead of throwing. Both NFC constants are written as "ICC", matching the parser's
     * collapsing.
     */
    public static String createPaymentDetailsSourceString(PaymentDetailsSource paymentDetailsSource) {

        if (paymentDetailsSource == null) {
            return null;
        }

        switch (paymentDetailsSource) {

            case UNKNOWN:
                return "UNKNOWN";
            case ICC:
                return "ICC";
            case MAGNETIC_STRIPE:
                return "MAGSTRIPE";
            case MAGNETIC_STRIPE_FALLBACK:
                return "MAGSTRIPE_AS_FALLBACK";
            case MANUAL:
                return "MANUAL";
            case NFC_USING_EMV:
            case NFC_USING_MSD:
                return "ICC";
            default:
                Log.w(TAG, "no string representation for PaymentDetailsSource " + paymentDetailsSource);
                return null;
        }
    }

    /**
     * The wire name "SHOPPER_DEVICE" maps to CUSTOMER_DEVICE; all other names equal the enum
     * constants. Null or unmatched input logs a warning and returns null.
     */
    public static PaymentDetailsCustomerVerification createCustomerVerificationFromString(String customerVerification) {
        if ("UNKNOWN".equals(customerVerification)) {

            return PaymentDetailsCustomerVerification.UNKNOWN;
        } else if ("NONE".equals(customerVerification)) {

            return PaymentDetailsCustomerVerification.NONE;
        } else if ("SIGNATURE".equals(customerVerification)) {

            return PaymentDetailsCustomerVerification.SIGNATURE;
        } else if ("PIN".equals(customerVerification)) {

            return PaymentDetailsCustomerVerification.PIN;
        } else if ("PIN_AND_SIGNATURE".equals(customerVerification)) {

            return PaymentDetailsCustomerVerification.PIN_AND_SIGNATURE;
        } else if ("SHOPPER_DEVICE".equals(customerVerification)) {

            return PaymentDetailsCustomerVerification.CUSTOMER_DEVICE;
        } else {

            Log.w(TAG, "no PaymentDetailsCustomerVerification found for " + customerVerification);
            return null;
        }
    }

    /**
     * Gives back the names createCustomerVerificationFromString accepts, including
     * "SHOPPER_DEVICE" for CUSTOMER_DEVICE. A null argument throws NullPointerException in the
     * switch.
     */
    public static String createCustomerVerificationString(PaymentDetailsCustomerVerification paymentDetailsCustomerVerification) {

        switch (paymentDetailsCustomerVerification) {

            case UNKNOWN:
                return "UNKNOWN";
            case NONE:
                return "NONE";
            case SIGNATURE:
                return "SIGNATURE";
            case PIN:
                return "PIN";
            case PIN_AND_SIGNATURE:
                return "PIN_AND_SIGNATURE";
            case CUSTOMER_DEVICE:
                return "SHOPPER_DEVICE";
            default:
                Log.w(TAG, "no string representation for PaymentDetailsCustomerVerification " + paymentDetailsCustomerVerification);
                return null;
        }
    }

    /**
     * Delegates to CurrencyWrapper and adds only a warning when no currency matches; the null
     * result is still returned.
     */
    public static Currency createCurrencyFromString(String currency) {
        Currency result = CurrencyWrapper.createCurrencyFromString(currency);
        if (result == null) {
            Log.w(TAG, "no appropriate Currency found for " + currency);
        }
        return result;
    }

    /**
     * Every backend error is reported as SERVER_ERROR carrying the developer description. The
     * error DTO and its nested error must be non-null.
     */
    public static MposError createMPosError(BackendErrorDTO errorDTO) {
        return new DefaultMposError(ErrorType.SERVER_ERROR, errorDTO.getError().getErrorDeveloperDescription());
    }

    /**
     * Each map entry becomes one requirement named by its key, in the map's iteration order; an
     * empty map gives an empty list and this never returns null. Data and signature are kept as
     * decoded bytes. MD5 and SHA-256 are decoded from Base64 and re-encoded as hex text, and are
     * set only when decoding yields bytes.
     */
    public static List<WhitelistAccessoryRequirement> createWhiteListAccessoryRequirementsFromBackendDTO(Map<String, BackendWhiteListReaderRequiredEntitiesFileDTO> files) {
        List<WhitelistAccessoryRequirement> requirements = new ArrayList<WhitelistAccessoryRequirement>();
        for (Map.Entry<String, BackendWhiteListReaderRequiredEntitiesFileDTO> fileEntry : files.entrySet()) {
            WhitelistAccessoryRequirement requirement = new WhitelistAccessoryRequirement(fileEntry.getKey());
            requirement.setData(Helper.decodeBase64AsBytes(fileEntry.getValue().getData()));
            byte[] md5 = Helper.decodeBase64AsBytes(fileEntry.getValue().getMd5());
            if (md5 != null) {
                requirement.setMd5(ByteHelper.toHexShortString(md5));
            }
            byte[] sha256 = Helper.decodeBase64AsBytes(fileEntry.getValue().getSha256());
            if (sha256 != null) {
                requirement.setSha256(ByteHelper.toHexShortString(sha256));
            }
            requirement.setSignature(Helper.decodeBase64AsBytes(fileEntry.getValue().getSignature()));
            requirement.setVersion(fileEntry.getValue().getVersion());
            requirements.add(requirement);
        }
        return requirements;
    }

	/**
	 * A null DTO gives an empty ProcessingOptions rather than null. Defaults are keyed by source
	 * string. Scheme options are nested as scheme string, then source string, then options, and
	 * both keys pass through the parsers, so unknown strings reach the setters as null keys.
	 */
	public static ProcessingOptions createProcessingOptionsFromProcessingOptionsDTO(BackendProcessingOptionsDTO optionsDTO) {
		
		ProcessingOptions options = new ProcessingOptions();
		
		if (optionsDTO == null) {
			return options;
		}
		
		if (optionsDTO.getDefaults() != null) {
			for (Map.Entry<String, BackendProcessingOptionsSchemeDTO> entry : optionsDTO.getDefaults().entrySet()) {
				options.setDefaultOptions(createPaymentDetailsSourceFromString(entry.getKey()), createProcessingOptionsFromBackendProcessingOptionsDTO(entry.getValue()));
			}
		}
		
		if (optionsDTO.getSchemes() != null) {
			// The scheme is parsed once per outer entry and reused for all of its sources.
			for (Map.Entry<String, HashMap<String, BackendProcessingOptionsSchemeDTO>> schemeEntry : optionsDTO.getSchemes().entrySet()) {
				PaymentDetailsScheme paymentDetailsScheme = createPaymentDetailsSchemeFromString(schemeEntry.getKey());
				for (Map.Entry<String, BackendProcessingOptionsSchemeDTO> entry : schemeEntry.getValue().entrySet()) {
					options.setSchemeOptions(paymentDetailsScheme, createPaymentDetailsSourceFromString(entry.getKey()), createProcessingOptionsFromBackendProcessingOptionsDTO(entry.getValue()));
				}
			}
		}

		return options;
	}

    /**
     * CVM and status are parsed from strings and may be null. Fallback status and required retries
     * are set only when a fallback block exists. The argument must be non-null.
     */
    protected static ProcessingOptionsScheme createProcessingOptionsFromBackendProcessingOptionsDTO(BackendProcessingOptionsSchemeDTO optionsSchemeDTO) {
    	
    	ProcessingOptionsScheme processingOptionsScheme = new ProcessingOptionsScheme();
    	
    	processingOptionsScheme.setCvm(createProcessingOptionsCVMFromString(optionsSchemeDTO.getCvm()));
    	processingOptionsScheme.setStatus(createProcessingOptionsStatusFromString(optionsSchemeDTO.getStatus()));
    	if (optionsSchemeDTO.getFallback() != null) {
    		processingOptionsScheme.setFallbackStatus(createProcessingOptionsStatusFromString(optionsSchemeDTO.getFallback().getStatus()));
    		processingOptionsScheme.setRequiredRetries(optionsSchemeDTO.getFallback().getRequiredRetries());
    	}
    	
		return processingOptionsScheme;
	}

    /**
     * Matching is exact and case-sensitive. Null and unmatched strings both return null, and
     * unlike the CVM parser no warning is logged.
     */
    protected static Status createProcessingOptionsStatusFromString(String statusString) {
    	
    	if (statusString == null) {
    		return null;
    	} else if (statusString.equals("BLOCKED")) {
    		return Status.BLOCKED;
    	} else if (statusString.equals("ALLOWED")) {
    		return Status.ALLOWED;   	
    	} else {
    		return null;
    	}
	}

	/**
	 * Matching is exact and case-sensitive, so "pin" returns null. A null string returns null
	 * silently, while any other unmatched string logs a warning first.
	 */
	protected static Cvm createProcessingOptionsCVMFromString(String cvmString) {
		
		if (cvmString == null) {
    		return null;
		} else if (cvmString.equals("NONE")) {
			return Cvm.NONE;
		} else if (cvmString.equals("SIGNATURE")) {
			return Cvm.SIGNATURE;
		} else if (cvmString.equals("PIN")) {
			return Cvm.PIN;
		} else if (cvmString.equals("DEFAULT")) {
			return Cvm.DEFAULT;
		} else {
    		Log.w(TAG, "No appropriate cmv found for string=" + cvmString);
    		return null;
		}
	}
    
}
