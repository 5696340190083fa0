/*
 * Encrypts and decrypts bytes with AES-GCM keys held in the Android Keystore under a caller-chosen
 * alias, and creates the key on first use. Encrypt output is unpadded Base64 of the 12-byte IV
 * followed by the ciphertext and tag, and decrypt reads the same layout back. On a caught
 * exception both return null, and they delete the alias only for InvalidKeyException or
 * UnrecoverableEntryException. hashMD5 returns an unpadded Base64 MD5 digest.
 */
package com.belrebex.framework;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.belrebex.nativeframework.FeralCipherInterface;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public final class KeystoreCipher extends FeralCipherInterface
{
    public final Cipher createCipher(int mode, String key, byte iv[]) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException, NoSuchPaddingException 
    {
        KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
        ks.load(null);

        SecretKey secretKey = null;
        // An alias that holds anything other than a secret key is treated like a missing one, so a
        // new AES key is generated under that alias.
        KeyStore.Entry secretKeyEntry = ks.containsAlias(key) ? ks.getEntry(key, null) : null;

        secretKey = (secretKeyEntry instanceof KeyStore.SecretKeyEntry) ? ((KeyStore.SecretKeyEntry)secretKeyEntry).getSecretKey() : null;

        if (secretKey == null)
        {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(key, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);

            // Because randomized encryption is required, the keystore chooses the IV on encrypt.
            // That is why encrypt mode is initialised without an IV and the IV is read back from
            // the cipher afterwards.
            builder.setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setRandomizedEncryptionRequired(true);

            keyGenerator.init(builder.build());

            secretKey = keyGenerator.generateKey();
        }

        if (secretKey != null)
        {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");

            if (mode == Cipher.DECRYPT_MODE)
            {
                // Decryption needs the stored IV and a 128-bit tag, which is the same 16-byte tag
                // the encrypt path produces.
                cipher.init(mode, secretKey, new GCMParameterSpec(128, iv));
            }
            else
            {
                cipher.init(mode, secretKey);
            }

            return cipher;
        }

        return null;
    }

    @Override
    public final byte[] decryptBase64(String key, String data)
    {
        try
        {
            byte input[] = Base64.decode(data, Base64.NO_PADDING);
            // The input starts with the 12-byte GCM IV
            byte iv[] = Arrays.copyOf(input, 12);

            Cipher cipher = createCipher(Cipher.DECRYPT_MODE, key, iv);

            // The ciphertext starts right after the IV. Input shorter than 12 bytes gives a
            // negative length, which throws and ends in null, and a failed tag check also lands in
            // the catch.
            return cipher != null ? cipher.doFinal(input, iv.length, input.length - iv.length) : null;
        }
        catch (Exception e)
        {
            // Only a key the keystore can no longer use is deleted; the next encrypt then creates
            // a new one. Damaged data or a passing keystore error leaves the key in place.
            try
            {
                KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
                ks.load(null);
                if (e instanceof InvalidKeyException || e instanceof UnrecoverableEntryException)
                {
                    ks.deleteEntry(key);
                }
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }

            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final String encryptBase64(String key, byte data[])
    {
        try
        {
            Cipher cipher = createCipher(Cipher.ENCRYPT_MODE, key, null);

            if (cipher != null)
            {
                byte iv[] = cipher.getIV();

                // Any IV length other than 12 throws UnknownError. That is an Error, not an
                // Exception, so it passes the catch below and reaches the caller.
                if (iv.length != 12)
                {
                    throw new UnknownError();
                }

                // getOutputSize includes the 16-byte tag, so 5 data bytes give an outLength of 21
                // and an output of 33 bytes with the IV.
                int outLength = cipher.getOutputSize(data.length);
                byte output[] = new byte[iv.length + outLength];
                System.arraycopy(iv, 0, output, 0, iv.length);

                // If doFinal writes a count different from outLength, it also throws UnknownError.
                if (cipher.doFinal(data, 0, data.length, output, iv.length) != outLength)
                {
                    throw new UnknownError();
                }

                return Base64.encodeToString(output, Base64.NO_PADDING);
            }
            else
            {
                return null;
            }
        }
        catch (Exception e)
        {
            try
            {
                KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
                ks.load(null);
                if (e instanceof InvalidKeyException || e instanceof UnrecoverableEntryException)
                {
                    ks.deleteEntry(key);
                }
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }

            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final String hashMD5(byte[] data)
    {
        try
        {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(data);
            // The 16-byte digest is encoded with Android's Base64 without padding.
            return Base64.encodeToString(md5.digest(), Base64.NO_PADDING);
        }
        catch(NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public KeystoreCipher()
    {
        super(0);
    }
}
