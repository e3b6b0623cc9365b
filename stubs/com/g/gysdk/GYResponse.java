// Stand-in for the carrier one-key sign-in SDK (not rebuilt): written for this project from its callers.
package com.g.gysdk;

/**
 * An SDK answer: the user's gyuid and a message (JSON on sign-in success).
 */
public class GYResponse {
    private final String gyuid;
    private final String msg;

    GYResponse(String gyuid, String msg) {
        this.gyuid = gyuid;
        this.msg = msg;
    }

    public String getGyuid() {
        return gyuid;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "GYResponse{gyuid=" + gyuid + ", msg=" + msg + "}";
    }
}
