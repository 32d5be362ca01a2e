/*
 * Thin wrapper over javax.crypto.Mac that turns its checked exceptions into RuntimeException.
 * setKey must be called before update or digest. digest returns the MAC and resets it for another
 * message under the same key.
 */
package unnamed;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MacCalculator {

    public String algorithm;

    public Mac mac;

    public int macLength;

    /**
     * An unknown algorithm name fails here; macLength is the output size in bytes.
     */
    public MacCalculator(String algorithm) {
        this.algorithm = algorithm;
        try {
            mac =  Mac.getInstance(algorithm);
            macLength = mac.getMacLength();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /** Returns the MAC hash. */
    public byte[] digest() {
        return mac.doFinal();
    }

    /** Sets the signing key. */
    public void setKey(byte[] key) {
        try {
            mac.init(new SecretKeySpec(key, algorithm));
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e);
        }
    }

    /** Updates the MAC. */
    public void update(byte[] data, int offset, int length) {
        try {
            mac.update(data, offset, length);
        } catch (IllegalStateException e) {
            throw new RuntimeException(e);
        }
    }

}
