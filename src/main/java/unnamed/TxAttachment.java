/*
 * Serializable description of a file attached to an owner id, holding its attachment type, mime
 * type, file name, size and creation date. getDirectory and getFile both resolve the owner's
 * folder through ensureOwnerFolder, which builds the path documents root, then type folder, then
 * owner id, and can optionally create it.
 */
package unnamed;

import android.content.Context;

import com.vj.bills.common.Location;
import com.vj.bills.db.data.AttachmentType;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public class TxAttachment implements Serializable {

    public long id;
    public long ownerId;
    public AttachmentType type;
    public String mimeType, fileName;
    public long sizeBytes;
    public long createdDate;

    public TxAttachment(AttachmentType type, long txId, String fileName) {
        // Without an explicit id, -1 is used.
        id = -1;
        this.type = type;
        ownerId = txId;
        this.fileName = fileName;
    }

    public TxAttachment(long id, AttachmentType type, long txId, String fileName) {
        this.id = id;
        this.type = type;
        this.ownerId = txId;
        this.fileName = fileName;
    }

    /**
     * Example: 1234.5 with " MB" gives "1,234.50 MB".
     */
    public final String formatAmount(double sizeInMb, String units) {
        return StringUtils.concat(AmountUtils.format(sizeInMb, "###,##0.00"), units);
    }

    public boolean isImage() {
        // A null mime type counts as not an image.
        return mimeType != null && mimeType.startsWith("image/");
    }

    public File getDirectory(Context ctx, boolean create) throws IOException {
        return ensureOwnerFolder(ctx, ownerId, type, create);
    }

    public File getFile(Context ctx, boolean create) throws IOException {
        File f = ensureOwnerFolder(ctx, ownerId, type, create);
        return new File(f, fileName);
    }

    public static File ensureOwnerFolder(Context ctx, long txId, AttachmentType type, boolean create) throws IOException {
        // Owner ids below 1, such as -1, and a null type are rejected before any path is built.
        if (txId < 1 || type == null) {
            throw new IOException(txId + " had incorrect attachment Type: " + type);
        }

        File f = AppUtils.getStorageDir(ctx, Location.DOCS, -1);              // root
        f = new File(f, type.folder);
        f = new File(f, String.valueOf(txId));

        // An existing but unwritable folder also triggers mkdirs. That call returns false for an
        // existing folder, so it ends in the IOException.
        if (create && (!f.exists() || !f.canWrite())) {
            if (!f.mkdirs()) {
                throw new IOException(TextBuilders.newBuilderOf("Unable to create folder: ").append(f.getAbsolutePath()).toString());
            }
        }

        return f;
    }

}
