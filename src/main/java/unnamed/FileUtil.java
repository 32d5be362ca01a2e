package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copy and delete helpers for backups, attachments and imports.
 */
public class FileUtil {

    /**
     * Deletes one file or empty directory; false when it is still there.
     */
    public static boolean deleteFile(File file) {
        return file == null || !file.exists() || file.delete();
    }

    /**
     * Deletes a directory with all it holds (or a plain file). A missing one counts as deleted.
     */
    public static boolean deleteDirectory(File dir) throws IOException {
        if (!dir.exists()) {
            return true;
        }
        cleanDirectory(dir);
        if (!dir.delete()) {
            throw new IOException("Unable to delete " + dir);
        }
        return true;
    }

    /**
     * Deletes everything inside a directory and keeps the directory.
     */
    public static void cleanDirectory(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteDirectory(file);
            } else if (!file.delete()) {
                throw new IOException("Unable to delete " + file);
            }
        }
    }

    /**
     * Copies src over dst, creating dst's folder. preserveFileDate copies the modification time too.
     */
    public static void copyFile(File src, File dst, boolean preserveFileDate) throws IOException {
        if (src.getCanonicalPath().equals(dst.getCanonicalPath())) {
            return;
        }
        File parent = dst.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Unable to create " + parent);
        }
        OutputStream out = new FileOutputStream(dst);
        try {
            copyFile(src, out);
        } finally {
            out.close();
        }
        if (preserveFileDate) {
            dst.setLastModified(src.lastModified());
        }
    }

    public static void copyFileToDirectory(File src, File dir) throws IOException {
        copyFile(src, new File(dir, src.getName()), true);
    }

    /**
     * Writes the file's bytes to out and leaves out open.
     */
    public static void copyFile(File src, OutputStream out) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            copy(in, out);
        } finally {
            in.close();
        }
    }

    /**
     * Writes the stream to dst and closes the stream.
     */
    public static void copyStream(InputStream in, File dst) throws IOException {
        try {
            File parent = dst.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Unable to create " + parent);
            }
            OutputStream out = new FileOutputStream(dst);
            try {
                copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public static long getFileSize(File file) {
        return file.length();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
