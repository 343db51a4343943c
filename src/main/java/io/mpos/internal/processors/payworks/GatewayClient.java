/*
 * Sends one JSON request per call to the payment gateway and turns every outcome into either a
 * converted result or an MposError. The call method schedules the work through Helper.runAsync.
 * Inside that task, send resolves the base URL, opens an HttpURLConnection with the Basic header,
 * writes the payload and maps the status code. Errors raised in send travel as GatewayException
 * back to call, which hands them to the failure consumer. Any other runtime exception is wrapped
 * as SERVER_ERROR. The mapper and the authorization header are fixed at construction and shared by
 * all calls.
 */
package io.mpos.internal.processors.payworks;

import android.util.Base64;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.mpos.errors.ErrorType;
import io.mpos.errors.MposError;
import io.mpos.provider.ProviderOptions;
import io.mpos.shared.errors.DefaultMposError;
import io.mpos.shared.helper.Helper;
import io.mpos.shared.helper.Log;
import io.mpos.shared.processors.payworks.services.response.BackendObjectMapper;
import io.mpos.shared.processors.payworks.services.response.dto.BackendErrorDTO;
import io.mpos.shared.processors.payworks.services.response.dto.DTOConversionHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * JSON over HTTP to the payment gateway. Its base URL is the system property
 * io.mpos.gateway.MODE of the provider mode (for instance io.mpos.gateway.TEST); the merchant
 * credentials go along as HTTP Basic authentication.
 */
class GatewayClient {

    private static final String TAG = "GatewayClient";
    /**
     * Package-visible; send appends the provider mode to it to form the name of the system
     * property that is read.
     */
    static final String GATEWAY_PROPERTY_PREFIX = "io.mpos.gateway.";
    /**
     * Applied separately as the connect timeout and the read timeout, so a reachable but slow
     * gateway can take longer than 15 s in total.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * The same mapper writes request payloads and reads both success answers and error bodies.
     */
    private final ObjectMapper mMapper = new BackendObjectMapper();
    private final ProviderOptions mOptions;
    /**
     * Built once in the constructor, so the credentials are read from the options only at
     * construction time.
     */
    private final String mAuthorization;
    private final ErrorType mNotFoundError;

    /**
     * An HTTP 404 answer becomes an error of notFoundError.
     */
    GatewayClient(ProviderOptions options, ErrorType notFoundError) {
        mOptions = options;
        mNotFoundError = notFoundError;
        // For example, identifier "id" and secret key "key" give "id:key", which is sent as "Basic
        // aWQ6a2V5".
        String credentials = options.getMerchantIdentifier() + ":" + options.getMerchantSecretKey();
        // NO_WRAP keeps the encoded value on a single line; the default flags would add a line
        // break, which a header value cannot contain.
        mAuthorization = "Basic " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Builds the payload, sends it and converts the answer off the caller's thread, then reports
     * exactly one result: the converted answer to success or an error to failure. A null payload
     * sends no body; a responseType of Void reads no answer.
     */
    <D, R> void call(String method, String path, Supplier<?> payload, Class<D> responseType,
                     Function<D, R> conversion, Consumer<R> success, Consumer<MposError> failure) {
        // Building the payload, sending and converting all run inside this task, so an exception
        // from any of them lands in the catches below.
        Helper.runAsync(() -> {
            R result;
            try {
                // A null supplier means no request body; when responseType is Void, the conversion
                // receives null.
                result = conversion.apply(send(method, path, payload == null ? null : payload.get(), responseType));
            } catch (GatewayException e) {
                // Errors already mapped in send are passed on unchanged.
                failure.accept(e.mError);
                return;
            } catch (RuntimeException e) {
                // Any other runtime failure, for instance in the payload supplier or in the
                // conversion, is logged with its stack trace and reported as SERVER_ERROR.
                Log.e(TAG, method + " " + path + " failed", e);
                failure.accept(new DefaultMposError(ErrorType.SERVER_ERROR, "gateway request or answer not usable").add(e));
                return;
            }
            // Called outside the try, so an exception thrown by the success consumer does not also
            // trigger the failure consumer.
            success.accept(result);
        });
    }

    private <D> D send(String method, String path, Object payload, Class<D> responseType) throws GatewayException {
        // The property is read on every request, so setting it later takes effect from the next
        // call on.
        String property = GATEWAY_PROPERTY_PREFIX + mOptions.getProviderMode();
        String baseUrl = System.getProperty(property);
        // A missing or empty address fails before any connection is opened and is reported as
        // SERVER_UNAVAILABLE.
        if (baseUrl == null || baseUrl.isEmpty()) {
            throw new GatewayException(new DefaultMposError(ErrorType.SERVER_UNAVAILABLE, "no gateway address in " + property));
        }
        Log.t(TAG, method + " " + path);
        HttpURLConnection connection = null;
        try {
            // The path is appended as given; callers must encode its variable parts. A malformed
            // URL is an IOException and therefore ends up as SERVER_UNAVAILABLE.
            connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Authorization", mAuthorization);
            // Without a payload, output stays off and no Content-Type is set, so GET requests and
            // body-less POSTs send no content.
            if (payload != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                // Closing the stream here finishes the body before getResponseCode sends the
                // request and waits for the answer.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(mMapper.writeValueAsBytes(payload));
                }
            }
            int status = connection.getResponseCode();
            // Any 2xx status counts as success, for example 200, 201 or 204.
            if (status / 100 == 2) {
                // With Void, the body is not read at all, so an empty answer cannot make the
                // mapper fail.
                return responseType == Void.class ? null : mMapper.readValue(connection.getInputStream(), responseType);
            }
            // Both 401 and 404 are mapped without reading the error body.
            if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                throw new GatewayException(new DefaultMposError(ErrorType.SERVER_AUTHENTICATION_FAILED, "merchant credentials refused"));
            }
            if (status == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new GatewayException(new DefaultMposError(mNotFoundError, path + " not found"));
            }
            // Other statuses, such as 400 or 500, have their error body parsed; getErrorStream can
            // return null when the answer has no body.
            InputStream errorStream = connection.getErrorStream();
            BackendErrorDTO error = errorStream == null ? null : mMapper.readValue(errorStream, BackendErrorDTO.class);
            // When there is no body or no error inside it, the message carries only the status,
            // for example "HTTP 500".
            if (error == null || error.getError() == null) {
                throw new GatewayException(new DefaultMposError(ErrorType.SERVER_ERROR, "HTTP " + status));
            }
            throw new GatewayException(DTOConversionHelper.createMPosError(error));
        } catch (JsonProcessingException e) {
            // JsonProcessingException is a subclass of IOException, so it must be caught first;
            // otherwise unreadable JSON would be reported as an unreachable gateway.
            throw new GatewayException(new DefaultMposError(ErrorType.SERVER_ERROR, "unreadable gateway JSON").add(e));
        } catch (IOException e) {
            // Covers connection refusal, timeouts and other I/O failures while sending or reading.
            Log.w(TAG, "gateway not reachable: " + e);
            throw new GatewayException(new DefaultMposError(ErrorType.SERVER_UNAVAILABLE, "gateway not reachable").add(e));
        } finally {
            // Runs on every path; the connection is still null only if building the URL or opening
            // the connection failed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * A checked exception that exists only to carry an already-built MposError from send to call;
     * its message is the error's developer info.
     */
    private static class GatewayException extends Exception {

        private final MposError mError;

        GatewayException(MposError error) {
            super(error.getDeveloperInfo());
            mError = error;
        }
    }
}
