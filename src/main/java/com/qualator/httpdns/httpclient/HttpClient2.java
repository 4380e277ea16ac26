package com.qualator.httpdns.httpclient;

import com.qualator.httpdns.model.Pair2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts a body with headers and gives back the answer text and its headers.
 */
public interface HttpClient2 {
    /**
     * ServerException means the server answered with an error; IOException means the transport
     * failed.
     */
    Pair2<String, HashMap<String, String>> execute(String url, Map<String, String> headers, byte[] body)
            throws ServerException, IOException;
}
