package com.melrerio.network;

/**
 * The app's name for the library's connectivity check; the inherited static
 * getInternetStatus(Context) serves both.
 */
public class NetworkUtil extends com.elrelix.utils.NetworkUtil {
}
