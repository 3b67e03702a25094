/*
 * Builds a Triple DES (DESede) secret key from raw bytes, zero-padding short input to 24 bytes,
 * and stores a CBC transformation name beside it.
 */
package app.crypto.des;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class TripleDesCipher {

    public String transformation;
    public SecretKeyFactory keyFactory;
    public KeySpec keySpec;
    public SecretKey key;

    public TripleDesCipher(byte[] secret) {
        this.transformation = "DESede/CBC/PKCS7Padding";
        try
        {
            this.keyFactory = SecretKeyFactory.getInstance("DESede");
            // padKey runs first because DESedeKeySpec rejects arrays under 24 bytes; longer inputs
            // pass through unchanged and only their first 24 bytes form the key.
            this.keySpec = new DESedeKeySpec(padKey(secret));
            this.key = keyFactory.generateSecret(keySpec);
        }
        catch (InvalidKeyException ink)
        {
            // Each caught exception lets the constructor return normally, with fields not yet
            // assigned left null.
            ink.getMessage();
        } catch (InvalidKeySpecException ikse) {
            ikse.getMessage();
        } catch (NoSuchAlgorithmException nsa) {
            nsa.getMessage();
        }
    }

    // Keys shorter than 24 bytes are filled up with zero bytes.
    public final byte[] padKey(byte[] secret)
    {
        int len = secret.length;

        if (secret.length < 24) {
            byte[] dup = new byte[Math.max(secret.length, 24)];
            // For a 16-byte secret, padLen is 8, so bytes 16 to 23 of the result are zero.
            int padLen = 24 - len;
            byte padding[] = new byte[padLen];
            for (int i = 0; i < padLen; i++)
                padding[i] = 0;

            System.arraycopy(secret, 0, dup, 0, len);
            System.arraycopy(padding, 0, dup, len, padLen);
            secret = dup;
        }
        return (secret);
    }

}
