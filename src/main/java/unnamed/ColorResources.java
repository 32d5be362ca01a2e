/*
 * Integer constants named after colors, read by other code as plain ints. Most are assigned
 * inline, and four are blank finals filled in by the static initializer. Each _dark/_light pair
 * holds consecutive values with dark first, and values ascend through the file in declaration
 * order.
 */
package unnamed;

/**
 * Final, with static fields only, so it is never subclassed or needed as an instance.
 */
public final class ColorResources {
    /**
     * Inline-assigned static finals are compile-time constants, so callers get the value copied in
     * when they compile; changing one means recompiling every user.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099648;
    public static final int abc_background_cache_hint_selector_material_light = 2131099649;
    public static final int abc_input_method_navigation_guard = 2131099655;

    public static final int abc_primary_text_disable_only_material_dark = 2131099656;
    public static final int abc_primary_text_disable_only_material_light = 2131099657;
    public static final int abc_primary_text_material_dark = 2131099658;
    public static final int abc_primary_text_material_light = 2131099659;
    public static final int abc_search_url_text = 2131099660;
    public static final int abc_search_url_text_normal = 2131099661;
    public static final int abc_search_url_text_pressed = 2131099662;
    public static final int abc_search_url_text_selected = 2131099663;
    public static final int abc_secondary_text_material_dark = 2131099664;
    public static final int abc_secondary_text_material_light = 2131099665;
    public static final int accent_material_dark = 2131099672;
    public static final int accent_material_light = 2131099673;
    public static final int background_floating_material_dark = 2131099674;
    public static final int background_floating_material_light = 2131099675;
    public static final int background_material_dark = 2131099676;
    public static final int background_material_light = 2131099677;
    public static final int bright_foreground_disabled_material_dark = 2131099682;
    public static final int bright_foreground_disabled_material_light = 2131099683;
    public static final int bright_foreground_inverse_material_dark = 2131099684;
    public static final int bright_foreground_inverse_material_light = 2131099685;
    public static final int bright_foreground_material_dark = 2131099686;
    public static final int bright_foreground_material_light = 2131099687;
    public static final int button_material_dark = 2131099698;
    public static final int button_material_light = 2131099699;
    /**
     * Blank final, assigned in the static block. It is therefore not a constant expression, cannot
     * be used as a switch case label, and is read at run time rather than inlined.
     */
    public static final int calculator_accent_color;
    public static final int calculator_error_color;

    public static final int dim_foreground_disabled_material_dark = 2131099787;
    public static final int dim_foreground_disabled_material_light = 2131099788;
    public static final int dim_foreground_material_dark = 2131099789;
    public static final int dim_foreground_material_light = 2131099790;
    /**
     * Assigned inline, unlike the two display text colors declared after it.
     */
    public static final int display_background_color = 2131099791;
    /**
     * Blank final like the calculator colors; its value comes from the static block.
     */
    public static final int display_formula_text_color;
    public static final int display_result_text_color;
    public static final int highlighted_text_material_dark = 2131099803;
    public static final int highlighted_text_material_light = 2131099804;
    public static final int material_blue_grey_800 = 2131099889;
    public static final int material_blue_grey_900 = 2131099890;
    public static final int material_blue_grey_950 = 2131099891;
    public static final int material_deep_teal_200 = 2131099892;
    public static final int material_deep_teal_500 = 2131099893;
    public static final int pad_advanced_background_color = 2131099931;
    public static final int pad_button_advanced_ripple_color = 2131099932;

    public static final int pad_button_advanced_text_color = 2131099933;
    public static final int pad_button_ripple_color = 2131099934;
    public static final int pad_button_text_color = 2131099935;
    public static final int pad_numeric_background_color = 2131099936;
    public static final int pad_operator_background_color = 2131099937;
    public static final int primary_dark_material_dark = 2131099939;
    public static final int primary_dark_material_light = 2131099940;
    public static final int primary_material_dark = 2131099941;
    public static final int primary_material_light = 2131099942;
    public static final int primary_text_default_material_dark = 2131099943;
    public static final int primary_text_default_material_light = 2131099944;
    public static final int primary_text_disabled_material_dark = 2131099945;
    public static final int primary_text_disabled_material_light = 2131099946;
    /**
     * The light twin of this pair follows after the blank line; the pair stays consecutive.
     */
    public static final int ripple_material_dark = 2131099949;

    public static final int ripple_material_light = 2131099950;
    public static final int secondary_text_default_material_dark = 2131099951;
    public static final int secondary_text_default_material_light = 2131099952;
    public static final int secondary_text_disabled_material_dark = 2131099953;
    public static final int secondary_text_disabled_material_light = 2131099954;
    public static final int switch_thumb_normal_material_dark = 2131099964;

    public static final int switch_thumb_normal_material_light = 2131099965;

    static {
        // Each blank final must be assigned exactly once in this block, or the class does not
        // compile.
        calculator_accent_color = 2131099700;
        calculator_error_color = 2131099701;
        display_formula_text_color = 2131099792;
        display_result_text_color = 2131099793;
    }
}
