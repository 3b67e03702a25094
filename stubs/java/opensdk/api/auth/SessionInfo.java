// Stand-in for a helper of the QQ open SDK (not served), used only by CommonUtils' open-API methods:
// the app id of an open-API session.
package opensdk.api.auth;

public class SessionInfo {
    public String appId;
}
