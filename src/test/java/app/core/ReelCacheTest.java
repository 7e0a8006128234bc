package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReelCacheTest {
    @Test
    public void indexSurvivesReloadAndDropsReelsWithoutVideo() throws IOException {
        Context ctx = RuntimeEnvironment.getApplication();
        ReelCache cache = new ReelCache(ctx);
        for (String code : new String[]{"AAA111", "BBB222"}) {
            FilesKt.writeText(cache.videoFile(code), "mp4", Charsets.UTF_8);
        }
        cache.add(new ReelItem("AAA111", "alice", "first #dance", "https://v/1.mp4", 12L, "", "https://a/1.jpg", "11", "u1"));
        cache.add(new ReelItem("BBB222", "bob", "second", "https://v/2.mp4", 3L, "", "", "22", "u2"));
        cache.setFavorite("AAA111", true);
        cache.setFolder("BBB222", "Funny");

        List<ReelItem> back = new ReelCache(ctx).loadEntries();
        assertEquals(2, back.size());
        ReelItem a = back.get(0);
        assertEquals("alice", a.username);
        assertEquals("first #dance", a.caption);
        assertEquals(12L, a.likes);
        assertEquals("u1", a.userId);
        assertTrue(a.favorite);
        assertEquals("", a.url);
        assertTrue(a.added > 0);
        assertEquals("Funny", back.get(1).folder);
        assertTrue(cache.hasVideo("BBB222"));

        cache.videoFile("BBB222").delete();
        assertEquals(1, new ReelCache(ctx).loadEntries().size());
        cache.remove("AAA111");
        assertFalse(cache.hasVideo("AAA111"));
        assertTrue(new ReelCache(ctx).loadEntries().isEmpty());
    }
}
