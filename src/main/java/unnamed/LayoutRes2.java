/*
 * Holds layout resource ids as int constants. The values are plain literals rather than references
 * to R, so nothing here changes them when resources change. Two fields are initialized where they
 * are declared and the rest in the static block.
 */
package unnamed;

public final class LayoutRes2 {
    /**
     * Fields initialized with a literal where they are declared, like this one, are compile-time
     * constants. The compiler inlines them into classes that use them, and they can serve as
     * switch case labels.
     */
    public static final int backup_restore = 2131558401;
    /**
     * Blank finals such as this one are assigned in the static block. They are not constant
     * expressions, so they cannot be used as case labels.
     */
    public static final int bill_detail;
    public static final int bill_list;
    public static final int bill_list_action;
    public static final int bill_list_cal;
    public static final int bill_report_categorywise;
    public static final int bill_report_list;
    public static final int bill_report_periodwise;
    public static final int bill_search_menu;
    public static final int cat_detail;
    public static final int cat_list;
    public static final int cat_list_action;
    public static final int cat_list_detail;
    public static final int contact_list_action;

    public static final int dashboard_activity = 2131558415;
    public static final int drawer_main;
    public static final int drawer_main_email;
    public static final int inst_edit;
    public static final int recurbill_conf_list;
    public static final int recurbill_conf_list_twopane;
    public static final int recurbill_detail;
    public static final int recurbill_list;

    static {
        drawer_main = 2131558417;
        drawer_main_email = 2131558418;
        recurbill_list = 2131558423;
        bill_list = 2131558403;
        bill_report_list = 2131558407;
        bill_report_periodwise = 2131558408;
        bill_report_categorywise = 2131558406;
        cat_list = 2131558411;
        cat_detail = 2131558410;
        bill_detail = 2131558402;
        inst_edit = 2131558419;
        recurbill_detail = 2131558422;
        recurbill_conf_list = 2131558420;
        recurbill_conf_list_twopane = 2131558421;

        bill_list_cal = 2131558405;
        bill_list_action = 2131558404;
        contact_list_action = 2131558414;
        cat_list_action = 2131558412;
        cat_list_detail = 2131558413;
        bill_search_menu = 2131558409;
    }
}
