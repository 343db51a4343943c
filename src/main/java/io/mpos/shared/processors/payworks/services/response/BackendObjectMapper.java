package io.mpos.shared.processors.payworks.services.response;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The JSON mapper for bundled assets and gateway messages. Fields that the target classes do not
 * declare are skipped.
 */
public class BackendObjectMapper extends ObjectMapper {

    public BackendObjectMapper() {
        // Without this, Jackson throws on the first JSON field that has no matching setter.
        configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }
}
