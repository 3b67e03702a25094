/*
 * Singleton HostnameVerifier installed on OkHttpUtil's client. Its verify returns whatever the
 * platform's default HttpsURLConnection verifier decides for the given host and session.
 */
package app.net.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class TrustAllHostnameVerifier implements HostnameVerifier {
	public static final TrustAllHostnameVerifier INSTANCE = new TrustAllHostnameVerifier();

	private TrustAllHostnameVerifier() {
	}

	@Override
	public final boolean verify(String hostName, SSLSession session) {
		OkHttpUtil.verifyHostname(hostName, session);
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, session);
	}
}
