/*
 * Stores attachment rows in the Attachment table and keeps the files on disk in step. Each row is
 * tied to an owner by an AttachmentType name and an owner id. insert writes the generated id back
 * into the passed attachment. listFor and deleteById turn rows back into TxAttachment objects
 * through fromCursor, which returns null instead of throwing on a bad row. insert and deleteById
 * report to the shared dataChangeObserver, cast to DataChangeNotifier; deleteFor sends no
 * notification.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.crashlytics.android.Crashlytics;
import com.vj.app.contract.DataChangeObserver;
import com.vj.bills.db.data.AttachmentType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AttachmentDao extends BaseDao<BillsDatabaseHelper> {
    /**
     * Columns queried for every attachment read here. fromCursor looks them up by name, so their
     * order does not matter, but each name it reads must be present or getColumnIndexOrThrow
     * fails.
     */
    public static final String[] PROJECTION = new String[] {
            "_id",
            "aFilename",
            "aMime",
            "aTypeRef",
            "aTypeId",
            "createdDate",
            "attSID",
            "attSVers",
    };

    public AttachmentDao(Context context, BillsDatabaseHelper dbHelper) {
        super(context, dbHelper, -1L);
    }

    public long insert(TxAttachment attachment) {
        ContentValues values = new ContentValues();
        values.put("aFilename", attachment.fileName);
        if (attachment.mimeType==null)
            values.putNull("aMime");
        else
            values.put("aMime", attachment.mimeType);
        // The type is stored by enum name and parsed back with valueOf. A name no longer in
        // AttachmentType makes fromCursor return null for that row.
        values.put("aTypeRef", attachment.type.name());
        values.put("aTypeId", attachment.ownerId);
        // Creation time is the insert moment in epoch milliseconds.
        values.put("createdDate", new Date().getTime());
        // SQLiteDatabase.insert returns -1 on failure, and that -1 is still stored in
        // attachment.id, sent in the notification and returned.
        attachment.id = database.insert("Attachment", null, values);
        ((DataChangeNotifier) dataChangeObserver).notifyChange(DataChangeObserver.EventType.ATTACHMENT,
                DataChangeObserver.Operation.Insert, null, attachment);
        return attachment.id;
    }

    /**
     * Lists all attachments linked to the given type and id.
     *
     * @param type   type of the owning object
     * @param typeId id of the owning object
     *
     * @return List of attachments linked to the specified object
     */
    public List<TxAttachment> listFor(AttachmentType type, long typeId) {

        // The type name is bound as the single ? argument, while the numeric id is concatenated
        // into the SQL. For example, typeId 7 ends the clause with "aTypeId = 7".
        String selection = StringUtils.concat("aTypeRef", " = ", " ? ", " AND ", "aTypeId", TextBuilders.concatLong(" = ", typeId));
        Cursor cursor = database.query("Attachment", PROJECTION, selection, new String[] { type.name() }, null, null, null);
        List<TxAttachment> list = new ArrayList<>();
        // Checking the count first keeps an empty result from reading a row that does not exist.
        // moveToFirst must run before the do-while reads.
        if(cursor.getCount()>0) {
            cursor.moveToFirst();
            do {
                TxAttachment attachment = fromCursor(cursor);
                list.add(attachment);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }


    /**
     * Maps the cursor's current row. Any failure, such as an unknown type name, a missing column
     * or a cursor not on a row, is logged and yields null. Because of this, listFor can return a
     * list containing null entries.
     */
    public final TxAttachment fromCursor(Cursor cursor) {
        TxAttachment attachment = null;
        try {
            AttachmentType type = AttachmentType.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("aTypeRef")));
            attachment = new TxAttachment(cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
                    type,
                    cursor.getLong(cursor.getColumnIndexOrThrow("aTypeId")),
                    cursor.getString(cursor.getColumnIndexOrThrow("aFilename")));
            attachment.mimeType = cursor.getString(cursor.getColumnIndexOrThrow("aMime"));
            attachment.createdDate = cursor.getLong(cursor.getColumnIndexOrThrow("createdDate"));
        } catch (Exception e) {
            // A failure inside Crashlytics itself is swallowed so that logging never breaks the
            // caller.
            try {
                Crashlytics.logException(e);
            } catch (Throwable e1) {}
            return null;
        }
        return attachment;
    }

    /**
     * Removes the owner's folder first, then its rows. It returns true only when rows were deleted
     * and the folder removal succeeded, so false does not mean nothing was removed.
     */
    public boolean deleteFor(AttachmentType type, long typeId) {
        boolean dirDeleted = false;
        try {
            // An IOException here leaves dirDeleted false, but the rows below are still deleted.
            File dir = TxAttachment.ensureOwnerFolder(context, typeId, type, false);
            dirDeleted = FileUtil.deleteDirectory(dir);
        } catch (IOException e) {
            try {
                Crashlytics.logException(e);
            } catch (Throwable e1) {}
        }
        String selection = StringUtils.concat("aTypeRef", " = ", " ? ", " AND ", "aTypeId", TextBuilders.concatLong(" = ", typeId));
        boolean success = database.delete("Attachment", selection, new String[] { type.name() }) > 0;
        return success && dirDeleted;
    }

    public boolean deleteById(long id) {
        // The row is read first so that its file name and directory are known before the row is
        // removed.
        Cursor cursor = database.query("Attachment", PROJECTION, StringUtils.concat("_id", TextBuilders.concatLong(" = ", id)), null, null, null, null);
        // With no matching row, fromCursor returns null. Nothing is deleted, yet a Delete
        // notification is still sent with a null attachment.
        cursor.moveToFirst();
        TxAttachment attachment = fromCursor(cursor);
        cursor.close();
        boolean deleted = false;

        if(attachment!=null) {
            // remove file if exists
            try {
                File dir = attachment.getDirectory(context, false);
                boolean dirExists = dir.exists();
                if(dirExists) {
                    File attachmentFile = new File(dir, attachment.fileName);
                    // A missing file is not treated as an error, and the result of File.delete is
                    // not checked; the row is deleted either way.
                    if(attachmentFile.exists())
                        attachmentFile.delete();
                }
                String where = TextBuilders.newBuilderOf("_id = ").append(attachment.id).toString();
                int count = database.delete("Attachment", where, null);
                deleted = count > 0;
            } catch (IOException e) {
                try {
                    Crashlytics.logException(e);
                } catch (Throwable e1) {}
            }
        }

        ((DataChangeNotifier) dataChangeObserver).notifyChange(DataChangeObserver.EventType.ATTACHMENT,
                DataChangeObserver.Operation.Delete, null, attachment);
        return deleted;
    }

    public int countFor(AttachmentType type, long typeId) {
        String sql = StringUtils.concat(" SELECT ", " count (_id) AS ", "someAliseCol", " FROM ",
                "Attachment", " WHERE ", "aTypeRef", " = ", " ? ",
                " AND ", "aTypeId", TextBuilders.concatLong(" = ", typeId));
        // The count is read back through the same alias name used in the SQL; the type name is
        // bound as the argument.
        return queryIntWithArgs(sql, "someAliseCol", new String[]{type.name()});
    }
}
