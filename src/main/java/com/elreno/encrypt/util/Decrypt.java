/*
 * Decrypts a byte array with a symmetric cipher from the JCE provider named in the getInstance
 * call, building the transformation from the algorithm, mode and padding arguments. It uses the
 * same built-in IV and additional data as Encrypt, so output from Encrypt with the same arguments
 * and key decrypts here.
 */
package com.elreno.encrypt.util;

import com.sansec.util.encoders.Hex;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

/**
 * 功能：对称解密算法
 */
public class Decrypt {
    public static byte[] decrypt(String alg, String mode, String padding, Key key, byte[] encData)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException,
            IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException {
        byte[] iv, aad;
        String tName;
        iv = Hex.decode("ab5df51f6f05f8a1c3cc17acacacacac");
        aad = Hex.decode(
                "c7d632bf6da20f1813c2474f26d800c6a503f1135e48f0d2ece4578975f62f19a5eb17e8e5c180badf67d52fa20541e91bb6c9b29883e9f784a715f07e12f13f");

        // For example, AES, CBC and PKCS5Padding give AES/CBC/PKCS5Padding.
        tName = alg + "/" + mode + "/" + padding;

        // 3DES works on 8-byte blocks, so it takes an 8-byte IV in place of the 16-byte default.
        if ("3DES".equals(alg))
            iv = Hex.decode("ab5df51f6f05f8a1");

        Cipher cipher = Cipher.getInstance(tName, "SwxaJCE");

        // Only these four modes receive the IV; any other mode, such as ECB, is initialised with
        // the key alone.
        if ("CBC".equals(mode) || "GCM".equals(mode) || "CFB".equals(mode) || "OFB".equals(mode))
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        else
            cipher.init(Cipher.DECRYPT_MODE, key);

        // The additional data must be supplied after init and before doFinal, and it must match
        // the bytes given at encryption, or the GCM tag check fails with an exception.
        if ("GCM".equals(mode))
            cipher.updateAAD(aad);

        return cipher.doFinal(encData);
    }
}
