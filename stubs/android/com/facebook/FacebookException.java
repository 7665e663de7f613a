// Stand-in for com.facebook.FacebookException (Facebook login SDK): a failed login.
package com.facebook;

public class FacebookException extends RuntimeException {
}
