/*
 * Attachment kinds, each paired with a folder name string.
 */
package com.vj.bills.db.data;

public enum AttachmentType {
    BILL("bills"), TX("trans"), ACCOUNT("accts"), CONTACT("contats");
    public String folder;

    AttachmentType(String aFolder) {
        folder = aFolder;
    }
}
