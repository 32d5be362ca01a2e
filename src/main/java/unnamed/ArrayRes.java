/*
 * Holds named int constants, one per name, so code can refer to these lists by number instead of
 * by literal. The 28 values are all distinct and lie between 2130903040 and 2130903074, but they
 * are not declared in numeric order, so a new entry must take a number that is not already in use.
 */
package unnamed;

public final class ArrayRes {
	public final static int cat_types = 2130903050;
	
	public final static int repeat_array = 2130903065;
	public final static int recur_config_add_options = 2130903064;
	/**
	 * Each name that has a _values twin sits on the number next to its twin, as notify_days
	 * 2130903061 and notify_days_values 2130903062.
	 */
	public final static int notify_days_values =2130903062;
	public final static int notify_days = 2130903061;
	public final static int display_theme_values = 2130903052;
	public final static int cat_icons = 2130903049;
	public final static int cat_colors = 2130903048;
	public final static int bill_rpt_save = 2130903041;
	public final static int bill_rpt_remove = 2130903040;
	public final static int bkp_over_wifi = 2130903042;
	public final static int bkp_over_wifi_values = 2130903043;
	public final static int bkp_to_google_drive = 2130903044;
	public final static int bkp_to_google_drive_values = 2130903045;
	public final static int tx_photo_options = 2130903069;
	public final static int data_sync_option_values = 2130903051;
	public final static int display_themes = 2130903053;
	public final static int feature_items_pro = 2130903057;
	public final static int feature_items_multiprof = 2130903056;
	public final static int feature_items_free = 2130903055;
	public final static int import_array_dtfmts = 2130903058;
	public final static int language_labels = 2130903059;
	public final static int language_values = 2130903060;
	public final static int week_start = 2130903073;
	public final static int rpt_bills_forcast = 2130903066;
	public final static int rpt_bills_forcast_values = 2130903067;
    public final static int rpt_pdf_select_options = 2130903068;
	public final static int week_start_values = 2130903074;
}
