/*
 * The restore runs as a background task whose Boolean result goes to onSuccess, which maps TRUE to
 * the callback's onComplete and anything else to onSuccess2. doInBackground follows a fixed order:
 * it unpacks the zip into an emptied tmp folder, decrypts each database beside it, and checks
 * schema versions. Only after that check does it close the live database, delete its files, copy
 * the restored ones in and clear the component cache, then restore preferences and docs. A failure
 * before the live database is closed leaves the app's data untouched, and any exception is logged
 * and becomes FALSE.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.crashlytics.android.Crashlytics;
import com.vj.bills.common.Location;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.lingala.zip4j.ZipFile;

import roboguice.RoboGuice;

/**
 * Restores a backup written by BackupTask: the zip in the backups folder is unpacked into the tmp
 * folder, its databases are decrypted over the app's database files, the preferences map replaces
 * the stored preferences and the docs folder is copied back.
 */
public class RestoreTask extends BackgroundTask {
    /**
     * Cast to AppSettings in restorePreferences, so the injected binding must be that class or the
     * cast throws.
     */
    @Inject
    public ValueHolder preferences;
    public String backupName;
    public TaskCallback callback;

    /**
     * str is the file name of the zip inside the backups folder, not a path.
     */
    public RestoreTask(Context context, String str, TaskCallback taskCallback) {
        super(context);
        this.backupName = str;
        this.callback = taskCallback;
    }

    @Override // unnamed.BackgroundTask
    public Object doInBackground() throws Exception {
        String str = this.backupName;
        // A null, empty or whitespace-only name is reported through onFailure and also returns
        // FALSE.
        if (str == null || str.trim().length() == 0) {
            this.callback.onFailure(new RuntimeException(TextBuilders.newBuilderOf("Empty backup file name: ").append(this.backupName).toString()));
            return Boolean.FALSE;
        }
        try {
            File docsDir = AppUtils.getStorageDir(this.context, Location.DOCS, -1L);
            File backupsDir = AppUtils.getStorageDir(this.context, Location.BACKUPS, -1L);
            File tmpDir = AppUtils.getStorageDir(this.context, Location.TMP, -1L);
            File file = new File(backupsDir, str);
            // A missing zip returns FALSE before tmp or any database is touched.
            if (!file.exists()) {
                return Boolean.FALSE;
            }
            // Emptying tmp first keeps files left by an earlier run out of this restore.
            FileUtil.cleanDirectory(tmpDir);
            new ZipFile(file).extractAll(tmpDir.getAbsolutePath());

            // Only the parent of the database path is used, giving the app's database folder.
            File dbDir = this.context.getDatabasePath("xxxxxxxaaaoooo").getParentFile();
            File[] dbFiles = new File(tmpDir, "databases").listFiles();
            // listFiles gives null when the zip has no databases folder, so the restore stops
            // before any live file changes.
            if (dbFiles == null || dbFiles.length == 0) {
                return Boolean.FALSE;
            }
            // Each decrypted copy lands in the root of tmp under the same name, and those copies,
            // not the originals under databases, are what gets installed below.
            for (File dbFile : dbFiles) {
                decryptCopy(dbFile, new File(tmpDir, dbFile.getName()));
            }
            // A database of a newer schema than the installed one cannot be opened by this
            // version, while an older one is upgraded when the app opens it.
            File restoredDb = new File(tmpDir, "xxxxxxxaaaoooo");
            File currentDb = new File(dbDir, "xxxxxxxaaaoooo");
            // With no current database the version check is skipped. Restored version 4 over
            // current 5 passes, but restored 6 over current 5 fails and tmp is emptied.
            if (!restoredDb.exists() || (currentDb.exists() && getVersion(restoredDb) > getVersion(currentDb))) {
                FileUtil.cleanDirectory(tmpDir);
                return Boolean.FALSE;
            }
            // The open database is closed and its files removed, so no connection or journal of
            // the replaced data is left beside the restored files.
            AppComponent2 component = RoboGuice.getInjector(this.context).getInstance(AppComponent2.class);
            DatabaseMigration helper = component.getDatabaseMigration();
            helper.close();
            // Drops the helper's reference to the database that was just closed.
            helper.writableDb = null;
            // Creates the folder when the app has no database yet, so the copies below have a
            // target.
            dbDir.mkdirs();
            File[] oldFiles = dbDir.listFiles();
            for (File oldFile : oldFiles == null ? new File[0] : oldFiles) {
                // Matching on the database name also removes its -journal, -wal and -shm side
                // files, which SQLite names after the database.
                if (oldFile.isFile() && oldFile.getName().contains("xxxxxxxaaaoooo")) {
                    oldFile.delete();
                }
            }
            for (File dbFile : dbFiles) {
                FileUtil.copyFile(new File(tmpDir, dbFile.getName()), new File(dbDir, dbFile.getName()), false);
            }
            component.clearCache();

            File prefFile = new File(tmpDir, this.context.getString(R.string.bkp_pref_file));
            if (prefFile.exists()) {
                restorePreferences(prefFile);
            }
            File docsBackup = new File(tmpDir, docsDir.getName());
            if (docsBackup.isDirectory()) {
                copyDirectory(docsBackup, docsDir);
            }
            FileUtil.cleanDirectory(tmpDir);
            return Boolean.TRUE;
        } catch (Exception e) {
            // Logging is guarded so that a failure inside Crashlytics still lets the task return
            // FALSE.
            try {
                Crashlytics.logException(e);
            } catch (Throwable t) {
            }
            return Boolean.FALSE;
        }
    }

    @Override // unnamed.BackgroundTask
    public void onSuccess(Object result) throws Exception {
        Boolean bool = (Boolean) result;
        // null and FALSE both go to onSuccess2.
        if (bool != null && bool.booleanValue()) {
            this.callback.onComplete();
        } else {
            this.callback.onSuccess2();
        }
    }

    /**
     * Opens read-only so the check cannot change the file, and returns SQLite's user_version. A
     * file that is not a database throws here, which doInBackground turns into FALSE.
     */
    public static int getVersion(File dbFile) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return db.getVersion();
        } finally {
            db.close();
        }
    }

    /**
     * BackupTask zips the plain file when encryption fails, so a file that already starts with
     * the SQLite header is copied as it is.
     */
    public final void decryptCopy(File source, File target) throws Exception {
        // A single read may return fewer than 16 bytes, and such a file is then treated as
        // encrypted. The SQLite header is 16 bytes, of which the first 15 are compared.
        byte[] header = new byte[16];
        int read;
        InputStream in = new FileInputStream(source);
        try {
            read = in.read(header);
        } finally {
            in.close();
        }
        if (read == 16 && new String(header, StandardCharsets.US_ASCII).startsWith("SQLite format 3")) {
            FileUtil.copyFile(source, target, false);
            return;
        }
        // AES needs a key of 16, 24 or 32 bytes, so init throws unless the UTF-8 text has one of
        // those lengths.
        SecretKeySpec secretKeySpec = new SecretKeySpec("<backup-aes-key>".getBytes(StandardCharsets.UTF_8), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        // Closing the cipher stream also closes the file stream it wraps.
        InputStream cipherIn = new CipherInputStream(new FileInputStream(source), cipher);
        try {
            FileUtil.copyStream(cipherIn, target);
        } finally {
            cipherIn.close();
        }
    }

    @SuppressWarnings("unchecked")
    public final void restorePreferences(File prefFile) throws IOException, ClassNotFoundException {
        Map<String, ?> map;
        ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(prefFile));
        try {
            // A file that holds something other than a Map throws ClassCastException here, and the
            // restore ends with FALSE.
            map = (Map<String, ?>) objectInputStream.readObject();
        } finally {
            objectInputStream.close();
        }
        SharedPreferences.Editor editor = ((AppSettings) this.preferences).getPreferences().edit();
        // Clearing first removes keys that the backup lacks. Values of any type not handled below
        // are dropped.
        editor.clear();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(entry.getKey(), (Float) value);
            } else if (value instanceof String) {
                editor.putString(entry.getKey(), (String) value);
            } else if (value instanceof Set) {
                // The set is assumed to hold only strings.
                editor.putStringSet(entry.getKey(), (Set<String>) value);
            }
        }
        editor.commit();
    }

    /**
     * Merges recursively: files already in the target that are not in the source stay, since
     * nothing here deletes.
     */
    public static void copyDirectory(File source, File target) throws IOException {
        target.mkdirs();
        File[] files = source.listFiles();
        // listFiles returns null for a non-directory or on an I/O error.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                copyDirectory(file, new File(target, file.getName()));
            } else {
                FileUtil.copyFileToDirectory(file, target);
            }
        }
    }
}
