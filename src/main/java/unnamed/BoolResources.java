/*
 * Integer IDs of the app's boolean resources, such as preference defaults and library settings,
 * one constant per resource name, for lookups like Resources.getBoolean. Each value must match its
 * entry in the packaged resources; changing one points lookups at another resource.
 */
package unnamed;

public final class BoolResources {
    public static final int abc_action_bar_embed_tabs = 2131034112;
    public static final int abc_allow_stacked_button_bar = 2131034113;
    public static final int abc_config_actionMenuItemAllCaps = 2131034114;
    public static final int config_materialPreferenceIconSpaceReserved = 2131034115;
    public static final int mtrl_btn_textappearance_all_caps = 2131034116;
    public static final int prefDefaultAppPIN = 2131034117;
    public static final int prefDefaultAppPINChange = 2131034118;
    public static final int prefDefaultBackupPhotos = 2131034119;
    public static final int prefDefaultEnableSubcategories = 2131034120;
    public static final int prefDefaultNotify = 2131034121;
    public static final int use_localized_digits = 2131034122;
}
