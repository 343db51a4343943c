/*
 * Maps the three accessory operations onto gateway requests through one shared GatewayClient. Each
 * method builds its path from the URL-encoded serial number and hands the client a lazily built
 * payload, the answer type and a conversion. It also passes two callbacks that report to the
 * listener together with the accessory it was given. The client runs each request off the caller's
 * thread, so every listener call arrives from there. The constructor uses only the options; the
 * context and provider are not kept.
 */
package io.mpos.internal.processors.payworks;

import android.content.Context;
import android.net.Uri;

import io.mpos.errors.ErrorType;
import io.mpos.internal.processors.AccessoryProcessor;
import io.mpos.internal.workflows.accessory.ComponentInformation;
import io.mpos.internal.workflows.accessory.EncryptionInformation;
import io.mpos.provider.Provider;
import io.mpos.provider.ProviderOptions;
import io.mpos.shared.accessories.modules.AccessoryKeys;
import io.mpos.shared.accessories.modules.AccessoryKeysWrapper;
import io.mpos.shared.accessories.modules.listener.GenericOperationSuccessFailureListener;
import io.mpos.shared.accessories.payment.AbstractPaymentAccessory;
import io.mpos.shared.processors.payworks.services.response.dto.BackendGenerateKeysAccessoryServiceResponseDTO;
import io.mpos.shared.processors.payworks.services.response.dto.BackendNotifyAccessoryWasUpdatedServicePayloadDTO;
import io.mpos.shared.processors.payworks.services.response.dto.BackendWhiteListReaderDTO;
import io.mpos.shared.processors.payworks.services.response.dto.DTOConversionHelper;
import io.mpos.shared.provider.WhitelistAccessory;

import java.util.Arrays;
import java.util.Set;

/**
 * The accessory processor of the payment gateway: GET /readers?serialNo=&model= gives the
 * whitelist, POST /readers/{serial}/keys generates keys, POST /readers/{serial}/updated reports an
 * update.
 */
public class GatewayAccessoryProcessor implements AccessoryProcessor {

    /**
     * Base path for every request here; the whitelist query string is appended directly, while the
     * key and update paths add "/" plus the serial.
     */
    private static final String READERS = "/readers";

    /**
     * One client serves all three operations; it carries the merchant credentials read from the
     * options at construction.
     */
    private final GatewayClient mClient;

    public GatewayAccessoryProcessor(Context context, Provider provider, ProviderOptions options) {
        // On this client an HTTP 404 becomes SERVER_ERROR, so an unknown reader is reported as a
        // generic server failure rather than as a not-found type.
        mClient = new GatewayClient(options, ErrorType.SERVER_ERROR);
    }

    @Override
    public void loadWhitelist(AbstractPaymentAccessory accessory, GenericOperationSuccessFailureListener<AbstractPaymentAccessory, Set<WhitelistAccessory>> listener) {
        // Both query values are URL-encoded so characters such as '&', '=' or spaces cannot split
        // the query; for example, serial "A B" is sent as "A%20B".
        String query = "?serialNo=" + serialNumber(accessory) + "&model=" + Uri.encode(accessory.getType().name());
        // No payload for GET; the answer is read as an array, wrapped in a list and converted into
        // the whitelist set that reaches onOperationSuccess along with the accessory.
        mClient.call("GET", READERS + query, null, BackendWhiteListReaderDTO[].class,
                readers -> DTOConversionHelper.createWhiteListAcessoriesFromBackendWhitelistReadersDTO(Arrays.asList(readers)),
                whitelist -> listener.onOperationSuccess(accessory, whitelist), error -> listener.onOperationFailure(accessory, error));
    }

    @Override
    public void generateKeys(AbstractPaymentAccessory accessory, AccessoryKeysWrapper accessoryKeys, GenericOperationSuccessFailureListener<AbstractPaymentAccessory, AccessoryKeys> listener) {
        // The keys payload is built by the supplier on the worker thread, so an exception from
        // that conversion reaches the listener as a failure instead of being thrown to the caller.
        mClient.call("POST", READERS + "/" + serialNumber(accessory) + "/keys", () -> DTOConversionHelper.createGenerateKeysAccessoryServicePayloadFromWrapper(accessoryKeys),
                BackendGenerateKeysAccessoryServiceResponseDTO.class, DTOConversionHelper::createAccessoryKeysFromGenerateAccessoryServiceResponse,
                keys -> listener.onOperationSuccess(accessory, keys), error -> listener.onOperationFailure(accessory, error));
    }

    @Override
    public void notifyAccessoryUpdated(AbstractPaymentAccessory accessory, ComponentInformation componentInformation, EncryptionInformation encryptionInformation, GenericOperationSuccessFailureListener<AbstractPaymentAccessory, Void> listener) {
        // Either information part may be null and is then left unset in the payload. Because the
        // answer type is Void, the client reads no body and the listener receives null as the
        // result.
        mClient.call("POST", READERS + "/" + serialNumber(accessory) + "/updated", () -> {
                    BackendNotifyAccessoryWasUpdatedServicePayloadDTO payload = new BackendNotifyAccessoryWasUpdatedServicePayloadDTO();
                    if (componentInformation != null) {
                        payload.setComponent(DTOConversionHelper.createComponentInformationDTOFromComponentInformation(componentInformation));
                    }
                    if (encryptionInformation != null) {
                        payload.setEncryption(DTOConversionHelper.createEncryptionInformationDTOFromEncryptionInformation(encryptionInformation));
                    }
                    return payload;
                }, Void.class, none -> none,
                none -> listener.onOperationSuccess(accessory, none), error -> listener.onOperationFailure(accessory, error));
    }

    /**
     * Used for both path segments and the query; Uri.encode also encodes '/', so a serial
     * containing one cannot add path segments.
     */
    private static String serialNumber(AbstractPaymentAccessory accessory) {
        return Uri.encode(accessory.getAccessoryDetails().getSerialNumber());
    }
}
