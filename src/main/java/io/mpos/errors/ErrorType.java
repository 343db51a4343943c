/*
 * Lists every specific SDK error type and ties each one to a single ErrorSource and a fixed string
 * key. Both values are given once, in the constant's constructor arguments, and are read back
 * through the two getters. Code that only needs the broad origin of an error can call
 * getErrorSource() rather than switch over every constant.
 */
package io.mpos.errors;

public enum ErrorType {

    /**
     * Each key is the constant name in camel case, so ACCESSORY_BUSY carries source ACCESSORY and
     * key "AccessoryBusy".
     */
    UNKNOWN(ErrorSource.UNKNOWN, "Unknown"),
    PARAMETER_MISSING(ErrorSource.PARAMETER, "ParameterMissing"),
    PARAMETER_INVALID(ErrorSource.PARAMETER, "ParameterInvalid"),
    ACCESSORY_NOT_FOUND(ErrorSource.ACCESSORY, "AccessoryNotFound"),
    ACCESSORY_NOT_CONNECTED(ErrorSource.ACCESSORY, "AccessoryNotConnected"),
    ACCESSORY_ALREADY_CONNECTED(ErrorSource.ACCESSORY, "AccessoryAlreadyConnected"),
    ACCESSORY_ALREADY_DISCONNECTED(ErrorSource.ACCESSORY, "AccessoryAlreadyDisconnected"),
    ACCESSORY_BUSY(ErrorSource.ACCESSORY, "AccessoryBusy"),
    ACCESSORY_NOT_WHITELISTED(ErrorSource.ACCESSORY, "AccessoryNotWhitelisted"),
    ACCESSORY_DEACTIVATED(ErrorSource.ACCESSORY, "AccessoryDeactivated"),
    ACCESSORY_REQUIRES_UPDATE(ErrorSource.ACCESSORY, "AccessoryRequiresUpdate"),
    ACCESSORY_ERROR(ErrorSource.ACCESSORY, "AccessoryError"),
    TRANSACTION_SESSION_NOT_FOUND(ErrorSource.TRANSACTION, "TransactionSessionNotFound"),
    TRANSACTION_REFERENCE_NOT_FOUND(ErrorSource.TRANSACTION, "TransactionReferenceNotFound"),
    TRANSACTION_INVALID(ErrorSource.TRANSACTION, "TransactionInvalid"),
    TRANSACTION_BUSY(ErrorSource.TRANSACTION, "TransactionBusy"),
    TRANSACTION_NO_LONGER_ABORTABLE(ErrorSource.TRANSACTION, "TransactionNoLongerAbortable"),
    TRANSACTION_DECLINED(ErrorSource.TRANSACTION, "TransactionDeclined"),
    TRANSACTION_ABORTED(ErrorSource.TRANSACTION, "TransactionAborted"),
    TRANSACTION_ERROR(ErrorSource.TRANSACTION, "TransactionError"),
    TRANSACTION_ACTION_ERROR(ErrorSource.TRANSACTION, "TransactionActionError"),
    SERVER_UNAVAILABLE(ErrorSource.SERVER, "ServerUnavailable"),
    SERVER_AUTHENTICATION_FAILED(ErrorSource.SERVER, "ServerAuthenticationFailed"),
    SERVER_ERROR(ErrorSource.SERVER, "ServerError"),
    SDK_RESOURCES_NOT_FOUND(ErrorSource.SDK, "SDKResourcesNotFound"),
    SDK_RESOURCES_MODIFIED(ErrorSource.SDK, "SDKResourcesModified"),
    SDK_NOT_SUPPORTED(ErrorSource.SDK, "SDKNotSupported"),
    INTERNAL_INCONSISTENCY(ErrorSource.INTERNAL, "InternalInconsistency");

    /**
     * Both fields are final and set only in the constructor, so a constant's source and key never
     * change at runtime.
     */
    private final ErrorSource mErrorSource;
    private final String mKey;

    /**
     * An enum constructor is implicitly private, so these pairs are fixed by the constant list
     * above. Reordering that list changes ordinal() values.
     */
    ErrorType(ErrorSource errorSource, String key) {
        mErrorSource = errorSource;
        mKey = key;
    }

    public ErrorSource getErrorSource() {
        return mErrorSource;
    }

    public String getKey() {
        return mKey;
    }
}
