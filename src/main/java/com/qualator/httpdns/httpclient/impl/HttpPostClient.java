/*
 * Sends a POST request with optional headers and body, and on HTTP 200 returns the UTF-8 response
 * body paired with a map of response headers. execute opens the connection, writes the body,
 * checks the status, then reads the whole stream into memory through readBytes, transfer and
 * transferWithBuffer. Non-200 codes and I/O failures are thrown to the caller, other exceptions
 * become a null return, and the finally block releases the stream and connection on every exit.
 */
package com.qualator.httpdns.httpclient.impl;

import com.qualator.httpdns.core.CoreDNS;
import com.qualator.httpdns.httpclient.HttpClient2;
import com.qualator.httpdns.httpclient.ServerException;
import com.qualator.httpdns.model.Pair2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpPostClient implements HttpClient2 {
    public HttpPostClient() {
    }

    @Override
    public Pair2<String, HashMap<String, String>> execute(String url, Map<String, String> requestHeaderMap, byte[] bytes) throws ServerException, IOException {
        InputStream is = null;
        HttpURLConnection conn = null;

        try {
            URL urlG = new URL(url);
            conn = (HttpURLConnection) urlG.openConnection();
            // Output must be enabled before connecting, or HttpURLConnection refuses
            // getOutputStream for this POST.
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // Both timeouts are 10 seconds in milliseconds; expiry raises a
            // SocketTimeoutException, an IOException that execute rethrows.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            // Headers must be set before connect; a null or empty map adds none.
            if (requestHeaderMap != null && requestHeaderMap.size() != 0) {
                for (Map.Entry<String, String> entry : requestHeaderMap.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            conn.connect();
            if (bytes != null) {
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                dos.write(bytes);
                dos.flush();
            }

            int resCode = conn.getResponseCode();
            // Only exactly 200 counts as success; any other code, including another 2xx such as
            // 204, reaches the ServerException below.
            if (resCode == 200) {
                is = conn.getInputStream();
                byte[] iChars = this.readBytes(is);
                String result = new String(iChars, "UTF-8");
                Pair2<String, HashMap<String, String>> pair = Pair2.of(result, new HashMap<String, String>());
                HashMap<String, String> headerMap = pair.second;

                // keep only the first value of each response header
                for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                    // A header with several values keeps only the first; HttpURLConnection lists
                    // the status line under a null key, which HashMap stores as well.
                    if (entry.getValue().size() > 0) {
                        headerMap.put(entry.getKey(), entry.getValue().get(0));
                    }
                }

                return pair;
            }

            throw new ServerException("http code is not 200,should close sdk");
        } catch (ServerException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            // any other failure is swallowed and reported as no result
            if (CoreDNS.getInstance().isConfigEnabled()) {
                e.printStackTrace();
            }

            return null;
        } finally {
            // Runs on every exit, including both return paths, so the stream is closed and the
            // connection released.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        this.transfer(in, buffer);
        return buffer.toByteArray();
    }

    private long transfer(InputStream in, OutputStream out) throws IOException {
        // Copies in 2048-byte chunks, e.g. a 5000-byte body may arrive as 2048, 2048 and 904
        // bytes, though any read may return fewer.
        return this.transferWithBuffer(in, out, new byte[2048]);
    }

    private long transferWithBuffer(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        long transferred = 0L;

        int read;
        // Loops until read returns -1 at end of stream, writing only the read count so leftover
        // bytes from an earlier chunk are not copied.
        while (-1 != (read = in.read(buffer))) {
            out.write(buffer, 0, read);
            transferred += (long) read;
        }

        return transferred;
    }
}
