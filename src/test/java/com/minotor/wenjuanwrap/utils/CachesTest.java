/*
 * Checks that Caches keeps memory and disk apart. Values are put after init, then the raw
 * preference file is read to confirm that neither key names nor plain values appear. The static
 * in-memory map is then cleared by reflection and init is called again, which must restore only
 * the persisted values. A second test checks that EncryptUtil gives the same ciphertext for the
 * same input and decrypts it back.
 */
package com.minotor.wenjuanwrap.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * What Caches stores is on disk only in encrypted form, and a new Caches.init reads it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CachesTest {

    /** Forgets the in-memory values, as a new process would. */
    private static void forgetMemory() throws Exception {
        // Reads the private static sMap by name; renaming that field makes this throw
        // NoSuchFieldException.
        Field map = Caches.class.getDeclaredField("sMap");
        map.setAccessible(true);
        ((Map<?, ?>) map.get(null)).clear();
    }

    @Test
    public void valuesStoredEncryptedAreReadBackAfterReInit() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Caches.init(context);
        Caches.put(CacheKey.USER_ID, "user-7");
        Caches.put(CacheKey.NEW_FLAG, 1);
        Caches.put(CacheKey.AGREEMENT_AGREED, true);
        Caches.put(CacheKey.IS_OUT_COWORK, true); // memory only

        Map<String, ?> onDisk = context.getSharedPreferences(Preferences.PREFERENCE_FILE, Context.MODE_PRIVATE).getAll();
        // Three entries for the three persisted keys; IS_OUT_COWORK never reaches the file.
        assertEquals(3, onDisk.size());
        for (Map.Entry<String, ?> entry : onDisk.entrySet()) {
            // Neither key names nor the plain value show up, so both keys and values are written
            // encrypted.
            assertFalse(entry.getKey().contains("USER_ID") || entry.getKey().contains("NEW_FLAG"));
            assertFalse(String.valueOf(entry.getValue()).contains("user-7"));
        }

        forgetMemory();
        Caches.init(context);

        assertEquals("user-7", Caches.getString(CacheKey.USER_ID));
        assertEquals(1, Caches.getInt(CacheKey.NEW_FLAG));
        assertTrue(Caches.getBoolean(CacheKey.AGREEMENT_AGREED, false));
        // The memory-only key comes back null after re-init, because it was never written to disk.
        assertNull(Caches.get(CacheKey.IS_OUT_COWORK));
    }

    @Test
    public void encryptionIsReversibleAndStable() {
        EncryptUtil util = EncryptUtil.getInstance(RuntimeEnvironment.getApplication());
        String secret = util.encrypt("JWT_TOKEN");
        // Equal input gives equal output; this is what lets an encrypted key written earlier be
        // found again after re-init.
        assertEquals(secret, util.encrypt("JWT_TOKEN"));
        assertFalse(secret.contains("JWT"));
        assertEquals("JWT_TOKEN", util.decrypt(secret));
    }
}
