package com.bribetor.jzfp.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * URL encoding (UTF-8) of texts sent by the server.
 */
public class EncodeUtils {

    private static final String CHARSET = "UTF-8";

    private EncodeUtils() {
    }

    /** Decodes %XX sequences and "+"; null gives "", a malformed text comes back unchanged. */
    public static String urlDecode(String input) {
        if (input == null) {
            return "";
        }
        try {
            return URLDecoder.decode(input, CHARSET);
        } catch (UnsupportedEncodingException e) {
            return input;
        } catch (IllegalArgumentException e) {
            return input;
        }
    }

    public static String urlEncode(String input) {
        if (input == null) {
            return "";
        }
        try {
            return URLEncoder.encode(input, CHARSET);
        } catch (UnsupportedEncodingException e) {
            return input;
        }
    }
}
