// Stand-in for twitter4j.auth.RequestToken (twitter4j): an OAuth request token and the page that
// authorizes it. The page is local (a data: URL) and goes straight on to the callback URL with
// oauth_token and oauth_verifier.
package twitter4j.auth;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestToken {

    private final String token;
    private final String tokenSecret;
    private final String callbackUrl;
    private final String verifier;

    public RequestToken(String token, String tokenSecret, String callbackUrl, String verifier) {
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.callbackUrl = callbackUrl;
        this.verifier = verifier;
    }

    public String getToken() {
        return token;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    /** The verifier the user's approval of this token yields; Twitter checks it in the exchange. */
    public String getVerifier() {
        return verifier;
    }

    public String getAuthenticationURL() {
        String target = callbackUrl + (callbackUrl.contains("?") ? "&" : "?") + "oauth_token=" + token
                + "&oauth_verifier=" + verifier;
        String escaped = target.replace("&", "&amp;").replace("\"", "&quot;");
        String html = "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + escaped + "\"></head>"
                + "<body><a href=\"" + escaped + "\">Authorize app</a></body></html>";
        try {
            return "data:text/html;charset=utf-8," + URLEncoder.encode(html, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
