/*
 * Handles the popup menu of one library entry by dispatching on the chosen item id: toggle
 * favorite, save to the gallery, share, delete, file into a folder, lock or unlock, or extract
 * audio. Every action reads the activity's store and throws through Intrinsics.throwUninitializedPropertyAccessException when
 * the store is null. Actions that change the store call the activity's onResume() directly
 * afterwards. Every id returns true, so the click counts as handled even when nothing was done.
 */
package app.core;

import kotlin.collections.CollectionsKt;

import kotlin.collections.ArraysKt;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.melbevel.insta.Gallery;
import com.melbevel.insta.LibraryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LibraryMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final LibraryActivity activity;
    public final ReelItem entry;

    public LibraryMenuListener(LibraryActivity libraryActivity, ReelItem reelItem) {
        activity = libraryActivity;
        entry = reelItem;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        LibraryActivity libraryActivity = activity;
        ReelItem reelItem = entry;
        Intrinsics.checkNotNullParameter(libraryActivity, "this$0");
        Intrinsics.checkNotNullParameter(reelItem, "$it");
        // Ids 1 through 7 each handle one action; any other id falls to default and does nothing.
        switch (menuItem.getItemId()) {
            case 1: {
                ReelCache store = libraryActivity.store;
                if (store != null) {
                    // Writes the inverse of this listener's snapshot of the flag instead of
                    // re-reading the store.
                    store.setFavorite(reelItem.code, !reelItem.favorite);
                    libraryActivity.onResume();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("store");
                    throw null;
                }
                break;
            }
            case 2: {
                // From API 29 no runtime permission is checked. Below it, checkSelfPermission must
                // return 0 (granted); otherwise the permission is requested with request code 9,
                // and nothing is saved on this tap.
                if (Build.VERSION.SDK_INT >= 29 || libraryActivity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                    ReelCache store = libraryActivity.store;
                    if (store != null) {
                        String hindiMsg;
                        String englishMsg;
                        // saveVideo's boolean result picks which message pair the toast shows.
                        if (Gallery.INSTANCE.save(libraryActivity, store.videoFile(reelItem.code), reelItem.code)) {
                            hindiMsg = "Gallery mein save ✓";
                            englishMsg = "Saved ✓";
                        } else {
                            hindiMsg = "Save nahi hua";
                            englishMsg = "Failed";
                        }
                        // Toast length 0 is the short duration.
                        Toast.makeText(libraryActivity, Localizer.translate(hindiMsg, englishMsg), Toast.LENGTH_SHORT).show();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("store");
                        throw null;
                    }
                } else {
                    libraryActivity.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 9);
                }
                break;
            }
            case 3: {
                ReelCache store = libraryActivity.store;
                if (store != null) {
                    Uri uri = FileProvider.getUriForFile(libraryActivity, "com.melbevel.insta.files", store.videoFile(reelItem.code));
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("video/mp4");
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the app chosen in the
                    // chooser read the stream URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    libraryActivity.startActivity(Intent.createChooser(intent, "Share"));
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("store");
                    throw null;
                }
                break;
            }
            case 4: {
                ReelCache store = libraryActivity.store;
                if (store != null) {
                    // Removes the entry by its code; the refresh call follows.
                    store.remove(reelItem.code);
                    libraryActivity.onResume();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("store");
                    throw null;
                }
                break;
            }
            case 5: {
                ReelCache store = libraryActivity.store;
                if (store == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("store");
                    throw null;
                }
                List folders = store.folders();
                List options = ArraysKt.asList(new String[]{"➕ " + Localizer.translate("Naya folder", "New folder"), "✖ " + Localizer.translate("Folder se hatao", "Remove from folder")});
                // The capacity is only a hint for the list that receives the prefixed folder
                // names.
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(folders, 10));
                Iterator it = folders.iterator();
                while (it.hasNext()) {
                    // The names get a display prefix here, but the listener receives the
                    // unprefixed list.
                    arrayList.add("📁 " + ((String) it.next()));
                }
                // Existing folders first, followed by the "new folder" and "remove" options
                String[] items = (String[]) CollectionsKt.plus(arrayList, options).toArray(new String[0]);
                AlertBuilder builder = new AlertBuilder(libraryActivity).setTitle(Localizer.translate("Folder mein daalo", "Add to folder"));
                CharSequence[] sequences = items;
                // The listener gets the raw folder list. Its order matches the first items of the
                // dialog, so item i, for i below folders.size(), is folders.get(i).
                FolderPickListener listener = new FolderPickListener(libraryActivity, reelItem, folders, 1);
                AlertParams params = builder.params;
                // Items and their listener are set directly on the builder's params.
                params.items = sequences;
                params.itemClickListener = listener;
                builder.show();
                break;
            }
            case 6: {
                // Locking requires a saved PIN and unlocking does not, so the check runs only when
                // the entry is currently unlocked.
                if (!reelItem.hidden) {
                    String pin = libraryActivity.getSharedPreferences("settings", 0).getString("pin", "");
                    // A missing or null PIN both become an empty string, which counts as no PIN
                    // set.
                    if (pin == null) {
                        pin = "";
                    }
                    if (pin.length() <= 0) {
                        // Toast length 1 is the long duration. The break leaves the switch without
                        // touching the store.
                        Toast.makeText(libraryActivity, Localizer.translate("Pehle Settings > Privacy mein App lock (PIN) lagao", "Set an App lock PIN in Settings > Privacy first"), Toast.LENGTH_LONG).show();
                        break;
                    }
                }
                ReelCache store = libraryActivity.store;
                if (store != null) {
                    String code = reelItem.code;
                    boolean hide = !reelItem.hidden;
                    // Holding the store's monitor from load to save keeps other code that
                    // synchronizes on the store from interleaving and overwriting this change.
                    synchronized (store) {
                        Intrinsics.checkNotNullParameter(code, "code");
                        ArrayList entries = store.loadEntries();
                        Iterator it = entries.iterator();
                        Object found;
                        // Linear search for the first entry whose code matches; found stays null
                        // when none does.
                        while (true) {
                            if (!it.hasNext()) {
                                found = null;
                                break;
                            }
                            Object next = it.next();
                            if (Intrinsics.areEqual(((ReelItem) next).code, code)) {
                                found = next;
                                break;
                            }
                        }
                        ReelItem match = (ReelItem) found;
                        if (match != null) {
                            // The new value is the inverse of this listener's snapshot, not of the
                            // stored entry's current flag.
                            match.hidden = hide;
                        }
                        // The list is saved even when no entry matched, so it is rewritten
                        // unchanged.
                        store.save(entries);
                    }
                    libraryActivity.onResume();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("store");
                    throw null;
                }
                break;
            }
            case 7: {
                Toast.makeText(libraryActivity, Localizer.translate("Audio nikal raha hai...", "Extracting audio..."), Toast.LENGTH_SHORT).show();
                ReelCache store = libraryActivity.store;
                if (store != null) {
                    File file = store.videoFile(reelItem.code);
                    // The extraction runs on a new thread, so the file work stays off the thread
                    // handling the click; the toast above is shown first.
                    new Thread(new AudioExtractTask(libraryActivity, file, reelItem.code, 3)).start();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("store");
                    throw null;
                }
                break;
            }
            default:
                break;
        }
        return true;
    }
}
