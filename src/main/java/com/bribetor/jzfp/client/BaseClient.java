package com.bribetor.jzfp.client;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Base of the *Client classes: holds the JSON reader that turns the server's replies into maps.
 * Static, because some client methods are static.
 */
public class BaseClient {

    protected static final ObjectMapper objectMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public BaseClient() {
    }
}
