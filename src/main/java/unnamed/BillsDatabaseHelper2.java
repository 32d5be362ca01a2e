/*
 * Builds the SQLite tables for bills, their label links and attachments, and moves each bill's old
 * picture into the attachment table and attachment storage. createBillsTable makes Bills, then the
 * bill and transaction label link tables and Attachment. migratePictureNames reads each bill that
 * still has a picture name and finds its file in the instance's bill folder through
 * getInstanceFile. It then inserts an Attachment row through saveAttachment and copies the file to
 * the place that row names. A failure on one bill is logged and the loop moves on to the next.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.crashlytics.android.Crashlytics;
import com.vj.bills.common.Location;
import com.vj.bills.db.data.AttachmentType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Creates the bill tables and moves bill pictures to attachments.
 */
public class BillsDatabaseHelper2 {

    /**
     * Old picture column that migratePictureNames reads bill pictures from.
     */
    public String picNameColumn = "bPicName";
    
	// bill tables
	/**
	 * Create attachment table.
	 */
	public final void createAttachmentTable(SQLiteDatabase db) {
		db.execSQL(StringUtils.concat("create table Attachment", " (", 
				"_id", " integer primary key autoincrement, ", 
				"aTypeRef", " TEXT not null, ",
				"aTypeId", " INTEGER not null, ",
				"aFilename", " TEXT not null, ",
				"aMime", " TEXT, ",
				"createdDate", " INTEGER, ",
				"attSID", " TEXT, ",
				"attSVers", " INTEGER) "));
	}	
	
	public void createBillLabelTable(SQLiteDatabase db) {
		// Link rows are removed along with their bill or label through ON DELETE CASCADE, when
		// SQLite foreign keys are enabled.
		db.execSQL(StringUtils.concat("create table ", "BillLabel", " (",
				"_id", " integer primary key autoincrement, ", "labBillId",
				" INTEGER REFERENCES ", "Bills", " (_id) ON DELETE CASCADE, ", "labLableId",
				"  INTEGER REFERENCES ", "label", " (_id) ON DELETE CASCADE )"));
	}	
	
	public void createBillsTable(SQLiteDatabase db) {
		// Dates are INTEGER columns, and bills reference their contact and instance with ON DELETE
		// CASCADE.
		db.execSQL(StringUtils.concat(
				"create table Bills", " (",
				"_id", " integer primary key autoincrement, ", 
				"bAmt",
				" REAL, ", "bTaxAmt", " REAL, ", "bCatId",
				" integer, ", "bCurrId",
				" INTEGER, ", "bDetail",
				" TEXT, ", "bBillDt",
				" INTEGER, ", "bDueDt",
				" INTEGER, ", "bNotifyDs",
				" integer default 0, ", "bispaid",
				" INTEGER, ", "bContId",
				" integer REFERENCES ", "contact", " (_id) ON DELETE CASCADE, ",
				"bRecurId", " INTEGER, ",
				"bInstId",
				" integer REFERENCES ", "instance", " (_id) ON DELETE CASCADE, ",
				"bSid",
				" TEXT, ", 
				"bUpdated", " integer, ",
				"bDeleted", " integer, ",
				"bSync",
				" TEXT) "));
		// The label link and attachment tables are created together with Bills.
		createBillLabelTable(db);
		createTxLabelTable(db);
		createAttachmentTable(db);
	}
	public void createTxLabelTable(SQLiteDatabase db) {
		db.execSQL(StringUtils.concat("create table txLabel", " (",
				"_id", " integer primary key autoincrement, ", "txLabel_txId",
				" INTEGER REFERENCES ", "tx", " (_id) ON DELETE CASCADE, ", "txLabel_labId",
				"  INTEGER REFERENCES ", "label", " (_id) ON DELETE CASCADE )"));
	}

	/**
	 * Silently drop a table.
	 */
	public static void dropTable(SQLiteDatabase db, String name) {
		// Any failure, such as a table that does not exist, is logged and ignored, so the caller
		// goes on.
		try{
			 db.execSQL("drop table " + name);
		} catch(Exception ex){
			try { Crashlytics.logException(ex); } catch (Throwable ignored) { }
		}	
	}
	
	public void migratePictureNames(SQLiteDatabase db, Context activity) {
	    Cursor cur = db.rawQuery(StringUtils.concat(" SELECT ", "_id", ", ",
	    		picNameColumn, ", ",
	    		"bInstId", " FROM ", "Bills", " WHERE ", 
	    			picNameColumn, " Is NOT null "), null);
	    // Walks every row whose picture name is not null, one bill at a time.
	    boolean hh = cur.moveToFirst();
	    while(hh){
	    	long id = cur.getLong(cur.getColumnIndex("_id"));
	    	long instaId = cur.getLong(cur.getColumnIndex("bInstId"));
	    	String fileName = cur.getString(cur.getColumnIndex(picNameColumn));
	    	// A null file means the storage folder could not be obtained, so that bill is skipped.
	    	File file = getInstanceFile(instaId, Location.DOCS_INST_Bills, activity, fileName);
	    	if(file != null){
	    		try {
	    			// A missing file is thrown to the catch below, so it is logged and the bill
	    			// gets no attachment.
	    			if (!file.exists()){
	    				throw new FileNotFoundException(file.getAbsolutePath() + ", not exists.");
	    			}
	    			// Only the part after the first slash is kept as the attachment name, e.g.
	    			// 12/pic.jpg becomes pic.jpg.
	    			int pathPos = fileName.indexOf("/");
	    			if(pathPos >= 0)
	    				fileName = fileName.substring(pathPos + 1);
	    			// The saved attachment yields the destination file, so the row is inserted
	    			// before the copy.
	    			TxAttachment att = saveAttachment(db, AttachmentType.BILL, id, fileName, file);
	    			File dest = att.getFile(activity, true);
	    			FileUtil.copyFile(file, dest, true);
	    		} catch (Exception e) {
	    			try { Crashlytics.logException(e); } catch (Throwable ignored) { }
	    		}
	    	}
	    	hh = cur.moveToNext();
	    }	    
	    cur.close();
	}
	
	public final TxAttachment saveAttachment(SQLiteDatabase db, AttachmentType type, long refId, String fileName, File file){
		// The MIME type comes from the lower-cased file extension, e.g. jpg gives image/jpeg. An
		// unknown extension leaves it null.
		String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		String mimeType = mime.getMimeTypeFromExtension(ext.toLowerCase());
		TxAttachment att = new TxAttachment(type, refId, fileName);
		att.mimeType = mimeType;
        ContentValues ct = new ContentValues();
        ct.put("aMime", att.mimeType);
        ct.put("aFilename", att.fileName);
        ct.put("aTypeRef", att.type.name());
        ct.put("aTypeId", att.ownerId);
        // createdDate takes the source file's last-modified time in milliseconds.
        ct.put("createdDate", file.lastModified());
        att.id = db.insert("Attachment", null, ct);
        return att;
	}

	public final File getInstanceFile(long instaId, Location path, Context activity, String fileName) {
		File dir = null;
		try {
			// A storage error returns null, which makes migratePictureNames skip the bill.
			dir = AppUtils.getStorageDir(activity, path, instaId);
		} catch (IOException e) {
			try { Crashlytics.logException(e);	} 
	    	catch (Throwable ignored) { }
			return null;
		}
		// The name is appended straight to the folder path, with no separator added between them.
		String file = StringUtils.concat(dir.getAbsolutePath(), fileName);
		return new File(file);
	}	
}
