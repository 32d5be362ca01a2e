package unnamed;

/**
 * Holds fixed integer identifiers under the names of XML resource files. The class is final and
 * has only static constants.
 */
public final class XmlResources {

    public static final int file_paths = 2131951616;
    public static final int preferences_bills = 2131951617;
    public static final int preferences_data = 2131951618;
    public static final int preferences_general = 2131951619;
    public static final int searchable_bills = 2131951621;
    public static final int widget_bill_info = 2131951624;
    public static final int widget_bills_overview_info = 2131951625;
}
