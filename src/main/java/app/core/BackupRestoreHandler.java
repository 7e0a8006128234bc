/*
 * Handles the result of one started activity, with the branch fixed by the mode given at
 * construction. Mode 0 reports an unlock outcome to the activity's pending lock callback. Mode 1
 * writes a JSON backup to a picked Uri, and any other mode reads such a backup back. The backup
 * holds an app marker, a version number, the Boolean and String entries of the "settings"
 * preferences and the reel cache as JSON. Restoring applies the settings through FeatureFlags,
 * hands the reels to ReelCache, then reopens the backup settings page. Every failure in the backup
 * and restore branches ends in a toast that carries the exception message.
 */
package app.core;

import kotlin.io.TextStreamsKt;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import kotlin.text.Charsets;
import kotlin.jvm.functions.Function1;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import android.net.Uri;
import android.widget.Toast;

import com.melbevel.insta.MainActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Gestisce i risultati delle activity: sblocco (mode 0), salvataggio del backup (mode 1)
 * e ripristino del backup (altri valori).
 */
public final class BackupRestoreHandler implements ActivityResultCallback {
    public final MainActivity activity;
    /**
     * Selects the branch in onActivityResult; the Object passed there must be an ActivityResult for mode 0
     * and a Uri, possibly null, for every other mode, or the cast fails.
     */
    public final int mode;

    public BackupRestoreHandler(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (this.mode) {
            case 0:
                ActivityResult res = (ActivityResult) result;
                Function1 cb = this.activity.lockCallback;
                if (cb != null) {
                    // Result code -1 is Activity.RESULT_OK, so the callback gets true only when
                    // the unlock screen reported success, and false for cancel or any other code.
                    cb.invoke(Boolean.valueOf(res.getResultCode() == -1));
                }
                // Clearing the field makes each callback fire at most once; a later result with no
                // callback set does nothing.
                this.activity.lockCallback = null;
                return;
            case 1:
                Uri uri = (Uri) result;
                // A null Uri ends the call with no file written and no toast shown.
                if (uri != null) {
                    try {
                        JSONObject json = new JSONObject();
                        Map<String, ?> prefsAll = this.activity.getSharedPreferences("settings", 0).getAll();
                        
                        // iteriamo su tutte le preferenze salvate
                        Iterator<? extends Map.Entry<String, ?>> it = prefsAll.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<String, ?> entry = it.next();
                            String key = entry.getKey();
                            Object value = entry.getValue();
                            
                            // il PIN non viene mai esportato
                            if (!Intrinsics.areEqual(key, "pin") && (value instanceof Boolean || value instanceof String)) {
                                json.put(key, value);
                            }
                        }
                        
                        // assemblo l'oggetto JSON con struttura versionata
                        JSONObject backupData = new JSONObject()
                                .put("app", "8xInsta")
                                .put("v", 1)
                                .put("settings", json)
                                .put("reels", new ReelCache(this.activity).toJson());
                        
                        OutputStream outputStream = this.activity.getContentResolver().openOutputStream(uri);
                        Intrinsics.checkNotNull(outputStream);
                        try {
                            // An indent of 1 puts each JSON value on its own line; the text is
                            // encoded as UTF-8, the same charset the restore branch reads with.
                            String jsonString = backupData.toString(1);
                            byte[] bytes = jsonString.getBytes(Charsets.UTF_8);
                            outputStream.write(bytes);
                        } catch (Throwable writeError) {
                            try {
                                throw writeError;
                            } finally {
                                // On the failure path the stream is closed with the original error
                                // kept, then that error propagates to the outer catch, which shows
                                // the "Backup failed" toast.
                                CloseableKt.closeFinally(outputStream, writeError);
                            }
                        }
                        // Reached only after a successful write, so the stream is closed on both
                        // the success and the failure path.
                        CloseableKt.closeFinally(outputStream, null);
                        Toast.makeText(this.activity, Localizer.translate("Backup save ho gaya ✓", "Backup saved ✓"), Toast.LENGTH_SHORT).show();
                        return;
                    } catch (Exception e) {
                        Toast.makeText(this.activity, Localizer.translate("Backup nahi ban paya", "Backup failed") + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            default:
                Uri restoreUri = (Uri) result;
                if (restoreUri != null) {
                    try {
                        InputStream inputStream = this.activity.getContentResolver().openInputStream(restoreUri);
                        Intrinsics.checkNotNull(inputStream);
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, Charsets.UTF_8), 8192);
                        String fileContent;
                        try {
                            fileContent = TextStreamsKt.readText(bufferedReader);
                        } catch (Throwable readError) {
                            try {
                                throw readError;
                            } finally {
                                CloseableKt.closeFinally(bufferedReader, readError);
                            }
                        }
                        CloseableKt.closeFinally(bufferedReader, null);
                        // The whole file is read into memory before parsing; a file that is not
                        // valid JSON throws here and lands in the restore-failed toast.
                        JSONObject backupJson = new JSONObject(fileContent);
                        
                        // Controllo integrità in entrata
                        if (!Intrinsics.areEqual(backupJson.optString("app"), "8xInsta")) {
                            throw new Exception(Localizer.translate("Ye 8xInsta backup nahi hai", "Not an 8xInsta backup"));
                        }
                        
                        JSONObject settingsToRestore = backupJson.optJSONObject("settings");
                        if (settingsToRestore != null) {
                            // applico i settings ripristinati
                            FeatureFlags.applySettings(this.activity, settingsToRestore);
                        }
                        JSONArray reelsToRestore = backupJson.optJSONArray("reels");
                        // Stays 0 when the backup has no reels array, so the toast then reports 0
                        // reels even though settings may have been restored.
                        int restoredCount = 0;
                        if (reelsToRestore != null) {
                            // ripristino i reel salvati nel backup
                            restoredCount = new ReelCache(this.activity).updateFlags(reelsToRestore);
                        }
                        Toast.makeText(this.activity, Localizer.translate("Restore ho gaya ✓ (" + restoredCount + " reels)", "Restored ✓ (" + restoredCount + " reels)"), Toast.LENGTH_LONG).show();
                        // Runs only after both restore steps finished without an exception.
                        this.activity.openSettingsPage("backup");
                        return;
                    } catch (Exception e) {
                        Toast.makeText(this.activity, Localizer.translate("Restore nahi hua", "Restore failed") + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
        }
    }
}
