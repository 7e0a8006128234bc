/*
 * Opens a database lazily through a single SQLiteHelper that is built on first use under a lock.
 * The write-ahead logging choice can be set before or after that. It is remembered and applied
 * when the helper is created, or passed straight to an existing helper. close and
 * getWritableDatabase both go through getHelper, so calling close first still builds a helper.
 */
package app.core;

import android.content.Context;

import java.io.File;

public final class SQLiteOpenHelperWrapper implements DatabaseOpener {
    public final Context context;
    public final String name;
    public final TrackInput callback;
    public final boolean useNoBackup;
    public SQLiteHelper helper;
    public boolean writeAheadLogging;
    public final Object lock;

    public SQLiteOpenHelperWrapper(Context context, String name, TrackInput callback, boolean useNoBackup) {
        this.context = context;
        this.name = name;
        this.callback = callback;
        this.useNoBackup = useNoBackup;
        this.lock = new Object();
    }

    public final SQLiteHelper getHelper() {
        SQLiteHelper sQLiteHelper;
        synchronized (this.lock) {
            if (this.helper == null) {
                Database[] databaseArr = new Database[1];
                String str = this.name;
                // A null name or a false useNoBackup passes the name through unchanged; otherwise
                // the file goes under the no-backup files directory, by absolute path.
                if (str == null || !this.useNoBackup) {
                    this.helper = new SQLiteHelper(this.context, this.name, databaseArr, this.callback);

                } else {
                    // Keep the database file out of backups.
                    this.helper = new SQLiteHelper(this.context, new File(this.context.getNoBackupFilesDir(), str).getAbsolutePath(), databaseArr, this.callback);


                }

                // Applying the saved flag here keeps a choice made before creation from being
                // lost.
                this.helper.setWriteAheadLoggingEnabled(this.writeAheadLogging);
            }
            sQLiteHelper = this.helper;
        }


        return sQLiteHelper;
    }




    @Override
    public final void setWriteAheadLoggingEnabled(boolean enabled) {
        synchronized (this.lock) {
            SQLiteHelper sQLiteHelper = this.helper;
            if (!(sQLiteHelper == null)) {
                sQLiteHelper.setWriteAheadLoggingEnabled(enabled);
            }

            // The flag is saved even when no helper exists yet, so getHelper can apply it later.
            this.writeAheadLogging = enabled;
        }
    }

    @Override
    public final void close() {
        getHelper().close();
    }

    @Override
    public final Database getWritableDatabase() {
        return getHelper().getDatabase();
    }


}
