// Stand-in for the map maker's search SDK (com.amap.api.services.core.AMapException): its servers
// can't be reached here, so searches answer from the stand-in place list (see StandInData).
package com.amap.api.services.core;

/** A failed search; checked, as the callers expect. */
public class AMapException extends Exception {

    /** The result code a successful search reports to its listener. */
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** The result code of a search that could not be answered. */
    public static final int CODE_AMAP_CLIENT_UNKNOWN_ERROR = 1900;

    private final int errorCode;

    public AMapException(String errorMessage) {
        super(errorMessage);
        this.errorCode = CODE_AMAP_CLIENT_UNKNOWN_ERROR;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
