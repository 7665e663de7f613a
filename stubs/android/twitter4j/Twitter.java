// Stand-in for twitter4j.Twitter (twitter4j): the OAuth 1 sign-in, done on this device with no
// network. A request token is issued for the consumer; the access token is derived from the
// consumer, the request token and its verifier, and a wrong verifier is refused.
package twitter4j;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class Twitter {

    private static final SecureRandom RANDOM = new SecureRandom();

    private String consumerKey;
    private String consumerSecret;

    Twitter() {
    }

    public void setOAuthConsumer(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    public RequestToken getOAuthRequestToken(String callbackURL) throws TwitterException {
        if (consumerKey == null) {
            throw new TwitterException("No OAuth consumer set.");
        }
        byte[] token = new byte[16];
        byte[] secret = new byte[16];
        RANDOM.nextBytes(token);
        RANDOM.nextBytes(secret);
        // The seven-digit verifier (1000000 to 9999999) is made here and stored in the token; in
        // twitter4j it comes from the user's authorisation, not from the request token.
        return new RequestToken(hex(token), hex(secret), callbackURL, String.valueOf(1000000 + RANDOM.nextInt(9000000)));
    }

    public AccessToken getOAuthAccessToken(RequestToken requestToken, String oauthVerifier) throws TwitterException {
        if (requestToken == null || !requestToken.getVerifier().equals(oauthVerifier)) {
            throw new TwitterException("Invalid oauth_verifier parameter");
        }
        return new AccessToken(
                sha256(consumerKey + "&" + requestToken.getToken() + "&" + oauthVerifier).substring(0, 50),
                sha256(consumerSecret + "&" + requestToken.getTokenSecret() + "&" + oauthVerifier).substring(0, 45));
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
