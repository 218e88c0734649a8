/**
 * Stand-in for the request-signing library: keeps the server time offset and the app version, and
 * signs a timestamp as the hex HMAC-SHA256 of its decimal string under the key given to init.
 */
package com.weiyin.encrypt;

import android.content.Context;
import android.content.pm.PackageManager;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Encrypt {
    private static final Encrypt instance = new Encrypt();
    /** Local minus server time in ms, as a decimal string; null until set. */
    public String time;
    /** The app's versionName, or "" when it is not found. */
    public String version;
    private String key;

    public static Encrypt getInstance() {
        return instance;
    }

    public void init(Context context, String key) {
        this.key = key;
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            version = name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
    }

    public void setTime(String time) {
        this.time = time;
    }

    /** The token of a timestamp: 64 lowercase hex digits of HMAC-SHA256(key, millis). */
    public String getToken(String millis) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(millis.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
