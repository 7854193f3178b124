/*
 * Checks SignatureVerifier.verify against a fresh RSA key pair. The test signs a small JSON string
 * with SHA1withRSA and passes the verifier three Base64 or plain strings: public key, data and
 * signature. One matching case must pass, and three cases must fail: changed data, an unusable key
 * and an empty signature.
 */
package com.jalsario.puzzle.world.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SignatureVerifierTest {

  /** Only data signed with the app's key passes; the placeholder key App hands in verifies nothing. */
  @Test
  public void acceptsOnlyTheKeysOwnSignatureOfTheData() throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    // 1024 bits keeps key generation quick enough for a unit test.
    generator.initialize(1024);
    KeyPair keys = generator.generateKeyPair();
    String data = "{\"productId\":\"premium\"}";
    Signature signer = Signature.getInstance("SHA1withRSA");
    signer.initSign(keys.getPrivate());
    signer.update(data.getBytes(StandardCharsets.UTF_8));
    // NO_WRAP keeps both Base64 strings on one line, with no newline inserted every 76 characters.
    String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    // getEncoded gives the X.509 SubjectPublicKeyInfo bytes of the public key.
    String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);

    assertTrue(SignatureVerifier.verify(key, data, signature));
    // Changing one value inside the data must break the check, even though the key and signature
    // are unchanged.
    assertFalse(SignatureVerifier.verify(key, data.replace("premium", "gems"), signature));
    assertFalse(SignatureVerifier.verify("YOUR_LICENSE_PUBLIC_KEY", data, signature));
    // An empty signature must come back as false rather than throw.
    assertFalse(SignatureVerifier.verify(key, data, ""));
  }
}
