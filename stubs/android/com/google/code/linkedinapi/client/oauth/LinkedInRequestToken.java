// Stand-in for com.google.code.linkedinapi.client.oauth.LinkedInRequestToken (linkedin-j): an OAuth
// request token and the page that authorizes it. The page is local (a data: URL): it goes straight
// on to the callback URL with oauth_token and oauth_verifier, or shows the verifier when there is
// no callback URL.
package com.google.code.linkedinapi.client.oauth;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LinkedInRequestToken {

    private final String token;
    private final String tokenSecret;
    private final String verifier;
    private final String callbackUrl;

    LinkedInRequestToken(String token, String tokenSecret, String verifier, String callbackUrl) {
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.verifier = verifier;
        this.callbackUrl = callbackUrl;
    }

    public String getToken() {
        return token;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    String getVerifier() {
        return verifier;
    }

    public String getAuthorizationUrl() {
        String html;
        if (callbackUrl == null || callbackUrl.isEmpty() || "oob".equals(callbackUrl)) {
            html = "<html><body><p>Verifier: " + verifier + "</p></body></html>";
        } else {
            String target = callbackUrl + (callbackUrl.contains("?") ? "&" : "?") + "oauth_token=" + token
                    + "&oauth_verifier=" + verifier;
            String escaped = target.replace("&", "&amp;").replace("\"", "&quot;");
            html = "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + escaped + "\"></head>"
                    + "<body><a href=\"" + escaped + "\">Allow access</a></body></html>";
        }
        try {
            return "data:text/html;charset=utf-8," + URLEncoder.encode(html, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
