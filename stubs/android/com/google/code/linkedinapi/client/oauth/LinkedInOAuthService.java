// Stand-in for com.google.code.linkedinapi.client.oauth.LinkedInOAuthService (linkedin-j): the
// OAuth 1 exchange, done on this device. A request token is issued with a verifier; the access
// token is derived from the consumer, the request token and that verifier, and ends, after a dot,
// with the id of the member who authorized it: the device's LinkedIn member (the li_member cookie of
// linkedin.com, made at the first sign-in). A wrong verifier is refused.
package com.google.code.linkedinapi.client.oauth;

import android.webkit.CookieManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class LinkedInOAuthService {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String LINKEDIN = "https://www.linkedin.com";

    private final String consumerKey;
    private final String consumerSecret;

    LinkedInOAuthService(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    public LinkedInRequestToken getOAuthRequestToken(String callbackUrl) {
        String verifier = String.valueOf(10000 + RANDOM.nextInt(90000));
        return new LinkedInRequestToken(randomHex(16), randomHex(16), verifier, callbackUrl);
    }

    public LinkedInAccessToken getOAuthAccessToken(LinkedInRequestToken requestToken, String oauthVerifier) {
        if (requestToken == null || !requestToken.getVerifier().equals(oauthVerifier)) {
            throw new LinkedInOAuthServiceException("oauth_problem=permission_denied");
        }
        String session = CookieManager.getInstance().getCookie(LINKEDIN);
        if (session == null) {
            session = "li_member=" + randomHex(5);
            CookieManager.getInstance().setCookie(LINKEDIN, session);
        }
        return new LinkedInAccessToken(
                sha256(consumerKey + "&" + requestToken.getToken() + "&" + oauthVerifier).substring(0, 36)
                        + "." + session.substring(session.indexOf('=') + 1),
                sha256(consumerSecret + "&" + requestToken.getTokenSecret() + "&" + oauthVerifier).substring(0, 36));
    }

    private static String randomHex(int bytes) {
        byte[] value = new byte[bytes];
        RANDOM.nextBytes(value);
        return hex(value);
    }

    private static String sha256(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] value) {
        StringBuilder text = new StringBuilder();
        for (byte b : value) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }
}
