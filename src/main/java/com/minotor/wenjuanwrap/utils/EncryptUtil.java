package com.minotor.wenjuanwrap.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encryption of the app's on-disk settings (SecuritySharedPreference; Caches.init reverses it).
 * AES-128/CBC/PKCS5 with key and IV derived (SHA-256) from the package name and the device's
 * ANDROID_ID, so the stored data only reads back for this app on this device. The same text always
 * gives the same cipher text, which lets an encrypted key be looked up. Output is Base64 without
 * line breaks.
 */
public class EncryptUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static EncryptUtil sInstance;

    private final SecretKeySpec mKey;
    private final IvParameterSpec mIv;

    public static synchronized EncryptUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EncryptUtil(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    private EncryptUtil(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        String seed = context.getPackageName() + ":" + (androidId == null ? "" : androidId);
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        mKey = new SecretKeySpec(Arrays.copyOfRange(hash, 0, 16), "AES");
        mIv = new IvParameterSpec(Arrays.copyOfRange(hash, 16, 32));
    }

    public String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, mKey, mIv);
            byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /**
     * Throws when the text was not made by encrypt (e.g. an old unencrypted entry).
     */
    public String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, mKey, mIv);
            byte[] out = cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("decrypt failed", e);
        }
    }
}
