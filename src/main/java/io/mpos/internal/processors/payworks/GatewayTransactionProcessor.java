/*
 * Maps the five transaction operations onto gateway requests through one GatewayClient, on which a
 * 404 means TRANSACTION_SESSION_NOT_FOUND. Registering and looking up convert the answer into a
 * new Transaction. Execute, finalize and void all go through update, which posts to the session's
 * action path. The update answer is then merged into the same DefaultTransaction the caller
 * passed, so the listener receives that very object as its result. Each payload is supplied lazily
 * and built on the client's worker thread.
 */
package io.mpos.internal.processors.payworks;

import android.content.Context;
import android.net.Uri;

import io.mpos.errors.ErrorType;
import io.mpos.internal.processors.TransactionProcessor;
import io.mpos.internal.processors.listener.TransactionLookupListener;
import io.mpos.internal.processors.listener.TransactionRegisterListener;
import io.mpos.provider.Provider;
import io.mpos.provider.ProviderOptions;
import io.mpos.shared.accessories.modules.listener.GenericOperationSuccessFailureListener;
import io.mpos.shared.paymentdetails.PaymentDetailsIccWrapper;
import io.mpos.shared.processors.payworks.services.response.dto.BackendPaymentDetailsDTO;
import io.mpos.shared.processors.payworks.services.response.dto.BackendPaymentDetailsIccDataDTO;
import io.mpos.shared.processors.payworks.services.response.dto.BackendTransactionDTO;
import io.mpos.shared.processors.payworks.services.response.dto.BackendTransactionResponseDataDTO;
import io.mpos.shared.processors.payworks.services.response.dto.DTOConversionHelper;
import io.mpos.shared.transactions.DefaultTransaction;
import io.mpos.specs.bertlv.TLVHelper;
import io.mpos.specs.bertlv.TlvObject;
import io.mpos.specs.helper.ByteHelper;
import io.mpos.transactions.Transaction;
import io.mpos.transactions.TransactionTemplate;

import java.util.function.Supplier;

/**
 * The transaction processor of the payment gateway: POST /transactions registers,
 * GET /transactions/{session} looks up, POST /transactions/{session}/execute|finalize|void.
 */
public class GatewayTransactionProcessor implements TransactionProcessor {

    /**
     * Ends in a slash for the session paths; registration posts to "/transactions" without one.
     */
    private static final String TRANSACTIONS = "/transactions/";

    /**
     * Kept only to pass the provider mode into the registration payload.
     */
    private final ProviderOptions mOptions;
    private final GatewayClient mClient;

    public GatewayTransactionProcessor(Context context, Provider provider, ProviderOptions options) {
        mOptions = options;
        // A 404 on any transaction path is reported as TRANSACTION_SESSION_NOT_FOUND.
        mClient = new GatewayClient(options, ErrorType.TRANSACTION_SESSION_NOT_FOUND);
    }

    @Override
    public void registerTransaction(TransactionTemplate template, TransactionRegisterListener listener) {
        // A failure hands the original template back to the listener next to the error.
        mClient.call("POST", "/transactions", () -> DTOConversionHelper.createTransactionDTOFromTransactionTemplate(mOptions.getProviderMode(), template),
                BackendTransactionResponseDataDTO.class, DTOConversionHelper::createTransactionFromBackendTransactionResponseDataDTO,
                listener::success, error -> listener.failure(template, error));
    }

    @Override
    public void lookupTransaction(String identifier, TransactionLookupListener listener) {
        // The identifier is encoded as one path segment, so for example "a/b" becomes "a%2Fb"; the
        // failure callback gets the identifier unencoded.
        mClient.call("GET", TRANSACTIONS + Uri.encode(identifier), null,
                BackendTransactionResponseDataDTO.class, DTOConversionHelper::createTransactionFromBackendTransactionResponseDataDTO,
                listener::success, error -> listener.failure(identifier, error));
    }

    @Override
    public void executeTransaction(DefaultTransaction transaction, GenericOperationSuccessFailureListener<DefaultTransaction, Transaction> listener) {
        // The payload reads the transaction's payment details on the worker thread, at send time
        // rather than at call time.
        update(transaction, "execute", () -> createExecutePayload(transaction), listener);
    }

    @Override
    public void finalizeTransaction(DefaultTransaction transaction, GenericOperationSuccessFailureListener<DefaultTransaction, Transaction> listener) {
        // the helper's form without the reason sends the customer verification and the TC
        update(transaction, "finalize", () -> DTOConversionHelper.createVoidFinalizeTransactionPayloadDTOFromTransaction(transaction, false), listener);
    }

    @Override
    public void voidTransaction(DefaultTransaction transaction, GenericOperationSuccessFailureListener<DefaultTransaction, Transaction> listener) {
        // the helper's form with the reason sends the status details code and the AAC
        update(transaction, "void", () -> DTOConversionHelper.createVoidFinalizeTransactionPayloadDTOFromTransaction(transaction, true), listener);
    }

    private void update(DefaultTransaction transaction, String action, Supplier<?> payload, GenericOperationSuccessFailureListener<DefaultTransaction, Transaction> listener) {
        // For example, session "s1" with action "void" posts to "/transactions/s1/void". Success
        // and failure both pass the caller's transaction as the first argument.
        mClient.call("POST", TRANSACTIONS + Uri.encode(transaction.getSessionIdentifier()) + "/" + action, payload,
                BackendTransactionResponseDataDTO.class, response -> mergeAnswer(transaction, response),
                result -> listener.onOperationSuccess(transaction, result), error -> listener.onOperationFailure(transaction, error));
    }

    /**
     * The payload carries only payment details: the source string and, when present, the ARQC.
     */
    private static BackendTransactionDTO createExecutePayload(DefaultTransaction transaction) {
        BackendPaymentDetailsDTO paymentDetails = new BackendPaymentDetailsDTO();
        paymentDetails.setSource(DTOConversionHelper.createPaymentDetailsSourceString(transaction.getPaymentDetails().getSource()));
        // When the payment details hold no ARQC, this is null and no ICC data object is attached.
        TlvObject[] arqc = new PaymentDetailsIccWrapper(transaction.getPaymentDetails()).getDataArqc();
        if (arqc != null) {
            BackendPaymentDetailsIccDataDTO iccData = new BackendPaymentDetailsIccDataDTO();
            // The TLV objects are serialized flat into one byte sequence, which is sent as hex
            // text.
            iccData.setArqc(ByteHelper.toHexShortString(TLVHelper.serializeFlatTlvObjects(arqc)));
            paymentDetails.setIccData(iccData);
        }
        BackendTransactionDTO payload = new BackendTransactionDTO();
        payload.setPaymentDetails(paymentDetails);
        return payload;
    }

    /**
     * Of the answer's payment details only the authorization response data (ARPC) is taken over;
     * the card data the accessory read stays as it is.
     */
    private static Transaction mergeAnswer(DefaultTransaction transaction, BackendTransactionResponseDataDTO response) {
        // The cast requires the helper to return a DefaultTransaction; any other type throws, and
        // the client reports that as SERVER_ERROR.
        DefaultTransaction answer = (DefaultTransaction) DTOConversionHelper.createTransactionFromBackendTransactionDTO(response.getTransaction());
        // Read before the next line sets the answer's payment details to null, after which the
        // ARPC would no longer be reachable.
        TlvObject[] arpc = new PaymentDetailsIccWrapper(answer.getPaymentDetails()).getDataArpc();
        answer.setPaymentDetails(null);
        // Merges into the caller's object in place, so callers holding a reference see the
        // gateway's answer.
        transaction.mergeWithTransaction(answer);
        if (arpc != null) {
            // Set only when the answer carried an ARPC; otherwise setDataArpc is not called.
            new PaymentDetailsIccWrapper(transaction.getPaymentDetails()).setDataArpc(arpc);
        }
        // The same instance that was passed in, so the listener's two arguments are identical.
        return transaction;
    }
}
