/**
 * Stand-in for the Tencent TLS login library: the signatures held per user. There is no TLS server
 * in the stand-in, so no signature is ever held and no login has happened (errno -1).
 */
package com.tencent.qcloud.tlslibrary.service;

import java.util.HashMap;
import java.util.Map;

public class TLSService {
    private static final TLSService instance = new TLSService();
    private final Map<String, String> userSigs = new HashMap<>();
    private int lastErrno = -1;
    private String lastUserIdentifier;

    public static TLSService getInstance() {
        return instance;
    }

    /** True when no signature is held for this user. */
    public boolean needLogin(String identifier) {
        return !userSigs.containsKey(identifier);
    }

    public int getLastErrno() {
        return lastErrno;
    }

    public String getLastUserIdentifier() {
        return lastUserIdentifier;
    }

    public String getUserSig(String identifier) {
        return userSigs.get(identifier);
    }
}
