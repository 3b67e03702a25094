// Stand-in for a helper of the QQ open SDK (not served), used only by CommonUtils' open-API methods:
// the HTTPS socket factory for old Android versions, over the platform's default trust store.
package opensdk.common.http;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.security.KeyStore;

public class LegacySSLSocketFactory extends SSLSocketFactory {
    public LegacySSLSocketFactory() throws Exception {
        super((KeyStore) null);
    }
}
