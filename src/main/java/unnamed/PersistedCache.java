/*
 * A serializable string list with a timestamp and version, saved whole through Java serialization
 * to a fixed file in the app's private files directory. store replaces the items, stamps the time,
 * bumps the version and writes the file. getItems loads from the file only while the cache is
 * invalid, checking again inside a lock so concurrent callers load once. Load and save errors are
 * swallowed and leave the fields unchanged; save errors are sent to Crashlytics.
 */
package unnamed;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import org.joda.time.LocalDateTime;

public class PersistedCache implements Serializable {
    public List<String> items;
    public LocalDateTime lastUpdated;
    public int version;

    public boolean isValid() {
        // A new instance has version 0, so it stays invalid until a load or a store succeeds.
        return items != null && lastUpdated != null && version > 0;
    }

    public final void loadFromFile(Context context) {
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            // Same file name that saveToFile writes.
            File file = new File(context.getFilesDir(), "sdf2sdfl.obj");
            fileInputStream = new FileInputStream(file);
            objectInputStream = new ObjectInputStream(fileInputStream);
            // Deserialization builds a separate object, so its fields are copied into this one.
            PersistedCache data = (PersistedCache) objectInputStream.readObject();
            this.items = data.items;
            this.version = data.version;
            this.lastUpdated = data.lastUpdated;
        } catch (Exception e) {
            getClass().getName();
            String str = "Error loading file: " + e.getMessage();
        } finally {
            // Closing the object stream also closes the file stream beneath it; the second close
            // is then harmless.
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (Exception e2) {
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e3) {
                }
            }
        }
    }

    public final void saveToFile(Context context) {
        ObjectOutputStream objectOutputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(context.getFilesDir(), "sdf2sdfl.obj");
            fileOutputStream = new FileOutputStream(file);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            // Writes this whole object, so every field, including the LocalDateTime, must be
            // serializable.
            objectOutputStream.writeObject(this);
            objectOutputStream.flush();
        } catch (Exception e) {
            try {
                // The inner catch keeps a Crashlytics failure from escaping the save.
                Crashlytics.logException(e);
            } catch (Throwable th) {
            }
        } finally {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (Exception e4) {
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e5) {
                }
            }
        }
    }

    public synchronized void store(List<String> items, Context context) {
        this.items = items;
        this.lastUpdated = DateUtils.currentDateTime();
        // Each store raises the version; the first store on a new instance takes it from 0 to 1,
        // which makes it valid.
        this.version++;
        // The file is written while the instance lock is still held.
        saveToFile(context);
    }

    public List<String> getItems(Context context) {
        if (!isValid()) {
            synchronized (this) {
                if (!isValid()) {
                    loadFromFile(context);
                }
            }
        }
        // Returns the held list itself, not a copy, or an empty list when nothing could be loaded.
        return this.items == null ? Collections.emptyList() : this.items;
    }
}
