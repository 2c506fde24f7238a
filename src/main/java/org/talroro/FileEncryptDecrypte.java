/*
 * Encrypts one file into another and decrypts a file into a temporary cache file with AES, using a
 * key that CreateKey builds from a fixed passphrase. Encrypted and Decrypt each call CreateKey
 * with the same passphrase and request the same "AES" transformation, so a file written by one can
 * be read back by the other. The key lives in a static field shared by both methods, and Decrypt
 * also keeps the last Context it received in a static field.
 */
package org.talroro;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class FileEncryptDecrypte {

    /**
     * Rebuilt by CreateKey before each use; left null if hashing fails.
     */
    public static byte[] key;
    public static Context mContext;


    // Derives a 128-bit AES key from the SHA-1 digest of the salted passphrase
    public static void CreateKey(String ss) {
        key = null;
        try {
            key = ("KEY_SALT_PLACEHOLDER" + ss).getBytes("UTF-8");
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            key = sha.digest(key);
            // SHA-1 yields 20 bytes and copyOf keeps the first 16, dropping the last 4.
            key = Arrays.copyOf(key, 16);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            key = null;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            key = null;
        }
    }

    public static void Encrypted(Context mContext, String target, String source) {

        FileInputStream fis;
        try {
            fis = new FileInputStream(source);
            CreateKey("KEY_PASSPHRASE_PLACEHOLDER");
            FileOutputStream fos = new FileOutputStream(target);
            SecretKeySpec sks = new SecretKeySpec(key, "AES");
            // The transformation names only the algorithm, so the provider's default mode and
            // padding apply; Decrypt must request the same string to read this output.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, sks);
            CipherOutputStream cos = new CipherOutputStream(fos, cipher);
            int b;
            // Copies in chunks of up to 1 MiB; only the b bytes actually read are written, so a
            // short final chunk adds no stray bytes.
            byte[] d = new byte[1024 * 1024 * 1];
            while ((b = fis.read(d)) != -1) {
                cos.write(d, 0, b);
            }
            cos.flush();
            // Closing the cipher stream finishes the cipher and writes its last padded block, and
            // closes the output file.
            cos.close();
            fis.close();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static String Decrypt(Context mContext, String ss) {
        String ReturnPath = "";
        FileEncryptDecrypte.mContext = mContext;
        try {
            CreateKey("KEY_PASSPHRASE_PLACEHOLDER");
            File efile = new File(ss);
            // Each call creates a new uniquely named file in the app cache directory; the suffix
            // has no dot, so the name ends in mp3 directly, and deleteOnExit removes it only when
            // the runtime exits normally.
            File tempMp3 = File.createTempFile("tempSong", "mp3", FileEncryptDecrypte.mContext.getCacheDir());
            tempMp3.deleteOnExit();
            FileInputStream fis = new FileInputStream(efile);
            final BufferedInputStream bis = new BufferedInputStream(fis);
            FileOutputStream fos = new FileOutputStream(tempMp3);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            SecretKeySpec sks = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, sks);


            // Bytes are decrypted as they are read from the raw file stream, and the plain output
            // goes through the buffered stream into the temp file.
            final CipherInputStream cis = new CipherInputStream(fis, cipher);
            int b = 0;
            byte[] d = new byte[1024 * 1024 * 1];
            while ((b = cis.read(d)) != -1) {
                bos.write(d, 0, b);
            }

            bos.flush();
            bos.close();
            cis.close();

            System.gc();
            // On success the caller gets the temp file's absolute path; any caught exception falls
            // through to return ReturnPath, which is still empty.
            return tempMp3.getAbsolutePath().toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ReturnPath;
    }

}
