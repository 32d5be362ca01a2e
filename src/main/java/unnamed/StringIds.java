/*
 * Holds integer ids as static final int fields, one per named string. Most get their value in
 * their declaration, while a few are blank finals assigned in the static block.
 */
package unnamed;

public final class StringIds {

    /**
     * Initialized with a literal, so this is a compile-time constant: javac copies the number into
     * any class that reads it, and that class must be recompiled to see a change.
     */
    public static final int abc_action_bar_home_description = 2131755008;
    public static final int abc_action_bar_up_description = 2131755009;
    public static final int abc_action_menu_overflow_description = 2131755010;
    public static final int abc_action_mode_done = 2131755011;
    public static final int abc_activity_chooser_view_see_all = 2131755012;
    public static final int abc_activitychooserview_choose_application = 2131755013;
    public static final int abc_searchview_description_clear = 2131755027;
    public static final int abc_searchview_description_query = 2131755028;
    public static final int abc_searchview_description_search = 2131755029;
    public static final int abc_searchview_description_submit = 2131755030;
    public static final int abc_searchview_description_voice = 2131755031;
    public static final int abc_shareactionprovider_share_with = 2131755032;
    public static final int abc_shareactionprovider_share_with_application = 2131755033;
    public static final int abc_toolbar_collapse_description = 2131755034;
    public static final int app_name = 2131755105;
    public static final int clr = 2131755487;
    public static final int const_e = 2131755513;
    public static final int const_pi = 2131755514;
    public static final int del = 2131755573;
    public static final int desc_clr = 2131755577;
    public static final int desc_const_e = 2131755578;
    public static final int desc_const_pi = 2131755579;
    public static final int desc_dec_point = 2131755580;
    public static final int desc_del = 2131755581;
    public static final int desc_eq = 2131755582;
    public static final int desc_fun_cos = 2131755583;
    public static final int desc_fun_ln = 2131755584;
    public static final int desc_fun_log = 2131755585;
    public static final int desc_fun_sin = 2131755586;
    public static final int desc_fun_tan = 2131755587;
    public static final int desc_lparen = 2131755588;
    public static final int desc_op_add = 2131755589;
    public static final int desc_op_div = 2131755590;
    public static final int desc_op_fact = 2131755591;
    public static final int desc_op_mul = 2131755592;
    public static final int desc_op_pow = 2131755593;
    public static final int desc_op_sqrt = 2131755594;
    public static final int desc_op_sub = 2131755595;
    public static final int desc_rparen = 2131755596;
    public static final int eq = 2131755643;
    public static final int error = 2131755646;
    /**
     * Blank final: assigned once in the static block below, which the compiler requires before
     * class initialization ends.
     */
    public static final int error_nan;
    public static final int error_syntax;
    public static final int fun_cos;
    public static final int fun_ln;
    public static final int fun_log;
    public static final int fun_sin;
    public static final int fun_tan;
    public static final int inf;
    /**
     * Literal-initialized and block-assigned fields are interleaved in this list, so the
     * declaration alone does not show which kind a field is.
     */
    public static final int lparen = 2131755818;
    public static final int op_add = 2131755856;
    public static final int op_div;
    public static final int op_fact = 2131755858;
    public static final int op_mul;
    public static final int op_pow = 2131755860;
    public static final int op_sqrt = 2131755861;
    public static final int op_sub;
    public static final int rparen = 2131756031;

    static {
        // These fields are not constant variables, so reads from other classes go through the
        // field at run time and trigger StringIds' initialization, and they cannot serve as switch
        // case labels, unlike the literal-initialized fields.
        error_nan = 2131755651;
        error_syntax = 2131755655;
        fun_cos = 2131755711;
        fun_ln = 2131755712;
        fun_log = 2131755713;
        fun_sin = 2131755714;
        fun_tan = 2131755715;
        inf = 2131755774;
        // Each blank final must be assigned exactly once here; a second or a missing assignment is
        // a compile error.
        op_div = 2131755857;
        op_mul = 2131755859;
        op_sub = 2131755862;
    }
}
