/*
 * Collects public static final int view ids in two groups: the first holds values written as int
 * literals, and the second copies each value from the same-named field of the imported R.id class.
 * Nothing runs here beyond static field initialization, and there are no methods or mutable state,
 * so callers simply read ViewIds.name wherever an int id is needed. Java inlines the literal
 * fields into each caller at compile time, so changing one of those numbers takes effect only once
 * the callers are recompiled, while the R.id copies follow the generated class. Some screens draw
 * their ids from both groups, and a change to one group leaves the other as it was.
 */
package unnamed;

import com.vj.moneya.R;

// Class to handle the ids in the FindViewById()
public final class ViewIds {

    //////////////////////////////////////
    /////// Ids with fixed values
    //////////////////////////////////////

	public static final int accessibility_action_clickable_span = 2131296267;
	/**
	 * The 32 accessibility_custom_action fields, suffixes 0 through 31, fill the unbroken run
	 * 2131296268 to 2131296299, starting one above accessibility_action_clickable_span. Their
	 * values follow the suffix read as text, not as a number: _0 is 2131296268, _1 is 2131296269,
	 * and _10 comes next at 2131296270. So accessibility_custom_action_0 + n reaches the intended
	 * field only for n of 0 and 1, and code that walks these ids has to list the fields by name
	 * instead of adding to the first value.
	 */
	public static final int accessibility_custom_action_0 = 2131296268;
	public static final int accessibility_custom_action_1 = 2131296269;
	/**
	 * _10 to _19 take 2131296270 to 2131296279 and sit between _1 and _2, because "10" sorts
	 * before "2" when compared character by character; the declaration order here matches that
	 * value order.
	 */
	public static final int accessibility_custom_action_10 = 2131296270;
	public static final int accessibility_custom_action_11 = 2131296271;
	public static final int accessibility_custom_action_12 = 2131296272;
	public static final int accessibility_custom_action_13 = 2131296273;
	public static final int accessibility_custom_action_14 = 2131296274;
	public static final int accessibility_custom_action_15 = 2131296275;
	public static final int accessibility_custom_action_16 = 2131296276;
	public static final int accessibility_custom_action_17 = 2131296277;
	public static final int accessibility_custom_action_18 = 2131296278;
	public static final int accessibility_custom_action_19 = 2131296279;
	/**
	 * _2 = 2131296280 lands just after _19 = 2131296279. The same text ordering puts _3
	 * (2131296291) right after _29 and _4 (2131296294) right after _31, and _5 to _9 then run one
	 * apart up to 2131296299.
	 */
	public static final int accessibility_custom_action_2 = 2131296280;
	public static final int accessibility_custom_action_20 = 2131296281;
	public static final int accessibility_custom_action_21 = 2131296282;
	public static final int accessibility_custom_action_22 = 2131296283;
	public static final int accessibility_custom_action_23 = 2131296284;
	public static final int accessibility_custom_action_24 = 2131296285;
	public static final int accessibility_custom_action_25 = 2131296286;
	public static final int accessibility_custom_action_26 = 2131296287;
	public static final int accessibility_custom_action_27 = 2131296288;
	public static final int accessibility_custom_action_28 = 2131296289;
	public static final int accessibility_custom_action_29 = 2131296290;
	public static final int accessibility_custom_action_3 = 2131296291;
	public static final int accessibility_custom_action_30 = 2131296292;
	public static final int accessibility_custom_action_31 = 2131296293;
	public static final int accessibility_custom_action_4 = 2131296294;
	public static final int accessibility_custom_action_5 = 2131296295;
	public static final int accessibility_custom_action_6 = 2131296296;
	public static final int accessibility_custom_action_7 = 2131296297;
	public static final int accessibility_custom_action_8 = 2131296298;
	public static final int accessibility_custom_action_9 = 2131296299;
	/**
	 * action0 = 2131296320 follows accessibility_custom_action_9 = 2131296299, so no literal in
	 * this group uses the 20 values 2131296300 to 2131296319; whether an R.id copy below holds one
	 * of them depends on the generated class, not on this listing.
	 */
	public static final int action0 = 2131296320;
	public static final int action_bar = 2131296321;
	/**
	 * The action_bar fields run one apart from 2131296321 to 2131296327, and action_container
	 * through action_text continue to 2131296337 with no gap, in the same order as declared.
	 */
	public static final int action_bar_activity_content = 2131296322;
	public static final int action_bar_container = 2131296323;
	public static final int action_bar_root = 2131296324;
	public static final int action_bar_spinner = 2131296325;
	public static final int action_bar_subtitle = 2131296326;
	public static final int action_bar_title = 2131296327;
	public static final int action_container = 2131296328;
	public static final int action_context_bar = 2131296329;
	public static final int action_divider = 2131296330;
	public static final int action_image = 2131296331;
	public static final int action_menu_divider = 2131296332;
	public static final int action_menu_presenter = 2131296333;
	public static final int action_mode_bar = 2131296334;
	public static final int action_mode_bar_stub = 2131296335;
	public static final int action_mode_close_button = 2131296336;
	public static final int action_text = 2131296337;
	/**
	 * actionbarLayoutTitle = 2131296338 comes after action_text = 2131296337 even though both
	 * begin with "action": the underscore sorts before the letter b in character order, and the
	 * values here follow that order.
	 */
	public static final int actionbarLayoutTitle = 2131296338;
	public static final int actions = 2131296339;
	public static final int activity_chooser_view_content = 2131296340;

	/**
	 * The blank line above marks no break in the values: add = 2131296341 is one more than
	 * activity_chooser_view_content = 2131296340, so blank lines say nothing about which ids are
	 * adjacent.
	 */
	public static final int add = 2131296341;
	public static final int adjust_height = 2131296342;
	public static final int adjust_width = 2131296343;
	public static final int alertTitle = 2131296344;
	/**
	 * always = 2131296346 skips 2131296345 after alertTitle = 2131296344. Skipped values recur
	 * throughout this group, so a value one above a field is not promised to belong to the next
	 * field here.
	 */
	public static final int always = 2131296346;
	public static final int async = 2131296352;
	/**
	 * attachment_frag_title_layout is a literal, while attachment_frag_add_file,
	 * attachment_frag_add_photo, attachment_frag_listview and attachment_frag_text_non copy R.id
	 * below; of these ids, only the R.id copies follow changes in the generated class.
	 */
	public static final int attachment_frag_title_layout = 2131296357;

	public static final int auto = 2131296363;
	/**
	 * The four avenir fields run 2131296364 to 2131296367 in name order (bold, demi, medium,
	 * regular), starting one above auto = 2131296363.
	 */
	public static final int avenir_bold = 2131296364;
	public static final int avenir_demi = 2131296365;
	public static final int avenir_medium = 2131296366;
	public static final int avenir_regular = 2131296367;
	/**
	 * backup_drive_data_frag and the backup icon and title fields take literals here, but
	 * backup_drive_button, backup_drive_button_restore, backup_drive_last_drive,
	 * backup_drive_last_local, backup_drive_last_size and backup_drive_progress come from R.id
	 * below.
	 */
	public static final int backup_drive_data_frag = 2131296370;
	public static final int backup_drive_icon = 2131296371;
	public static final int backup_drive_icon_title = 2131296372;
	public static final int backup_drive_icon_title_msg = 2131296373;
	/**
	 * backup_drive_last_icon, backup_drive_last_msg and backup_drive_last_title step by two
	 * (2131296375, 2131296377, 2131296379). No literal here covers 2131296376 or 2131296378, so
	 * backup_drive_last_icon + 1 is not backup_drive_last_msg.
	 */
	public static final int backup_drive_last_icon = 2131296375;
	public static final int backup_drive_last_msg = 2131296377;
	public static final int backup_drive_last_title = 2131296379;
	public static final int baseline = 2131296384;
	public static final int beginning = 2131296385;
	public static final int billDetailFragScroll = 2131296386;
	/**
	 * The billEdit literals here climb with gaps (2131296389, 2131296392, 2131296393), while
	 * billEditButtonNextDate, billEditCheckNotify and the other billEdit views are taken from R.id
	 * below.
	 */
	public static final int billEditCardViewRecurr = 2131296389;
	public static final int billEditImageNotify = 2131296392;
	public static final int billEditLayoutRepeatsEvery = 2131296393;

	/**
	 * bill_list_total_layout = 2131296411 is fixed here, but bill_list_total_amt,
	 * bill_list_total_rows and the paid and outstanding fields with the same prefix copy R.id, so
	 * a value change in one group leaves the other untouched.
	 */
	public static final int bill_list_total_layout = 2131296411;
	/**
	 * Each bill_pmt_amt label here has a text field of matching name in the R.id group:
	 * bill_pmt_amt_due_label with bill_pmt_amt_due_text, bill_pmt_amt_label with
	 * bill_pmt_amt_text, bill_pmt_amt_paid_label with bill_pmt_amt_paid_text. Their values
	 * 2131296428, 2131296430 and 2131296431 leave 2131296429 unused by the literals.
	 */
	public static final int bill_pmt_amt_due_label = 2131296428;
	public static final int bill_pmt_amt_label = 2131296430;
	public static final int bill_pmt_amt_paid_label = 2131296431;
	/**
	 * bill_report_layout_currency and bill_report_period_comparison_card are consecutive literals,
	 * 2131296438 and 2131296439, while bill_report_period_comparison_layout and the other
	 * bill_report_period controls are R.id copies.
	 */
	public static final int bill_report_layout_currency = 2131296438;
	public static final int bill_report_period_comparison_card = 2131296439;
	/**
	 * blocking = 2131296455 lies 15 unused values past bill_report_period_comparison_card =
	 * 2131296439; bottom follows at 2131296456.
	 */
	public static final int blocking = 2131296455;
	public static final int bottom = 2131296456;
	public static final int buttonPanel = 2131296470;
	public static final int cancel_action = 2131296474;
	/**
	 * catListRowLayout (2131296487) and catListRowTextCode (2131296488) sort before
	 * cat_list_frag_id (2131296502) because the capitals L and T have lower character codes than
	 * the underscore. The other catListRow views, such as catListRowTextName, are R.id copies.
	 */
	public static final int catListRowLayout = 2131296487;
	public static final int catListRowTextCode = 2131296488;
	public static final int cat_list_frag_id = 2131296502;
	public static final int center = 2131296506;
	/**
	 * chronometer = 2131296517 is declared ahead of checkbox = 2131296515 and checked =
	 * 2131296516, yet it holds the largest of the three. Constants with literal values do not
	 * depend on their order of declaration, so a lookup uses the value, not its place in the
	 * listing.
	 */
	public static final int chronometer = 2131296517;
	public static final int checkbox = 2131296515;
	public static final int checked = 2131296516;
	public static final int clr = 2131296520;
	/**
	 * coach_mark_image1, coach_mark_image2, coach_mark_text1 and coach_mark_text2 run 2131296522
	 * to 2131296525 by name; coach_mark1_layout, whose digit comes earlier in the name, is an R.id
	 * copy instead.
	 */
	public static final int coach_mark_image1 = 2131296522;
	public static final int coach_mark_image2 = 2131296523;
	public static final int coach_mark_text1 = 2131296524;
	public static final int coach_mark_text2 = 2131296525;
	/**
	 * collapseActionView, column and column_reverse (2131296530 to 2131296532), followed by
	 * const_e and const_pi (2131296533, 2131296534), form one unbroken run even though the names
	 * are unrelated.
	 */
	public static final int collapseActionView = 2131296530;
	public static final int column = 2131296531;
	public static final int column_reverse = 2131296532;
	public static final int const_e = 2131296533;
	public static final int const_pi = 2131296534;
	/**
	 * contactDetailsAddressLabel, contactEmailFragLabel and contactPhoneFragLabel are literal
	 * label ids spread over 2131296537, 2131296540 and 2131296553. The text and button views with
	 * matching prefixes, such as contactDetailsTextAddress, contactEmailFragText and
	 * contactPhoneFragText, are copied from R.id.
	 */
	public static final int contactDetailsAddressLabel = 2131296537;

	public static final int contactEmailFragLabel = 2131296540;

	/**
	 * contactListRowLayout = 2131296546 stands alone among the contact list row ids:
	 * contactListRowTextName, contactListRowImageEmail and the other row views come from R.id.
	 */
	public static final int contactListRowLayout = 2131296546;

	public static final int contactPhoneFragLabel = 2131296553;
	/**
	 * contact_frag_image_icon through contact_list_search_textview spread from 2131296563 to
	 * 2131296573. The three contact_list_search fields are consecutive (2131296571 to 2131296573),
	 * as are the three group_list_search fields further down (2131296752 to 2131296754).
	 */
	public static final int contact_frag_image_icon = 2131296563;
	public static final int contact_group_detail_image_contacts = 2131296565;
	public static final int contact_list_frag_id = 2131296570;
	public static final int contact_list_search_image = 2131296571;
	public static final int contact_list_search_layout = 2131296572;
	public static final int contact_list_search_textview = 2131296573;
	/**
	 * container, content, contentPanel, coordinator, custom and customPanel run one apart from
	 * 2131296576 to 2131296581.
	 */
	public static final int container = 2131296576;
	public static final int content = 2131296577;
	public static final int contentPanel = 2131296578;
	public static final int coordinator = 2131296579;
	public static final int custom = 2131296580;
	public static final int customPanel = 2131296581;
	public static final int dark = 2131296586;
	/**
	 * dashboard_card_content is fixed at 2131296590, while dashboard_card_content_chart,
	 * dashboard_card_content_text and dashboard_card_title copy R.id. The dashboard_summary labels
	 * here likewise match by name dashboard_summary_payable, dashboard_summary_receivable and
	 * dashboard_summary_total from R.id.
	 */
	public static final int dashboard_card_content = 2131296590;
	public static final int dashboard_summary_payable_label = 2131296596;
	public static final int dashboard_summary_period = 2131296597;
	public static final int dashboard_summary_period_title = 2131296598;
	public static final int dashboard_summary_receivable_label = 2131296600;
	public static final int dashboard_summary_total_label = 2131296602;
	/**
	 * Between design_navigation_view = 2131296613 and dialog_button = 2131296618, the four values
	 * 2131296614 to 2131296617 go unused by the literals.
	 */
	public static final int dec_point = 2131296604;
	public static final int decor_content_parent = 2131296605;
	public static final int default_activity_button = 2131296606;
	public static final int del = 2131296607;
	public static final int design_bottom_sheet = 2131296609;
	public static final int design_menu_item_action_area = 2131296610;
	public static final int design_menu_item_action_area_stub = 2131296611;
	public static final int design_menu_item_text = 2131296612;
	public static final int design_navigation_view = 2131296613;
	public static final int dialog_button = 2131296618;
	/**
	 * digit_0 to digit_9 run 2131296619 to 2131296628 with no gap. Because each suffix is a single
	 * character, text order and numeric order agree, so digit_n equals digit_0 + n; for example
	 * digit_7 = 2131296619 + 7 = 2131296626. pin_code_button and accessibility_custom_action do
	 * not share this property.
	 */
	public static final int digit_0 = 2131296619;
	public static final int digit_1 = 2131296620;
	public static final int digit_2 = 2131296621;
	public static final int digit_3 = 2131296622;
	public static final int digit_4 = 2131296623;
	public static final int digit_5 = 2131296624;
	public static final int digit_6 = 2131296625;
	public static final int digit_7 = 2131296626;
	public static final int digit_8 = 2131296627;
	public static final int digit_9 = 2131296628;
	/**
	 * disableHome = 2131296629 continues straight on from digit_9 = 2131296628, so digit_0 + 10
	 * gives disableHome, not another digit.
	 */
	public static final int disableHome = 2131296629;
	public static final int display = 2131296630;
	public static final int doubleRipple = 2131296631;
	public static final int down = 2131296632;
	/**
	 * edit_query = 2131296655 comes after down = 2131296632, leaving 22 values (2131296633 to
	 * 2131296654) unused by the literals.
	 */
	public static final int edit_query = 2131296655;
	public static final int end = 2131296656;
	public static final int end_padder = 2131296657;
	public static final int eq = 2131296660;
	public static final int expand_activities_button = 2131296686;
	public static final int expanded_menu = 2131296687;
	/**
	 * fab_label, feature_buy_card_compare, fill and filled climb with gaps (2131296698,
	 * 2131296700, 2131296706, 2131296709). feature_buy_card_compare is a literal, while
	 * feature_buy_button_compare and feature_buy_list_view are R.id copies.
	 */
	public static final int fab_label = 2131296698;
	public static final int feature_buy_card_compare = 2131296700;
	public static final int fill = 2131296706;
	public static final int filled = 2131296709;
	/**
	 * fixed through formula hold five values in a row, 2131296720 to 2131296724; flex_end precedes
	 * flex_start because e sorts before s.
	 */
	public static final int fixed = 2131296720;
	public static final int flex_end = 2131296721;
	public static final int flex_start = 2131296722;
	public static final int forever = 2131296723;
	public static final int formula = 2131296724;
	/**
	 * fun_cos, fun_ln, fun_log, fun_sin and fun_tan take 2131296743 to 2131296747 in name order,
	 * so fun_cos + 2 is fun_log; ln sorts before log because n is lower than o.
	 */
	public static final int fun_cos = 2131296743;
	public static final int fun_ln = 2131296744;
	public static final int fun_log = 2131296745;
	public static final int fun_sin = 2131296746;
	public static final int fun_tan = 2131296747;
	public static final int ghost_view = 2131296748;
	public static final int group_divider = 2131296749;
	/**
	 * group_list_fab_add is a literal (2131296750), while bill_list_fab_add, cat_list_fab_add and
	 * label_list_fab_add are R.id copies, so the fab ids for different lists come from different
	 * sources.
	 */
	public static final int group_list_fab_add = 2131296750;
	public static final int group_list_frag_id = 2131296751;
	public static final int group_list_search_image = 2131296752;
	public static final int group_list_search_layout = 2131296753;
	public static final int group_list_search_textview = 2131296754;
	/**
	 * home and homeAsUp are 2131296755 and 2131296756, then icon jumps to 2131296764, leaving 7
	 * values unused by the literals. The homeButton and homeInstRow fields below are R.id copies.
	 */
	public static final int home = 2131296755;
	public static final int homeAsUp = 2131296756;
	public static final int icon = 2131296764;
	public static final int icon_frame = 2131296765;
	public static final int icon_group = 2131296766;
	public static final int icon_only = 2131296767;
	public static final int ifRoom = 2131296768;
	/**
	 * image = 2131296769 is followed by info at 2131296778, a gap of 8, while icon through ifRoom
	 * above run unbroken from 2131296764 to 2131296768.
	 */
	public static final int image = 2131296769;
	public static final int info = 2131296778;
	public static final int italic = 2131296785;
	public static final int item_touch_helper_previous_elevation = 2131296786;
	public static final int keyboard_button_imageview = 2131296787;
	public static final int keyboard_button_textview = 2131296788;
	/**
	 * label_lint_icon = 2131296796 and label_list_frag_id = 2131296798 leave 2131296797 between
	 * them; label_detail_frag_icon, label_link_flexbox_layout and label_list_fab_add come from
	 * R.id.
	 */
	public static final int label_lint_icon = 2131296796;
	public static final int label_list_frag_id = 2131296798;
	public static final int labeled = 2131296799;
	public static final int largeLabel = 2131296800;
	public static final int launcher_progerss = 2131296801;
	public static final int launcher_text = 2131296802;
	/**
	 * layoutLauncherCompany and layoutLauncherMain (2131296803, 2131296804) precede layout_actions
	 * at 2131296806. The capital L sorts before the underscore, which puts the camel-case names
	 * first.
	 */
	public static final int layoutLauncherCompany = 2131296803;
	public static final int layoutLauncherMain = 2131296804;

	public static final int layout_actions = 2131296806;
	public static final int left = 2131296807;
	public static final int light = 2131296808;
	/**
	 * line1 = 2131296809 and line3 = 2131296810 are adjacent and no line2 field exists here, so
	 * line1 + 1 is line3 and the digit in the name does not serve as an index.
	 */
	public static final int line1 = 2131296809;
	public static final int line3 = 2131296810;
	public static final int listMode = 2131296811;
	public static final int list_item = 2131296813;
	public static final int lparen = 2131296814;
	public static final int marquee = 2131296815;
	public static final int masked = 2131296816;
	public static final int media_actions = 2131296817;

	/**
	 * menuBackupRestoreFromCloud, menuDashboardPeriod, menuGroupAbout, menuGroupExtra and the
	 * menuGroupTop fields are the menu ids with literals, spread from 2131296820 to 2131296846.
	 * menuBillSave, menuCatDelete and the other menu item ids copy R.id.
	 */
	public static final int menuBackupRestoreFromCloud = 2131296820;

	public static final int menuDashboardPeriod = 2131296839;

	public static final int menuGroupAbout = 2131296841;

	public static final int menuGroupExtra = 2131296843;
	/**
	 * menuGroupTop, menuGroupTop2 and menuGroupTop3 are consecutive (2131296844 to 2131296846);
	 * menuGroupTop sorts first because it is a prefix of the other two.
	 */
	public static final int menuGroupTop = 2131296844;
	public static final int menuGroupTop2 = 2131296845;
	public static final int menuGroupTop3 = 2131296846;
	/**
	 * message = 2131296864 follows menuGroupTop3 = 2131296846 after 17 unused values.
	 */
	public static final int message = 2131296864;
	public static final int middle = 2131296865;
	public static final int mini = 2131296866;
	public static final int mtrl_child_content_container = 2131296872;
	public static final int mtrl_internal_children_alpha_tag = 2131296873;
	public static final int multiply = 2131296874;
	/**
	 * navDrawerCircleImageView = 2131296878 is a literal, but navDrawerImageProfile,
	 * navDrawerTextViewName and the other navDrawer views are R.id copies.
	 */
	public static final int navDrawerCircleImageView = 2131296878;
	public static final int navigation_header_container = 2131296885;
	public static final int navigation_list_row_layout = 2131296886;
	public static final int never = 2131296887;
	public static final int none = 2131296888;
	public static final int normal = 2131296889;
	/**
	 * notification_background, notification_main_column and notification_main_column_container are
	 * 2131296893 to 2131296895, and nowrap, off and on continue the run to 2131296898.
	 */
	public static final int notification_background = 2131296893;
	public static final int notification_main_column = 2131296894;
	public static final int notification_main_column_container = 2131296895;
	public static final int nowrap = 2131296896;
	public static final int off = 2131296897;
	public static final int on = 2131296898;
	/**
	 * op_add, op_div, op_fact, op_mul, op_pow, op_sqrt and op_sub take 2131296899 to 2131296905 in
	 * name order, so op_add + 1 is op_div and op_sub comes last. An index over these values
	 * follows the alphabetical order of the names.
	 */
	public static final int op_add = 2131296899;
	public static final int op_div = 2131296900;
	public static final int op_fact = 2131296901;
	public static final int op_mul = 2131296902;
	public static final int op_pow = 2131296903;
	public static final int op_sqrt = 2131296904;
	public static final int op_sub = 2131296905;
	public static final int outline = 2131296906;
	/**
	 * pad_advanced, pad_numeric, pad_operator and pad_pager run 2131296907 to 2131296910, directly
	 * after outline at 2131296906.
	 */
	public static final int pad_advanced = 2131296907;
	public static final int pad_numeric = 2131296908;
	public static final int pad_operator = 2131296909;
	public static final int pad_pager = 2131296910;
	public static final int parallax = 2131296911;
	public static final int parentPanel = 2131296912;
	public static final int parent_matrix = 2131296913;
	public static final int pin = 2131296914;
	/**
	 * pin_code_button_0 to pin_code_button_10 fill 2131296915 to 2131296925 in the text order of
	 * the suffix: _0 is 2131296915, _1 is 2131296916, _10 is 2131296917 and _2 is 2131296918. So
	 * pin_code_button_n equals pin_code_button_0 + n only for n of 0 and 1; for _2 the offset is
	 * 3. pin_code_button_clear follows at 2131296926.
	 */
	public static final int pin_code_button_0 = 2131296915;
	public static final int pin_code_button_1 = 2131296916;
	public static final int pin_code_button_10 = 2131296917;
	public static final int pin_code_button_2 = 2131296918;
	public static final int pin_code_button_3 = 2131296919;
	public static final int pin_code_button_4 = 2131296920;
	public static final int pin_code_button_5 = 2131296921;
	public static final int pin_code_button_6 = 2131296922;
	public static final int pin_code_button_7 = 2131296923;
	public static final int pin_code_button_8 = 2131296924;
	public static final int pin_code_button_9 = 2131296925;
	public static final int pin_code_button_clear = 2131296926;
	public static final int pin_code_fingerprint_imageview = 2131296927;
	public static final int pin_code_fingerprint_textview = 2131296928;
	/**
	 * The row fields do not run from first to fourth: pin_code_first_row = 2131296929,
	 * pin_code_fourth_row = 2131296931, pin_code_second_row = 2131296938 and pin_code_third_row =
	 * 2131296940 follow the words alphabetically, so a lookup by row position must name each
	 * field.
	 */
	public static final int pin_code_first_row = 2131296929;
	public static final int pin_code_forgot_textview = 2131296930;
	public static final int pin_code_fourth_row = 2131296931;
	public static final int pin_code_gray_bar = 2131296932;
	public static final int pin_code_keyboard_button_ripple = 2131296933;
	public static final int pin_code_keyboard_view = 2131296934;
	public static final int pin_code_logo_imageview = 2131296935;
	public static final int pin_code_round = 2131296936;
	public static final int pin_code_round_view = 2131296937;
	public static final int pin_code_second_row = 2131296938;
	public static final int pin_code_step_textview = 2131296939;
	public static final int pin_code_third_row = 2131296940;
	/**
	 * progress_circular and progress_horizontal (2131296941, 2131296942) directly follow
	 * pin_code_third_row = 2131296940, and radio and rectangle continue the run to 2131296944.
	 */
	public static final int progress_circular = 2131296941;
	public static final int progress_horizontal = 2131296942;
	public static final int radio = 2131296943;
	public static final int rectangle = 2131296944;
	/**
	 * recur_link_frag_layout = 2131296966 is a literal, while recur_link_frag_button_add,
	 * recur_link_frag_cardView and the other recur_link_frag views copy R.id.
	 */
	public static final int recur_link_frag_layout = 2131296966;
	public static final int recurbill_list_frag_id = 2131296971;
	/**
	 * recycler_view is a separate field from recycle_view in the R.id group. The names differ by
	 * one letter and draw on different sources, so a caller gets whichever value it names.
	 */
	public static final int recycler_view = 2131296974;
	/**
	 * reportFrameLayoutPie and reportLayoutCurrency (2131296975, 2131296976) are literals, while
	 * reportSwitchParentCategory and reportTextViewCurrency copy R.id.
	 */
	public static final int reportFrameLayoutPie = 2131296975;
	public static final int reportLayoutCurrency = 2131296976;
	/**
	 * result = 2131296983 comes six unused values after reportLayoutCurrency. right, right_icon,
	 * right_side, rl and the five roboto fields then run unbroken to 2131296992.
	 */
	public static final int result = 2131296983;
	public static final int right = 2131296984;
	public static final int right_icon = 2131296985;
	public static final int right_side = 2131296986;
	public static final int rl = 2131296987;
	public static final int roboto_bold = 2131296988;
	public static final int roboto_light = 2131296989;
	public static final int roboto_medium = 2131296990;
	public static final int roboto_regular = 2131296991;
	public static final int roboto_thin = 2131296992;
	/**
	 * round_container, row and row_reverse are 2131296993 to 2131296995; rparen at 2131296996
	 * matches by name lparen at 2131296814.
	 */
	public static final int round_container = 2131296993;
	public static final int row = 2131296994;
	public static final int row_reverse = 2131296995;
	public static final int rparen = 2131296996;
	/**
	 * rptLayoutBarChartGroup = 2131296998 is the only rptLayout literal; rptLayoutBarChart,
	 * rptLayoutLineChart and rptLayoutPieChart copy R.id.
	 */
	public static final int rptLayoutBarChartGroup = 2131296998;
	/**
	 * sample_text2 and sample_text3 are literals (2131297006, 2131297007), while sample_text and
	 * sample_text1 are R.id copies, so the four sample_text ids come from two sources.
	 */
	public static final int sample_text2 = 2131297006;
	public static final int sample_text3 = 2131297007;
	public static final int save_image_matrix = 2131297008;
	public static final int save_non_transition_alpha = 2131297009;
	public static final int save_scale_type = 2131297010;
	public static final int screen = 2131297011;
	/**
	 * scrollIndicatorDown and scrollIndicatorUp (2131297013, 2131297014) follow screen =
	 * 2131297011, leaving 2131297012 unused by the literals; scrollable sits at 2131297017, two
	 * past scrollView.
	 */
	public static final int scrollIndicatorDown = 2131297013;
	public static final int scrollIndicatorUp = 2131297014;
	public static final int scrollView = 2131297015;
	public static final int scrollable = 2131297017;
	/**
	 * The ten search_ fields run one apart from search_badge = 2131297018 to search_voice_btn =
	 * 2131297027, and seekbar then jumps to 2131297037.
	 */
	public static final int search_badge = 2131297018;
	public static final int search_bar = 2131297019;
	public static final int search_button = 2131297020;
	public static final int search_close_btn = 2131297021;
	public static final int search_edit_frame = 2131297022;
	public static final int search_go_btn = 2131297023;
	public static final int search_mag_icon = 2131297024;
	public static final int search_plate = 2131297025;
	public static final int search_src_text = 2131297026;
	public static final int search_voice_btn = 2131297027;
	/**
	 * seekbar = 2131297037 and seekbar_value = 2131297039 leave 2131297038 between them.
	 */
	public static final int seekbar = 2131297037;
	public static final int seekbar_value = 2131297039;
	public static final int select_dialog_listview = 2131297040;
	public static final int selected = 2131297041;
	public static final int setting_content = 2131297043;
	public static final int shortcut = 2131297047;
	public static final int showCustom = 2131297048;
	public static final int showHome = 2131297049;
	public static final int showTitle = 2131297050;
	public static final int simpleRipple = 2131297051;
	public static final int smallLabel = 2131297054;
	public static final int snackbar_action = 2131297055;
	public static final int snackbar_text = 2131297056;
	/**
	 * space_around, space_between and space_evenly are 2131297059 to 2131297061, and spacer
	 * continues at 2131297062 across the blank line.
	 */
	public static final int space_around = 2131297059;
	public static final int space_between = 2131297060;
	public static final int space_evenly = 2131297061;

	public static final int spacer = 2131297062;
	public static final int spinner = 2131297063;
	public static final int split_action_bar = 2131297064;
	/**
	 * src_atop, src_in and src_over are 2131297065 to 2131297067 in name order.
	 */
	public static final int src_atop = 2131297065;
	public static final int src_in = 2131297066;
	public static final int src_over = 2131297067;
	public static final int standard = 2131297068;
	public static final int start = 2131297069;
	public static final int status_bar_latest_event_content = 2131297071;
	public static final int stretch = 2131297072;
	public static final int submenuarrow = 2131297073;
	public static final int submit_area = 2131297074;
	public static final int summaryViewLine = 2131297075;
	public static final int switchWidget = 2131297076;
	public static final int tabMode = 2131297077;
	/**
	 * The eight tag_ fields, tag_accessibility_actions through tag_unhandled_key_listeners, run
	 * 2131297079 to 2131297086 in name order.
	 */
	public static final int tag_accessibility_actions = 2131297079;
	public static final int tag_accessibility_clickable_spans = 2131297080;
	public static final int tag_accessibility_heading = 2131297081;
	public static final int tag_accessibility_pane_title = 2131297082;
	public static final int tag_screen_reader_focusable = 2131297083;
	public static final int tag_transition_group = 2131297084;
	public static final int tag_unhandled_key_event_manager = 2131297085;
	public static final int tag_unhandled_key_listeners = 2131297086;
	public static final int text = 2131297087;
	public static final int text2 = 2131297088;
	public static final int textSpacerNoButtons = 2131297089;
	public static final int textSpacerNoTitle = 2131297090;
	/**
	 * textView1 = 2131297092 leaves 2131297091 unused after textSpacerNoTitle, and textViewAmount
	 * follows at 2131297093; textViewEmpty, a similar name, is an R.id copy.
	 */
	public static final int textView1 = 2131297092;
	public static final int textViewAmount = 2131297093;
	public static final int text_input_password_toggle = 2131297095;
	/**
	 * textinput_counter, textinput_error and textinput_helper_text are 2131297096 to 2131297098,
	 * just after text_input_password_toggle = 2131297095, because the underscore after text sorts
	 * before the letter i.
	 */
	public static final int textinput_counter = 2131297096;
	public static final int textinput_error = 2131297097;
	public static final int textinput_helper_text = 2131297098;
	public static final int time = 2131297099;
	/**
	 * title = 2131297100, while titleTextView and titleTextViewSub, which start with the same
	 * word, come from R.id; title_template is 2131297104, after titleDividerNoCustom at
	 * 2131297101.
	 */
	public static final int title = 2131297100;
	public static final int titleDividerNoCustom = 2131297101;
	public static final int title_template = 2131297104;
	public static final int today_frame = 2131297105;
	public static final int top = 2131297109;
	public static final int topPanel = 2131297110;
	public static final int touch_outside = 2131297111;
	/**
	 * transition_current_scene through transition_transform run one apart from 2131297117 to
	 * 2131297121.
	 */
	public static final int transition_current_scene = 2131297117;
	public static final int transition_layout_save = 2131297118;
	public static final int transition_position = 2131297119;
	public static final int transition_scene_layoutid_cache = 2131297120;
	public static final int transition_transform = 2131297121;
	/**
	 * unchecked = 2131297149 follows transition_transform = 2131297121, leaving 27 values unused
	 * by the literals.
	 */
	public static final int unchecked = 2131297149;
	public static final int uniform = 2131297150;
	public static final int unlabeled = 2131297151;
	public static final int up = 2131297152;
	public static final int useLogo = 2131297153;
	public static final int view_offset_helper = 2131297155;
	public static final int visible = 2131297156;
	/**
	 * welcome_layout_buttons = 2131297164 is the only welcome literal; welcome_container,
	 * welcome_viewpager and the other welcome views copy R.id.
	 */
	public static final int welcome_layout_buttons = 2131297164;
	public static final int wide = 2131297169;
	/**
	 * widget_layout_summary = 2131297181 is the only widget literal; widget_button_add,
	 * widget_overview_text_title and the other widget views are R.id copies.
	 */
	public static final int widget_layout_summary = 2131297181;
	/**
	 * withText = 2131297197 follows widget_layout_summary after 15 unused values.
	 */
	public static final int withText = 2131297197;
	public static final int wrap = 2131297198;
	public static final int wrap_content = 2131297199;
	/**
	 * wrap_reverse = 2131297200 is the largest literal; this group spans from
	 * accessibility_action_clickable_span = 2131296267 up to this value.
	 */
	public static final int wrap_reverse = 2131297200;

    //////////////////////////////////////
	/////// Defined in Layout id files
	//////////////////////////////////////

	public static final int about_list_view = R.id.about_list_view;
	/**
	 * From here on, each field copies the same-named field of the imported R.id, so its value
	 * comes from that generated class rather than from this listing. If R.id no longer has the
	 * name, the declaration stops compiling, which exposes the mismatch at build time; a literal
	 * above gets no such check and keeps its number.
	 */
	public static final int about_row_image = R.id.about_row_image;
	/**
	 * As a switch case label, a literal field above always qualifies because it is a constant
	 * expression. A field in this group qualifies only when the R.id field it copies is itself a
	 * compile-time constant, which depends on how that class is generated.
	 */
	public static final int about_row_text = R.id.about_row_text;
	public static final int about_text_upgrade = R.id.about_text_upgrade;
	public static final int about_text_version = R.id.about_text_version;
	public static final int amountEditText = R.id.amountEditText;
	public static final int amountEditTextButtonExpense = R.id.amountEditTextButtonExpense;
	public static final int amountEditTextButtonIncome = R.id.amountEditTextButtonIncome;
	public static final int amountTextLabel = R.id.amountTextLabel;
	public static final int amountViewCalculator = R.id.amountViewCalculator;
	public static final int attachment_frag_add_file = R.id.attachment_frag_add_file;
	public static final int attachment_frag_add_photo = R.id.attachment_frag_add_photo;
	public static final int attachment_frag_listview = R.id.attachment_frag_listview;
	public static final int attachment_frag_text_non = R.id.attachment_frag_text_non;
	public static final int attachment_row_filename = R.id.attachment_row_filename;
	public static final int attachment_row_image = R.id.attachment_row_image;
	public static final int attachment_row_image_delete = R.id.attachment_row_image_delete;
	public static final int attachment_row_layout = R.id.attachment_row_layout;
	public static final int attachment_row_size_date = R.id.attachment_row_size_date;
	/**
	 * backup_drive_button through backup_drive_progress complete the backup ids whose data_frag,
	 * icon and title fields are literals above.
	 */
	public static final int backup_drive_button = R.id.backup_drive_button;
	public static final int backup_drive_button_restore = R.id.backup_drive_button_restore;
	public static final int backup_drive_last_drive = R.id.backup_drive_last_drive;
	public static final int backup_drive_last_local = R.id.backup_drive_last_local;
	public static final int backup_drive_last_size = R.id.backup_drive_last_size;
	public static final int backup_drive_progress = R.id.backup_drive_progress;
	/**
	 * billEditButtonNextDate through billEditTextEvery come from R.id, while
	 * billEditCardViewRecurr, billEditImageNotify and billEditLayoutRepeatsEvery are literals
	 * above. billEditLayoutRepeatsLabel here and billEditLayoutRepeatsEvery above differ only in
	 * their last word.
	 */
	public static final int billEditButtonNextDate = R.id.billEditButtonNextDate;
	public static final int billEditButtonRepeatEnd = R.id.billEditButtonRepeatEnd;
	public static final int billEditCheckNotify = R.id.billEditCheckNotify;
	public static final int billEditDueDateLabel = R.id.billEditDueDateLabel;
	public static final int billEditLayoutRepeatsLabel = R.id.billEditLayoutRepeatsLabel;
	public static final int billEditSpinnerNotify = R.id.billEditSpinnerNotify;
	public static final int billEditSpinnerRepetition = R.id.billEditSpinnerRepetition;
	public static final int billEditTextEvery = R.id.billEditTextEvery;
	/**
	 * The billListRow fields come from R.id; no billListRow literal appears in the first group.
	 */
	public static final int billListRowImagePhoto = R.id.billListRowImagePhoto;
	public static final int billListRowLayout = R.id.billListRowLayout;
	public static final int billListRowTextAmt = R.id.billListRowTextAmt;
	public static final int billListRowTextCatIcon = R.id.billListRowTextCatIcon;
	public static final int billListRowTextCategory = R.id.billListRowTextCategory;
	public static final int billListRowTextDate = R.id.billListRowTextDate;
	public static final int billListRowTextDue = R.id.billListRowTextDue;
	public static final int billListRowTextPaidTotal = R.id.billListRowTextPaidTotal;
	public static final int billListRowTextPayee = R.id.billListRowTextPayee;
	public static final int bill_detail_container = R.id.bill_detail_container;
	public static final int bill_details_view_attachments = R.id.bill_details_view_attachments;
	public static final int bill_list_fab_add = R.id.bill_list_fab_add;
	public static final int bill_list_total_amt = R.id.bill_list_total_amt;
	public static final int bill_list_total_outstanding_layout = R.id.bill_list_total_outstanding_layout;
	public static final int bill_list_total_outstanding_text = R.id.bill_list_total_outstanding_text;
	public static final int bill_list_total_paid_layout = R.id.bill_list_total_paid_layout;
	public static final int bill_list_total_paid_text = R.id.bill_list_total_paid_text;
	public static final int bill_list_total_rows = R.id.bill_list_total_rows;
	public static final int bill_list_view_payments = R.id.bill_list_view_payments;
	public static final int bill_payment_button_mark_paid = R.id.bill_payment_button_mark_paid;
	public static final int bill_payment_button_pay = R.id.bill_payment_button_pay;
	public static final int bill_payment_list = R.id.bill_payment_list;
	public static final int bill_payment_row_amount = R.id.bill_payment_row_amount;
	public static final int bill_payment_row_date = R.id.bill_payment_row_date;
	public static final int bill_payment_row_notes = R.id.bill_payment_row_notes;
	public static final int bill_payment_switch_paid = R.id.bill_payment_switch_paid;
	public static final int bill_payment_text_empty = R.id.bill_payment_text_empty;
	public static final int bill_payment_text_summary = R.id.bill_payment_text_summary;
	public static final int bill_payment_text_total = R.id.bill_payment_text_total;
	/**
	 * These bill_pmt_amt text fields match by name the label literals in the first group.
	 */
	public static final int bill_pmt_amt_due_text = R.id.bill_pmt_amt_due_text;
	public static final int bill_pmt_amt_paid_text = R.id.bill_pmt_amt_paid_text;
	public static final int bill_pmt_amt_text = R.id.bill_pmt_amt_text;
	public static final int bill_pmt_bill_label = R.id.bill_pmt_bill_label;
	public static final int bill_pmt_check_paid = R.id.bill_pmt_check_paid;
	public static final int bill_report_bar_frag = R.id.bill_report_bar_frag;
	public static final int bill_report_chart_layout = R.id.bill_report_chart_layout;
	public static final int bill_report_period_comparison_layout = R.id.bill_report_period_comparison_layout;
	public static final int bill_report_period_date_label = R.id.bill_report_period_date_label;
	public static final int bill_report_period_next = R.id.bill_report_period_next;
	public static final int bill_report_period_previous = R.id.bill_report_period_previous;
	public static final int bill_report_period_selector = R.id.bill_report_period_selector;
	public static final int bill_report_period_type_both = R.id.bill_report_period_type_both;
	public static final int bill_report_period_type_pay = R.id.bill_report_period_type_pay;
	public static final int bill_report_period_type_receive = R.id.bill_report_period_type_receive;
	public static final int bill_reports_charts_image = R.id.bill_reports_charts_image;
	public static final int bill_reports_charts_info = R.id.bill_reports_charts_info;
	public static final int bill_reports_charts_label = R.id.bill_reports_charts_label;
	public static final int bill_reports_charts_layout = R.id.bill_reports_charts_layout;
	public static final int billsListRowLabelsLayout = R.id.billsListRowLabelsLayout;
	public static final int button_expense = R.id.button_expense;
	public static final int button_income = R.id.button_income;
	public static final int calendarView = R.id.calendarView;
	/**
	 * The catDetail views copy R.id, as do the catListRow views below, except catListRowLayout and
	 * catListRowTextCode, which are literals.
	 */
	public static final int catDetailImageViewParentCat = R.id.catDetailImageViewParentCat;
	public static final int catDetailLayoutParent = R.id.catDetailLayoutParent;
	public static final int catDetailSpinnerColor = R.id.catDetailSpinnerColor;
	public static final int catDetailSpinnerParentCat = R.id.catDetailSpinnerParentCat;
	public static final int catDetailSwitchParent = R.id.catDetailSwitchParent;
	public static final int catDetailTextCode = R.id.catDetailTextCode;
	public static final int catDetailTextIcon = R.id.catDetailTextIcon;
	public static final int catDetailTextIconLabel = R.id.catDetailTextIconLabel;
	public static final int catDetailTextName = R.id.catDetailTextName;
	public static final int catListRowImageChild = R.id.catListRowImageChild;
	public static final int catListRowImageEdit = R.id.catListRowImageEdit;
	public static final int catListRowImageParent = R.id.catListRowImageParent;
	public static final int catListRowTextColor = R.id.catListRowTextColor;
	public static final int catListRowTextEntries = R.id.catListRowTextEntries;
	public static final int catListRowTextName = R.id.catListRowTextName;
	public static final int catListRowTextSystem = R.id.catListRowTextSystem;
	public static final int cat_date_edittext_category = R.id.cat_date_edittext_category;
	public static final int cat_date_edittext_date = R.id.cat_date_edittext_date;
	public static final int cat_date_edittext_today = R.id.cat_date_edittext_today;
	public static final int cat_date_edittext_today_label = R.id.cat_date_edittext_today_label;
	public static final int cat_date_imageView_icon = R.id.cat_date_imageView_icon;
	public static final int cat_detail_container = R.id.cat_detail_container;
	public static final int cat_edit_frag_details = R.id.cat_edit_frag_details;
	public static final int cat_edit_frag_icon = R.id.cat_edit_frag_icon;
	public static final int cat_list_fab_add = R.id.cat_list_fab_add;
	public static final int cat_list_search_image = R.id.cat_list_search_image;
	public static final int cat_list_search_layout = R.id.cat_list_search_layout;
	public static final int cat_list_search_textview = R.id.cat_list_search_textview;
	public static final int cgListRowTextColor = R.id.cgListRowTextColor;
	public static final int cgListRowTextEntries = R.id.cgListRowTextEntries;
	public static final int cgListRowTextName = R.id.cgListRowTextName;
	public static final int chart_legend_amount = R.id.chart_legend_amount;
	public static final int chart_legend_cat_icon = R.id.chart_legend_cat_icon;
	public static final int chart_legend_cat_name = R.id.chart_legend_cat_name;
	public static final int coach_mark1_layout = R.id.coach_mark1_layout;
	public static final int coffee_list_view = R.id.coffee_list_view;
	public static final int coffee_row_button = R.id.coffee_row_button;
	public static final int coffee_row_image = R.id.coffee_row_image;
	public static final int coffee_row_text = R.id.coffee_row_text;
	/**
	 * contactDetailSpinnerColor and contactDetailTextName start with contactDetail, while
	 * contactDetailsTextAddress starts with contactDetails, like the literal
	 * contactDetailsAddressLabel above; callers must use each name exactly as declared.
	 */
	public static final int contactDetailSpinnerColor = R.id.contactDetailSpinnerColor;
	public static final int contactDetailTextName = R.id.contactDetailTextName;
	public static final int contactDetailsTextAddress = R.id.contactDetailsTextAddress;
	public static final int contactEmailFragButton = R.id.contactEmailFragButton;
	public static final int contactEmailFragText = R.id.contactEmailFragText;
	public static final int contactListRowGroupsLayout = R.id.contactListRowGroupsLayout;
	public static final int contactListRowImageAttach = R.id.contactListRowImageAttach;
	public static final int contactListRowImageEmail = R.id.contactListRowImageEmail;
	public static final int contactListRowImagePhone = R.id.contactListRowImagePhone;
	public static final int contactListRowTextColor = R.id.contactListRowTextColor;
	public static final int contactListRowTextEntries = R.id.contactListRowTextEntries;
	public static final int contactListRowTextName = R.id.contactListRowTextName;
	public static final int contactPhoneFragImageCall = R.id.contactPhoneFragImageCall;
	public static final int contactPhoneFragImageSms = R.id.contactPhoneFragImageSms;
	public static final int contactPhoneFragImageWhatsApp = R.id.contactPhoneFragImageWhatsApp;
	public static final int contactPhoneFragText = R.id.contactPhoneFragText;
	public static final int contact_detail_frag_groups = R.id.contact_detail_frag_groups;
	public static final int contact_detail_frag_groups_add = R.id.contact_detail_frag_groups_add;
	public static final int contact_detail_frag_groups_layout = R.id.contact_detail_frag_groups_layout;
	public static final int contact_detail_frag_groups_title = R.id.contact_detail_frag_groups_title;
	public static final int contact_detail_frag_label = R.id.contact_detail_frag_label;
	public static final int contact_email_frag1 = R.id.contact_email_frag1;
	public static final int contact_email_frag2 = R.id.contact_email_frag2;
	public static final int contact_frag_image_edit = R.id.contact_frag_image_edit;
	public static final int contact_frag_name = R.id.contact_frag_name;
	public static final int contact_group_detail_layout_contacts = R.id.contact_group_detail_layout_contacts;
	public static final int contact_group_float_contact = R.id.contact_group_float_contact;
	public static final int contact_group_float_group = R.id.contact_group_float_group;
	public static final int contact_group_float_menu = R.id.contact_group_float_menu;
	public static final int contact_phone_frag1 = R.id.contact_phone_frag1;
	public static final int contact_phone_frag2 = R.id.contact_phone_frag2;
	public static final int custom_range_fragment = R.id.custom_range_fragment;
	public static final int custom_range_fragment_label = R.id.custom_range_fragment_label;
	public static final int custom_range_fragment_next = R.id.custom_range_fragment_next;
	public static final int custom_range_fragment_previous = R.id.custom_range_fragment_previous;
	public static final int dashboardTextViewCurrency = R.id.dashboardTextViewCurrency;
	public static final int dashboard_card_content_chart = R.id.dashboard_card_content_chart;
	public static final int dashboard_card_content_text = R.id.dashboard_card_content_text;
	public static final int dashboard_card_title = R.id.dashboard_card_title;
	public static final int dashboard_summary_bills_layout = R.id.dashboard_summary_bills_layout;
	public static final int dashboard_summary_payable = R.id.dashboard_summary_payable;
	public static final int dashboard_summary_receivable = R.id.dashboard_summary_receivable;
	public static final int dashboard_summary_total = R.id.dashboard_summary_total;
	public static final int denied_message = R.id.denied_message;
	public static final int details_category_frag = R.id.details_category_frag;
	public static final int details_date_frag = R.id.details_date_frag;
	public static final int details_date_frag_bill = R.id.details_date_frag_bill;
	public static final int details_date_frag_due = R.id.details_date_frag_due;
	public static final int drawerRowImg = R.id.drawerRowImg;
	public static final int drawerRowTextColor = R.id.drawerRowTextColor;
	public static final int drawerRowTextName = R.id.drawerRowTextName;
	public static final int drawer_layout = R.id.drawer_layout;
	public static final int drawer_menu_about = R.id.drawer_menu_about;
	public static final int drawer_menu_bills_calender = R.id.drawer_menu_bills_calender;
	public static final int drawer_menu_bills_list = R.id.drawer_menu_bills_list;
	public static final int drawer_menu_bills_recurring = R.id.drawer_menu_bills_recurring;
	public static final int drawer_menu_bills_upcoming = R.id.drawer_menu_bills_upcoming;
	public static final int drawer_menu_categories = R.id.drawer_menu_categories;
	public static final int drawer_menu_contacts = R.id.drawer_menu_contacts;
	public static final int drawer_menu_dashboard = R.id.drawer_menu_dashboard;
	public static final int drawer_menu_features_cloud = R.id.drawer_menu_features_cloud;
	public static final int drawer_menu_labels = R.id.drawer_menu_labels;
	public static final int drawer_menu_reports = R.id.drawer_menu_reports;
	public static final int drawer_menu_settings = R.id.drawer_menu_settings;
	public static final int feature_buy_button_compare = R.id.feature_buy_button_compare;
	public static final int feature_buy_list_view = R.id.feature_buy_list_view;
	public static final int feature_list_row_text = R.id.feature_list_row_text;
	public static final int feature_listview = R.id.feature_listview;
	public static final int feature_text_description = R.id.feature_text_description;
	public static final int features_framelayout = R.id.features_framelayout;
	public static final int filter_apply = R.id.filter_apply;
	public static final int filter_cancel = R.id.filter_cancel;
	public static final int filter_categories = R.id.filter_categories;
	public static final int filter_currencies = R.id.filter_currencies;
	public static final int filter_currencies_csvs = R.id.filter_currencies_csvs;
	public static final int filter_drawer = R.id.filter_drawer;
	public static final int filter_labels = R.id.filter_labels;
	public static final int filter_photo = R.id.filter_photo;
	public static final int filter_sort_by = R.id.filter_sort_by;
	public static final int frag_bill_list_2 = R.id.frag_bill_list_2;
	public static final int fragment_amount_edit = R.id.fragment_amount_edit;
	public static final int fragment_bill_list_total = R.id.fragment_bill_list_total;
	public static final int fragment_contact = R.id.fragment_contact;
	public static final int fragment_filter_tx = R.id.fragment_filter_tx;
	public static final int fragment_income_expense = R.id.fragment_income_expense;
	public static final int fragment_label_add = R.id.fragment_label_add;
	public static final int fragment_notes = R.id.fragment_notes;
	public static final int fragment_recur_link = R.id.fragment_recur_link;
	public static final int homeButtonCreateNew = R.id.homeButtonCreateNew;
	public static final int homeButtonExit = R.id.homeButtonExit;
	public static final int homeButtonUpgradeNow = R.id.homeButtonUpgradeNow;
	public static final int homeInstRowImage = R.id.homeInstRowImage;
	public static final int homeInstRowText = R.id.homeInstRowText;
	public static final int homeInstRowTextCurrency = R.id.homeInstRowTextCurrency;
	public static final int homeListInstances = R.id.homeListInstances;
	public static final int inst_edit_button_profile = R.id.inst_edit_button_profile;
	public static final int inst_edit_currency_spinner = R.id.inst_edit_currency_spinner;
	public static final int inst_edit_image_profile = R.id.inst_edit_image_profile;
	public static final int inst_edit_name = R.id.inst_edit_name;
	public static final int inst_imageview_currency = R.id.inst_imageview_currency;
	public static final int inst_list_text_warn_multi = R.id.inst_list_text_warn_multi;
	public static final int labelDetailSpinnerColor = R.id.labelDetailSpinnerColor;
	public static final int labelDetailTextName = R.id.labelDetailTextName;
	public static final int labelListRowTextColor = R.id.labelListRowTextColor;
	public static final int labelListRowTextEntries = R.id.labelListRowTextEntries;
	public static final int labelListRowTextName = R.id.labelListRowTextName;
	public static final int label_detail_frag_icon = R.id.label_detail_frag_icon;
	public static final int label_link_flexbox_layout = R.id.label_link_flexbox_layout;
	public static final int label_list_fab_add = R.id.label_list_fab_add;
	public static final int layoutProfileSelector = R.id.layoutProfileSelector;
	public static final int listView = R.id.listView;
	/**
	 * The menuBill, menuCat and menuContactList item ids here come from R.id, while menuGroupTop
	 * and the other menu group ids are literals above.
	 */
	public static final int menuBillChangeCurrency = R.id.menuBillChangeCurrency;
	public static final int menuBillDate = R.id.menuBillDate;
	public static final int menuBillDelete = R.id.menuBillDelete;
	public static final int menuBillListChangeCategory = R.id.menuBillListChangeCategory;
	public static final int menuBillListChangeNotification = R.id.menuBillListChangeNotification;
	public static final int menuBillListDelete = R.id.menuBillListDelete;
	public static final int menuBillListDuplicate = R.id.menuBillListDuplicate;
	public static final int menuBillListFilter = R.id.menuBillListFilter;
	public static final int menuBillPaymentsTab = R.id.menuBillPaymentsTab;
	public static final int menuBillReportCreatePDF = R.id.menuBillReportCreatePDF;
	public static final int menuBillReportList = R.id.menuBillReportList;
	public static final int menuBillSave = R.id.menuBillSave;
	public static final int menuCatDelete = R.id.menuCatDelete;
	public static final int menuCatListDelete = R.id.menuCatListDelete;
	public static final int menuCatSave = R.id.menuCatSave;
	public static final int menuCatSearch = R.id.menuCatSearch;
	public static final int menuContactListDelete = R.id.menuContactListDelete;
	public static final int menuContactListDuplicate = R.id.menuContactListDuplicate;
	public static final int menuInstSave = R.id.menuInstSave;
	public static final int menuListSortBy = R.id.menuListSortBy;
	public static final int menuRecrBillConfDelete = R.id.menuRecrBillConfDelete;
	public static final int menuRecrBillConfEdit = R.id.menuRecrBillConfEdit;
	public static final int menuRecurBillSave = R.id.menuRecurBillSave;
	public static final int menuSearchRows = R.id.menuSearchRows;
	public static final int navDrawerArrowLayout = R.id.navDrawerArrowLayout;
	public static final int navDrawerArrowTextDown = R.id.navDrawerArrowTextDown;
	public static final int navDrawerArrowTextUp = R.id.navDrawerArrowTextUp;
	public static final int navDrawerImageProfile = R.id.navDrawerImageProfile;
	public static final int navDrawerLayoutProfile = R.id.navDrawerLayoutProfile;
	public static final int navDrawerTextViewEmail = R.id.navDrawerTextViewEmail;
	public static final int navDrawerTextViewName = R.id.navDrawerTextViewName;
	public static final int nav_header_button_upgrade = R.id.nav_header_button_upgrade;
	public static final int nav_view = R.id.nav_view;
	public static final int notesFragmentEditText = R.id.notesFragmentEditText;
	public static final int notesFragmentOpenURL = R.id.notesFragmentOpenURL;
	public static final int notesFragmentScan = R.id.notesFragmentScan;
	public static final int recurFragRadioCount = R.id.recurFragRadioCount;
	public static final int recurFragRadioForever = R.id.recurFragRadioForever;
	public static final int recurFragRadioUntil = R.id.recurFragRadioUntil;
	public static final int recurFragSwitchDisable = R.id.recurFragSwitchDisable;
	public static final int recurFragTextCount = R.id.recurFragTextCount;
	public static final int recurListRowTextAmt = R.id.recurListRowTextAmt;
	public static final int recurListRowTextCount = R.id.recurListRowTextCount;
	public static final int recurListRowTextDue = R.id.recurListRowTextDue;
	public static final int recurListRowTextOverdue = R.id.recurListRowTextOverdue;
	public static final int recurListRowTextPaid = R.id.recurListRowTextPaid;
	public static final int recurListRowTextPayee = R.id.recurListRowTextPayee;
	public static final int recur_bills_container = R.id.recur_bills_container;
	public static final int recur_detail_text_forecast_date = R.id.recur_detail_text_forecast_date;
	public static final int recur_detail_text_forecast_setting = R.id.recur_detail_text_forecast_setting;
	public static final int recur_detail_text_view_setting = R.id.recur_detail_text_view_setting;
	public static final int recur_link_frag_button_add = R.id.recur_link_frag_button_add;
	public static final int recur_link_frag_button_list = R.id.recur_link_frag_button_list;
	public static final int recur_link_frag_button_remove = R.id.recur_link_frag_button_remove;
	public static final int recur_link_frag_button_view = R.id.recur_link_frag_button_view;
	public static final int recur_link_frag_cardView = R.id.recur_link_frag_cardView;
	public static final int recur_link_frag_text_end_date = R.id.recur_link_frag_text_end_date;
	public static final int recur_link_frag_text_every = R.id.recur_link_frag_text_every;
	public static final int recur_link_frag_text_payee = R.id.recur_link_frag_text_payee;
	/**
	 * recycle_view copies R.id and is a different field from the literal recycler_view above;
	 * swapping the two names at a call site changes which value is used.
	 */
	public static final int recycle_view = R.id.recycle_view;
	public static final int reportSwitchParentCategory = R.id.reportSwitchParentCategory;
	public static final int reportTextViewCurrency = R.id.reportTextViewCurrency;
	public static final int rptLayoutBarChart = R.id.rptLayoutBarChart;
	public static final int rptLayoutLineChart = R.id.rptLayoutLineChart;
	public static final int rptLayoutPieChart = R.id.rptLayoutPieChart;
	public static final int rptListViewChart = R.id.rptListViewChart;
	public static final int rptTextEmptyListView = R.id.rptTextEmptyListView;
	public static final int rptTextViewEmpty = R.id.rptTextViewEmpty;
	/**
	 * sample_text and sample_text1 copy R.id, while sample_text2 and sample_text3 above are
	 * literals.
	 */
	public static final int sample_text = R.id.sample_text;
	public static final int sample_text1 = R.id.sample_text1;
	public static final int single_chip_view = R.id.single_chip_view;
	public static final int single_text_view = R.id.single_text_view;
	public static final int startup_screen_note = R.id.startup_screen_note;
	/**
	 * tabs copies R.id; tabMode above is a literal, and nothing links the two values.
	 */
	public static final int tabs = R.id.tabs;
	public static final int textViewEmpty = R.id.textViewEmpty;
	public static final int titleTextView = R.id.titleTextView;
	public static final int titleTextViewSub = R.id.titleTextViewSub;
	public static final int toolbar = R.id.toolbar;
	public static final int toolbarProgress = R.id.toolbarProgress;
	public static final int toolbarSpinner = R.id.toolbarSpinner;
	public static final int tvContent = R.id.tvContent;
	public static final int tvContentTitle = R.id.tvContentTitle;
	public static final int txListPeriodCheckIgnoreTransfer = R.id.txListPeriodCheckIgnoreTransfer;
	public static final int viewPager = R.id.viewPager;
	public static final int welcome_container = R.id.welcome_container;
	public static final int welcome_frag_container = R.id.welcome_frag_container;
	public static final int welcome_frag_layout_button = R.id.welcome_frag_layout_button;
	public static final int welcome_frag_screen_image = R.id.welcome_frag_screen_image;
	public static final int welcome_frag_subtitle = R.id.welcome_frag_subtitle;
	public static final int welcome_frag_title = R.id.welcome_frag_title;
	public static final int welcome_image_next = R.id.welcome_image_next;
	public static final int welcome_layout_pip = R.id.welcome_layout_pip;
	public static final int welcome_text_done = R.id.welcome_text_done;
	public static final int welcome_text_skip = R.id.welcome_text_skip;
	public static final int welcome_viewpager = R.id.welcome_viewpager;
	/**
	 * The widget_bill, widget_button and widget_overview fields copy R.id; widget_layout_summary
	 * above is the only widget id given as a literal.
	 */
	public static final int widget_bill_layout_container = R.id.widget_bill_layout_container;
	public static final int widget_bill_text_amt = R.id.widget_bill_text_amt;
	public static final int widget_bill_text_payee = R.id.widget_bill_text_payee;
	public static final int widget_bill_text_title = R.id.widget_bill_text_title;
	public static final int widget_button_add = R.id.widget_button_add;
	public static final int widget_button_bills = R.id.widget_button_bills;
	public static final int widget_button_calendar = R.id.widget_button_calendar;
	public static final int widget_overview_text_overdue = R.id.widget_overview_text_overdue;
	public static final int widget_overview_text_overdue_count = R.id.widget_overview_text_overdue_count;
	public static final int widget_overview_text_profile = R.id.widget_overview_text_profile;
	public static final int widget_overview_text_title = R.id.widget_overview_text_title;
	public static final int widget_overview_text_today = R.id.widget_overview_text_today;
	public static final int widget_overview_text_today_count = R.id.widget_overview_text_today_count;
	public static final int widget_overview_text_upcoming = R.id.widget_overview_text_upcoming;
	public static final int widget_overview_text_upcoming_count = R.id.widget_overview_text_upcoming_count;
	/**
	 * widget_text_overview is the last field. A new id goes in one of the two groups: a literal
	 * keeps its number fixed, while a copy of R.id requires the name to exist in the generated
	 * class.
	 */
	public static final int widget_text_overview = R.id.widget_text_overview;
}
