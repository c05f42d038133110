// Stand-in for the app's request signer, whose signing secret is not in the tree: it signs with
// HMAC-SHA256 under a local key, so a signed request carries a real signature of its text.
package com.altevel.common_plugin.polsatsport.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class RequestSigner {
    private static final byte[] KEY = "standin-request-signing-key".getBytes(StandardCharsets.UTF_8);

    private RequestSigner() {
    }

    /** Base64 (no wrap) HMAC-SHA256 of the signature base. */
    public static String signRequest(String signatureBase) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            byte[] sig = mac.doFinal(signatureBase.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(sig, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("HmacSHA256 unavailable", e);
        }
    }
}
