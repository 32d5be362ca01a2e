/*
 * Path templates in String.format style, where %1$s takes a base string and %2$d an integer. For
 * example, DOCS_INST with "root" and 3 gives root/docs/inst3.
 */
package com.vj.bills.common;

public enum Location {
    DOCS("%1$s/docs"), BACKUPS("%1$s/backups"), REPORTS("%1$s/reports"), DOCS_INST("%1$s/docs/inst%2$d"), DOCS_INST_Bills("%1$s/docs/inst%2$d/bills"), DOCS_INST_Txs("%1$s/docs/inst%2$d/txs"), BILL_PIC_NAME("/billpic%1$d.jpg"),
    TX_PIC_NAME("/txpic%1$d.jpg"), OUTPUT("%1$s/output"), TMP("%1$s/tmp"),

    PROFILE_PIC_DIR_NAME("Photos"), PROFILE_PIC_NAME("/profile%1$d.jpg");

    public String path;

    Location(String aPath) {
        path = aPath;
    }

    public String getPath() {
        return path;
    }

}
