/*
 * Verifies a purchase. The Base64 key is decoded into an X.509 RSA public key, the signed text's
 * UTF-8 bytes are fed to a SHA1withRSA verifier, and the decoded signature is checked against
 * them. Missing input, or any decoding or crypto failure, gives false rather than an exception.
 */
package com.jalsario.puzzle.world.billing;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's signature (RSA with SHA1) against the app's Base64 X.509 public key.
 * A key or signature that cannot be read verifies nothing.
 */
final class SignatureVerifier {

    private SignatureVerifier() {
    }

    static boolean verify(String base64PublicKey, String signedData, String signature) {
        // signedData may be empty but not null, while the key and the signature must both be
        // non-empty.
        if (TextUtils.isEmpty(base64PublicKey) || signedData == null || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return false;
        }
    }
}
