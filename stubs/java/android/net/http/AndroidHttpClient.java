// Stand-in for android.net.http.AndroidHttpClient (removed from the platform), over httpclient 4.5.
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.CoreProtocolPNames;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient extends DefaultHttpClient {

    private AndroidHttpClient() {
        // A pooled connection manager, since one client serves several request threads.
        super(new PoolingClientConnectionManager());
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        AndroidHttpClient client = new AndroidHttpClient();
        // This sets only the user agent; the platform class also set timeouts.
        client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
        return client;
    }

    public void close() {
        getConnectionManager().shutdown();
    }
}
