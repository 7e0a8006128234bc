/*
 * Keeps a per-user folder of downloaded reel videos and thumbnails, plus a JSON index that records
 * each reel's metadata and user state. Every query and edit starts with load, which parses the
 * index and drops entries whose <code>.mp4 file is gone. Edits then finish with save, which
 * rewrites the whole index, so any save also prunes those stale entries. The mutating methods are
 * synchronized on the instance, so their load-modify-save cycles on one object never interleave.
 * With the File constructor, startWrite treats dir as a single file that has a .bak sibling, not
 * as a folder.
 */
package app.core;

import kotlin.ranges.RangesKt;

import kotlin.collections.IntIterator;

import kotlin.ranges.IntRange;

import kotlin.collections.MapsKt;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.collections.MapsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;

public final class ReelCache {
    /**
     * A folder when built from a Context, but a single file when built from a File.
     */
    public final File dir;
    public final File indexFile;

    public ReelCache(File dir) {
        this.dir = dir;
        // Here indexFile is the sibling "<path>.bak", which startWrite uses as the backup of dir.
        this.indexFile = new File(this.dir.getPath() + ".bak");
    }

    public synchronized void add(ReelItem item) {
        // Adding a code that is already present removes the old entry first, so the reel appears
        // once and moves to the end of the index.
        Iterable iterable = this.load();
        ArrayList<Object> list = new ArrayList<>();
        for (Object element : iterable) {
            if (!Intrinsics.areEqual(((ReelItem) element).code, item.code)) {
                list.add(element);
            }
        }
        ArrayList<Object> newCached = new ArrayList<>(list);
        // The stored entry is a copy made by copyWithTime with the current time.
        newCached.add(ReelItem.copyWithTime(item, System.currentTimeMillis()));
        this.save(newCached);
    }

    public synchronized ArrayList<ReelItem> load() {
        // A missing index means an empty cache, not an error.
        if (!this.indexFile.exists()) {
            return new ArrayList<ReelItem>();
        }
        ArrayList<ReelItem> cachedList;
        try {
            final String text = FilesKt.readText(this.indexFile, Charsets.UTF_8);
            final JSONArray array = new JSONArray(text);
            final IntRange range = RangesKt.until(0, array.length());
            final ArrayList<ReelItem> items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
            final Iterator iterator = range.iterator();
            while (iterator.hasNext()) {
                final JSONObject item = array.getJSONObject(((IntIterator) iterator).nextInt());
                // code is required, because a missing one throws and the catch below then makes
                // the whole load an empty list; the other fields fall back to an empty string, 0
                // or false.
                final String code = item.getString("code");
                final String user = item.optString("user");
                final String caption = item.optString("caption");
                final long likes = item.optLong("likes");
                final boolean fav = item.optBoolean("fav");
                final String avatar = item.optString("avatar");
                final boolean watched = item.optBoolean("watched");
                final long added = item.optLong("added");
                final String uid = item.optString("uid");
                final String folder = item.optString("folder");
                final boolean hidden = item.optBoolean("hidden");
                final long seen = item.optLong("seen");
                ReelItem reel = new ReelItem(code, user, caption, likes, fav, "", "", avatar, watched, added, uid, folder, hidden, seen);
                items.add(reel);
            }
            final ArrayList<ReelItem> present = new ArrayList<>();
            // Entries whose video file is gone are left out, so the next save also drops them from
            // the index.
            for (final ReelItem reel : items) {
                if (this.videoFile(reel.code).exists()) {
                    present.add(reel);
                }
            }
            cachedList = new ArrayList<>(present);
        } catch (Exception ignored2) {
            cachedList = new ArrayList<ReelItem>();
        }
        return cachedList;
    }

    public ArrayList<ReelItem> loadEntries() {
        return load();
    }

    public synchronized int updateFlags(JSONArray r) throws JSONException {
        final ArrayList<ReelItem> list = this.load();
        // The map is sized from the cached count, with a floor of 16.
        int n = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(list, 10));
        if (n < 16) {
            n = 16;
        }
        final LinkedHashMap<String, ReelItem> linkedHashMap = new LinkedHashMap<String, ReelItem>(n);
        for (ReelItem item : list) {
            // The map values are the same objects held in list, so edits made through the map are
            // what save writes; if a code appears twice, the map keeps the later entry.
            linkedHashMap.put((item.code), item);
        }
        final int length = r.length();
        int count = 0;
        for (int i = 0; i < length; ++i) {
            final JSONObject jsonObject = r.getJSONObject(i);
            String code = jsonObject.optString("code");
            // Codes that are not in the cache are skipped and not counted.
            final ReelItem item = linkedHashMap.get(code);
            if (item == null) {
                continue;
            }
            // A missing key resets its field: fav, hidden and watched become false, and folder
            // becomes an empty string.
            item.favorite = jsonObject.optBoolean("fav");
            item.folder = jsonObject.optString("folder");
            item.hidden = jsonObject.optBoolean("hidden");
            item.watched = jsonObject.optBoolean("watched");
            ++count;
        }
        this.save(list);
        // The count covers matched JSON entries, so a code repeated in the input is counted each
        // time it appears.
        return count;
    }

    public int countWatchedBefore(int removeDay) {
        int counter = 0;
        // The cutoff is in milliseconds: removeDay 7 gives now minus 604,800,000. The long
        // multiplier keeps the product from overflowing int.
        long now = System.currentTimeMillis() - removeDay * 86400000L;
        ArrayList<ReelItem> reelList = load();
        if (!reelList.isEmpty()) {
            for (int i = 0; i < reelList.size(); i++) {
                ReelItem item = reelList.get(i);
                // Counts watched reels that are not favorites. With removeDay 0 every such reel
                // counts; otherwise only those seen before the cutoff count. Nothing is deleted
                // here, and the negative check only fires if the counter overflows.
                if (item.watched && !item.favorite && (removeDay == 0 || item.seen < now) && ++counter < 0) {
                    CollectionsKt.throwCountOverflow();
                    throw null;
                }
            }
        }
        return counter;
    }

    public File videoFile(String code) {
        return new File(this.dir, code.concat(".mp4"));
    }

    public JSONArray toJson() throws JSONException {
        final JSONArray jsonArray = new JSONArray();
        for (final ReelItem item : this.load()) {
            // Only the user-state fields are written, under the same keys updateFlags reads, so
            // this output can be fed back through updateFlags.
            jsonArray.put((new JSONObject()).put("code", item.code).put("fav", item.favorite).put("folder", item.folder).put("hidden", item.hidden).put("watched", item.watched));
        }
        return jsonArray;
    }

    public List folders() {
        ArrayList<String> folders = new ArrayList<>();
        ArrayList<ReelItem> reelList = load();
        for (int i = 0; i < reelList.size(); i++) {
            ReelItem item = reelList.get(i);
            // An empty folder name means no folder and is skipped; the set collapses duplicate
            // names.
            if (item.folder.length() > 0) {
                folders.add(item.folder);
            }
        }
        return CollectionsKt.toList(CollectionsKt.toSet(new LinkedHashSet(folders)));
    }

    public synchronized boolean hasVideo(String code) {
        // Checks the video file only, whether or not the index lists the code.
        return videoFile(code).exists();
    }

    public synchronized void remove(String code) {
        // The files are removed before the index, so the load that follows already leaves this
        // code out because its video is gone.
        videoFile(code).delete();
        thumbFile(code).delete();
        final Iterable iterable = this.load();
        ArrayList<Object> list = new ArrayList<>();
        for (Object next : iterable) {
            if (!Intrinsics.areEqual(((ReelItem) next).code, code)) {
                list.add(next);
            }
        }
        this.save(list);
    }

    public synchronized int deleteWatched() {
        final Iterable iterable = this.load();
        ArrayList<Object> list = new ArrayList<>();
        for (Object next : iterable) {
            ReelItem item = (ReelItem) next;
            // Favorites are kept even when watched.
            if (item.watched && !item.favorite) {
                list.add(next);
            }
        }
        for (final Object next : list) {
            ReelItem watchedItem = (ReelItem) next;
            videoFile(watchedItem.code).delete();
            thumbFile(watchedItem.code).delete();
        }
        ArrayList<Object> kept = new ArrayList<>();
        // The same loaded list is walked a second time to keep every reel not matched above; the
        // return value is the number of reels removed.
        for (Object next : iterable) {
            ReelItem current = (ReelItem) next;
            if ((current.watched && !current.favorite)) {
                continue;
            }
            kept.add(next);
        }
        this.save(kept);
        return list.size();
    }

    public synchronized void setFavorite(String code, boolean fav) {
        final ArrayList<ReelItem> cached = this.load();
        ReelItem reelItem = null;
        final Iterator<ReelItem> iterator = cached.iterator();
        while (iterator.hasNext()) {
            final ReelItem next = iterator.next();
            if (Intrinsics.areEqual(next.code, code)) {
                reelItem = next;
                break;
            }
        }
        // An unknown code changes nothing, but the index is still rewritten, which drops entries
        // whose videos are missing.
        if (reelItem != null) {
            reelItem.favorite = fav;
        }
        this.save(cached);
    }

    public synchronized void setFolder(String reel, String folder) {
        final ArrayList<ReelItem> cached = this.load();
        // Only the first entry with this code is changed.
        for (ReelItem item : cached) {
            if (Intrinsics.areEqual(item.code, reel)) {
                item.folder = folder;
                break;
            }
        }
        this.save(cached);
    }

    public long cacheSizeMb() {
        final File[] listFiles = this.dir.listFiles();
        long count = 0L;
        if (listFiles != null) {
            for (final File file : listFiles) {
                // Sums direct children only; a subdirectory's length is not the size of its
                // contents. The division truncates, so 3,000,000 bytes gives 2.
                count += file.length();
            }
        }
        return count / 1048576L;
    }

    public SyncFileOutputStream startWrite() throws IOException {
        File file = this.dir;
        // Before dir is reopened, the current file becomes the backup if no backup exists yet; if
        // a backup already exists, the current file is deleted and the older backup is kept.
        if (file.exists()) {
            File backup = this.indexFile;
            if (!backup.exists()) {
                // A failed rename only logs a warning, and the write goes ahead.
                if (!file.renameTo(backup)) {
                    Log.w("AtomicFile", "Couldn't rename file " + file + " to backup file " + backup);
                }
            } else {
                file.delete();
            }
        }
        SyncFileOutputStream stream;
        try {
            stream = new SyncFileOutputStream(file);
        } catch (FileNotFoundException ex) {
            // A missing parent folder is created once and the open is retried; if it fails again,
            // the failure becomes an IOException.
            File parent = file.getParentFile();
            if (parent == null || !parent.mkdirs()) {
                throw new IOException("Couldn't create " + file, ex);
            }
            try {
                stream = new SyncFileOutputStream(file);
            } catch (FileNotFoundException ex2) {
                throw new IOException("Couldn't create " + file, ex2);
            }
        }
        return stream;
    }

    public File thumbFile(String code) {
        return new File(this.dir, code.concat(".jpg"));
    }

    public int countUnwatched() {
        int counter = 0;
        ArrayList<ReelItem> reelList = load();
        if (!reelList.isEmpty()) {
            for (int i = 0; i < reelList.size(); i++) {
                ReelItem item = reelList.get(i);
                if (!item.watched && !item.hidden && ++counter < 0) {
                    CollectionsKt.throwCountOverflow();
                    throw null;
                }
            }
        }
        return counter;
    }

    public ArrayList visible() {
        final Iterable iterable = this.load();
        ArrayList<Object> list = new ArrayList<>();
        for (Object next : iterable) {
            if (!((ReelItem) next).hidden) {
                list.add(next);
            }
        }
        return new ArrayList<>(list);
    }

    public synchronized void save(ArrayList cached) {
        try {
            final JSONArray jsonArray = new JSONArray();
            ArrayList<ReelItem> reelList = cached;
            for (int i = 0; i < reelList.size(); i++) {
                ReelItem item = reelList.get(i);
                jsonArray.put(new JSONObject().put("code", item.code).put("user", item.user).put("caption", item.caption).put("likes", item.likes).put("fav", item.favorite).put("avatar", item.avatar).put("watched", item.watched).put("added", item.added).put("uid", item.uid).put("folder", item.folder).put("hidden", item.hidden).put("seen", item.seen));
            }
            // The JSON is first written to index.tmp inside dir and then renamed onto indexFile,
            // so the old index stays in place if writing the JSON fails.
            final File file = new File(this.dir, "index.tmp");
            final String string = jsonArray.toString();
            FilesKt.writeText(file, string, Charsets.UTF_8);
            file.renameTo(this.indexFile);
        } catch (Throwable thrown) {
            // Checked exceptions such as JSONException leave this method without being declared.
            throw sneakyThrow(thrown);
        }
    }

    public ReelCache(Context ctx) {
        File base = ctx.getExternalFilesDir(null);
        if (base == null) {
            base = ctx.getFilesDir();
        }
        // A null or empty uid selects the shared guest folder.
        String uid = ctx.getSharedPreferences("session", 0).getString("uid", "");
        if (uid == null) {
            uid = "";
        }
        // Each user gets reels/<uid> under external files storage, or under internal storage when
        // external storage is unavailable.
        File reelsDir = new File(base, "reels/".concat(uid.length() == 0 ? "guest" : uid));
        reelsDir.mkdirs();
        this.dir = reelsDir;
        this.indexFile = new File(this.dir, "index.json");
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased at runtime, so the original throwable propagates
        // unchanged; the RuntimeException return type only lets callers write "throw
        // sneakyThrow(...)".
        throw (T) thrown;
    }
}
