/* Stand-in for Google Play services `common` (the device's Play services, which the host lacks): result codes. */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;
    public static final int SIGN_IN_FAILED = 17;
    public static final int NETWORK_ERROR = 7;
    public static final int SERVICE_INVALID = 9;
    public static final int TIMEOUT = 14;
}
