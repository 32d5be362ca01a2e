/*
 * Holds int identifiers as compile-time constants, one per name. They are listed in ascending
 * order of value, which here matches the alphabetical order of the names. The formatter-off and
 * formatter-on markers around the class stop code formatters from reflowing the table. Each field
 * is a static final int set from a literal, so the compiler copies the value into every class that
 * reads it. A changed value therefore reaches those classes only when they are recompiled, and the
 * fields can serve as switch case labels.
 */
package unnamed;

// @formatter:off
public final class ResourceIds {
  /**
   * action_bar through action_bar_title take seven consecutive values, 0x7f090041 to 0x7f090047.
   * 0x7f090048 is skipped before action_context_bar.
   */
  public static final int action_bar = 0x7f090041;
  public static final int action_bar_activity_content = 0x7f090042;
  public static final int action_bar_container = 0x7f090043;
  public static final int action_bar_root = 0x7f090044;
  public static final int action_bar_spinner = 0x7f090045;
  public static final int action_bar_subtitle = 0x7f090046;
  public static final int action_bar_title = 0x7f090047;
  public static final int action_context_bar = 0x7f090049;
  public static final int action_menu_divider = 0x7f09004c;
  public static final int action_menu_presenter = 0x7f09004d;
  public static final int action_mode_bar = 0x7f09004e;
  public static final int action_mode_bar_stub = 0x7f09004f;
  public static final int action_mode_close_button = 0x7f090050;
  public static final int activity_chooser_view_content = 0x7f090054;
  public static final int always = 0x7f09005a;
  public static final int beginning = 0x7f090081;
  public static final int checkbox = 0x7f090103;
  public static final int clr = 0x7f090108;
  public static final int collapseActionView = 0x7f090112;
  public static final int const_e = 0x7f090115;
  public static final int const_pi = 0x7f090116;
  public static final int dec_point = 0x7f09015c;
  public static final int decor_content_parent = 0x7f09015d;
  public static final int default_activity_button = 0x7f09015e;
  public static final int del = 0x7f09015f;
  /**
   * digit_0 to digit_9 are consecutive, so digit_0 plus n equals digit_n. For n = 7, 0x7f09016b +
   * 7 = 0x7f090172, which is the value of digit_7.
   */
  public static final int digit_0 = 0x7f09016b;
  public static final int digit_1 = 0x7f09016c;
  public static final int digit_2 = 0x7f09016d;
  public static final int digit_3 = 0x7f09016e;
  public static final int digit_4 = 0x7f09016f;
  public static final int digit_5 = 0x7f090170;
  public static final int digit_6 = 0x7f090171;
  public static final int digit_7 = 0x7f090172;
  public static final int digit_8 = 0x7f090173;
  public static final int digit_9 = 0x7f090174;
  public static final int disableHome = 0x7f090175;
  public static final int display = 0x7f090176;
  public static final int edit_query = 0x7f09018f;
  public static final int end = 0x7f090190;
  public static final int eq = 0x7f090194;
  public static final int expand_activities_button = 0x7f0901ae;
  public static final int expanded_menu = 0x7f0901af;
  public static final int formula = 0x7f0901d4;
  /**
   * fun_cos through fun_tan are five consecutive values, from 0x7f0901e7 to 0x7f0901eb.
   */
  public static final int fun_cos = 0x7f0901e7;
  public static final int fun_ln = 0x7f0901e8;
  public static final int fun_log = 0x7f0901e9;
  public static final int fun_sin = 0x7f0901ea;
  public static final int fun_tan = 0x7f0901eb;
  public static final int home = 0x7f0901f3;
  public static final int homeAsUp = 0x7f0901f4;
  public static final int icon = 0x7f0901fc;
  public static final int ifRoom = 0x7f090200;
  public static final int image = 0x7f090201;
  public static final int listMode = 0x7f09022b;
  public static final int list_item = 0x7f09022d;
  public static final int lparen = 0x7f09022e;
  public static final int middle = 0x7f090261;
  public static final int never = 0x7f090277;
  public static final int none = 0x7f090278;
  public static final int normal = 0x7f090279;
  /**
   * op_add through op_sub take seven consecutive values, 0x7f090283 to 0x7f090289. No other entry
   * here falls in that range, so a check against the first and last value matches exactly these
   * seven.
   */
  public static final int op_add = 0x7f090283;
  public static final int op_div = 0x7f090284;
  public static final int op_fact = 0x7f090285;
  public static final int op_mul = 0x7f090286;
  public static final int op_pow = 0x7f090287;
  public static final int op_sqrt = 0x7f090288;
  public static final int op_sub = 0x7f090289;
  /**
   * pad_advanced, pad_numeric, pad_operator and pad_pager are four consecutive values ending at
   * 0x7f09028e.
   */
  public static final int pad_advanced = 0x7f09028b;
  public static final int pad_numeric = 0x7f09028c;
  public static final int pad_operator = 0x7f09028d;
  public static final int pad_pager = 0x7f09028e;
  public static final int progress_circular = 0x7f0902ad;
  public static final int progress_horizontal = 0x7f0902ae;
  public static final int radio = 0x7f0902af;
  public static final int result = 0x7f0902d7;
  public static final int rparen = 0x7f0902e4;
  /**
   * The ten search_ entries run without gaps from 0x7f0902fa to 0x7f090303; in hexadecimal, the
   * step after 0x7f0902ff is 0x7f090300.
   */
  public static final int search_badge = 0x7f0902fa;
  public static final int search_bar = 0x7f0902fb;
  public static final int search_button = 0x7f0902fc;
  public static final int search_close_btn = 0x7f0902fd;
  public static final int search_edit_frame = 0x7f0902fe;
  public static final int search_go_btn = 0x7f0902ff;
  public static final int search_mag_icon = 0x7f090300;
  public static final int search_plate = 0x7f090301;
  public static final int search_src_text = 0x7f090302;
  public static final int search_voice_btn = 0x7f090303;
  public static final int shortcut = 0x7f090317;
  /**
   * showCustom, showHome and showTitle are consecutive, and shortcut sits just before them at
   * 0x7f090317.
   */
  public static final int showCustom = 0x7f090318;
  public static final int showHome = 0x7f090319;
  public static final int showTitle = 0x7f09031a;
  public static final int split_action_bar = 0x7f090328;
  public static final int submit_area = 0x7f090332;
  public static final int tabMode = 0x7f090335;
  public static final int title = 0x7f09034c;
  public static final int up = 0x7f090380;
  public static final int useLogo = 0x7f090381;
  public static final int withText = 0x7f0903ad;
  /**
   * wrap_content holds the largest value in the table, so a new entry that keeps the ascending
   * order goes after it only if its value is larger.
   */
  public static final int wrap_content = 0x7f0903af;
}
// @formatter:on
