package com.pribenia.mrgunshooting.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {

    @Test
    public void namespacesOfOneStoreKeepTheirKeysApart() {
        PrefsStore store = new PrefsStore(RuntimeEnvironment.getApplication()
                .getSharedPreferences("prefs", Context.MODE_PRIVATE));
        PrefixedTag ads = store.getNamespace("ad_ctrl");
        // A repeated name gives back the same namespace object.
        assertSame(ads, store.getNamespace("ad_ctrl"));

        ads.getNamespace("banner").putLong("last_show_time", 1L);
        ads.getNamespace("scene_ad").putLong("last_show_time", 2L);
        store.putLong("last_show_time", 3L);

        assertEquals(1L, ads.getNamespace("banner").getLong("last_show_time", 0L));
        assertEquals(2L, ads.getNamespace("scene_ad").getLong("last_show_time", 0L));
        assertEquals(3L, store.getLong("last_show_time", 0L));
        // Nested names join with underscores: ad_ctrl, banner and last_show_time make
        // ad_ctrl_banner_last_show_time in the store.
        assertEquals(1L, store.getLong("ad_ctrl_banner_last_show_time", 0L));
    }
}
