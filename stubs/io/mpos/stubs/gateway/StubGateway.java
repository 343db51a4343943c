/*
 * Stand-in for the payment gateway: a small in-memory HTTP server on loopback that answers what the
 * SDK's gateway processors send, approving by default.
 */
package io.mpos.stubs.gateway;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.mpos.shared.processors.payworks.services.response.BackendObjectMapper;
import io.mpos.shared.processors.payworks.services.response.dto.BackendClearingDetailsDTO;
import io.mpos.shared.processors.payworks.services.response.dto.BackendErrorDTO;
import io.mpos.shared.processors.payworks.services.response.dto.BackendGenerateKeysAccessoryServicePayloadDTO;
import io.mpos.shared.processors.payworks.services.response.dto.BackendGenerateKeysAccessoryServiceResponseDTO;
import io.mpos.shared.processors.payworks.services.response.dto.BackendPaymentDetailsDTO;
import io.mpos.shared.processors.payworks.services.response.dto.BackendPaymentDetailsIccDataDTO;
import io.mpos.shared.processors.payworks.services.response.dto.BackendStatusDetailsDTO;
import io.mpos.shared.processors.payworks.services.response.dto.BackendTransactionDTO;
import io.mpos.shared.processors.payworks.services.response.dto.BackendTransactionResponseDataDTO;
import io.mpos.shared.processors.payworks.services.response.dto.BackendVoidFinalizeTransactionPayloadDTO;
import io.mpos.shared.processors.payworks.services.response.dto.BackendWhiteListReaderDTO;
import io.mpos.shared.processors.payworks.services.response.dto.BackendWhiteListReaderDetailsDTO;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StubGateway {

    // tag 8A, authorisation response code "00" (approved)
    private static final String APPROVED_RESPONSE_CODE_TLV = "8A023030";

    private final ObjectMapper mMapper = new BackendObjectMapper();
    private final Map<String, BackendTransactionResponseDataDTO> mSessions = new ConcurrentHashMap<>();
    private final SecureRandom mRandom = new SecureRandom();
    private final String mMerchantIdentifier;
    private final String mAuthorization;
    private final HttpServer mServer;

    /**
     * Starts serving on a free loopback port; requests must carry these merchant credentials.
     */
    public StubGateway(String merchantIdentifier, String merchantSecretKey) throws IOException {
        mMerchantIdentifier = merchantIdentifier;
        byte[] credentials = (merchantIdentifier + ":" + merchantSecretKey).getBytes(StandardCharsets.UTF_8);
        mAuthorization = "Basic " + Base64.getEncoder().encodeToString(credentials);
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String getBaseUrl() {
        return "http://" + mServer.getAddress().getAddress().getHostAddress() + ":" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!mAuthorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                respond(exchange, 401, null);
                return;
            }
            String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
            String route = exchange.getRequestMethod() + " " + path[0] + (path.length > 2 ? " " + path[2] : path.length > 1 ? " *" : "");
            BackendTransactionResponseDataDTO session = path.length > 1 ? mSessions.get(path[1]) : null;
            switch (route) {
                case "POST transactions":
                    respond(exchange, 200, register(read(exchange, BackendTransactionDTO.class)));
                    return;
                case "GET transactions *":
                    respond(exchange, session == null ? 404 : 200, session);
                    return;
                case "POST transactions execute":
                    respond(exchange, session == null ? 404 : 200, session == null ? null : execute(session, read(exchange, BackendTransactionDTO.class)));
                    return;
                case "POST transactions finalize":
                case "POST transactions void":
                    respond(exchange, session == null ? 404 : 200, session == null ? null : close(session, path[2], read(exchange, BackendVoidFinalizeTransactionPayloadDTO.class)));
                    return;
                case "GET readers":
                    respond(exchange, 200, whitelist(query(exchange)));
                    return;
                case "POST readers keys":
                    respond(exchange, 200, keys(read(exchange, BackendGenerateKeysAccessoryServicePayloadDTO.class)));
                    return;
                case "POST readers updated":
                    respond(exchange, 204, null);
                    return;
                default:
                    respond(exchange, 404, null);
            }
        } catch (RuntimeException | IOException e) {
            BackendErrorDTO error = new BackendErrorDTO();
            error.setError(new BackendErrorDTO.ErrorDetails());
            error.getError().setErrorDeveloperDescription(e.toString());
            respond(exchange, 500, error);
        }
    }

    private BackendTransactionResponseDataDTO register(BackendTransactionDTO transaction) {
        transaction.setIdentifier(UUID.randomUUID().toString());
        transaction.setStatus("INITIALIZED");
        transaction.setCreated(new Date());
        BackendTransactionResponseDataDTO session = new BackendTransactionResponseDataDTO();
        session.setIdentifier(UUID.randomUUID().toString());
        session.setTransaction(transaction);
        mSessions.put(session.getIdentifier(), session);
        return session;
    }

    private BackendTransactionResponseDataDTO execute(BackendTransactionResponseDataDTO session, BackendTransactionDTO request) {
        BackendTransactionDTO transaction = session.getTransaction();
        setStatus(transaction, "APPROVED", "APPROVED");
        BackendClearingDetailsDTO clearing = new BackendClearingDetailsDTO();
        clearing.setAuthorizationCode(String.format("%06d", mRandom.nextInt(1000000)));
        clearing.setCompleted(new Date());
        clearing.setMerchantId(mMerchantIdentifier);
        clearing.setTransactionIdentifier(transaction.getIdentifier());
        transaction.setClearingDetails(clearing);
        if (request.getPaymentDetails() != null && request.getPaymentDetails().getIccData() != null) {
            BackendPaymentDetailsDTO paymentDetails = new BackendPaymentDetailsDTO();
            paymentDetails.setSource(request.getPaymentDetails().getSource());
            paymentDetails.setIccData(new BackendPaymentDetailsIccDataDTO());
            paymentDetails.getIccData().setArpc(APPROVED_RESPONSE_CODE_TLV);
            transaction.setPaymentDetails(paymentDetails);
        }
        return session;
    }

    private BackendTransactionResponseDataDTO close(BackendTransactionResponseDataDTO session, String action, BackendVoidFinalizeTransactionPayloadDTO request) {
        if ("finalize".equals(action)) {
            setStatus(session.getTransaction(), "APPROVED", "APPROVED");
        } else {
            String reason = request.getReason();
            setStatus(session.getTransaction(), reason != null && reason.startsWith("DECLINED") ? "DECLINED" : "ABORTED", reason);
        }
        return session;
    }

    private static void setStatus(BackendTransactionDTO transaction, String status, String code) {
        transaction.setStatus(status);
        BackendStatusDetailsDTO details = new BackendStatusDetailsDTO();
        details.setCode(code);
        details.setDescription(status);
        transaction.setStatusDetails(details);
    }

    private static BackendWhiteListReaderDTO[] whitelist(Map<String, String> query) {
        BackendWhiteListReaderDetailsDTO details = new BackendWhiteListReaderDetailsDTO();
        details.setSerialNo(query.get("serialNo"));
        details.setUpdateStatus("OK");
        details.setEncryptionStatus("OK");
        BackendWhiteListReaderDTO reader = new BackendWhiteListReaderDTO();
        reader.setIdentifier(UUID.randomUUID().toString());
        reader.setStatus("ACTIVE");
        reader.setModel(query.get("model"));
        reader.setDetails(details);
        return new BackendWhiteListReaderDTO[]{reader};
    }

    private BackendGenerateKeysAccessoryServiceResponseDTO keys(BackendGenerateKeysAccessoryServicePayloadDTO request) {
        BackendGenerateKeysAccessoryServiceResponseDTO.Data data = new BackendGenerateKeysAccessoryServiceResponseDTO.Data();
        data.setHsmPublicKey(randomBase64(64));
        data.setSred(key(request.getIksn()));
        data.setPin(key(request.getIksn()));
        BackendGenerateKeysAccessoryServiceResponseDTO response = new BackendGenerateKeysAccessoryServiceResponseDTO();
        response.setData(data);
        return response;
    }

    private BackendGenerateKeysAccessoryServiceResponseDTO.KeyIksn key(String iksn) {
        BackendGenerateKeysAccessoryServiceResponseDTO.KeyIksn key = new BackendGenerateKeysAccessoryServiceResponseDTO.KeyIksn();
        key.setKey(randomBase64(16));
        key.setIksn(iksn);
        key.setTerminalManagement(new BackendGenerateKeysAccessoryServiceResponseDTO.TerminalManagement());
        key.getTerminalManagement().setKey(randomBase64(16));
        key.getTerminalManagement().setSignature(randomBase64(32));
        return key;
    }

    private String randomBase64(int length) {
        byte[] bytes = new byte[length];
        mRandom.nextBytes(bytes);
        return Base64.getEncoder().encodeToString(bytes);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private <T> T read(HttpExchange exchange, Class<T> type) throws IOException {
        return mMapper.readValue(exchange.getRequestBody(), type);
    }

    private void respond(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : mMapper.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
