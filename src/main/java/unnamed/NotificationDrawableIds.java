/*
 * Holds fixed int identifiers, one for each named drawable such as the notification backgrounds
 * and icon backgrounds. They are public static final constants in a final class with no methods,
 * so callers reference them by name.
 */
package unnamed;

public final class NotificationDrawableIds {

    /**
     * Each name maps to one literal value, and none is computed.
     */
    public static final int abc_vector_test = 2131230811;
    public static final int notification_action_background = 2131231005;
    public static final int notification_bg = 2131231006;
    public static final int notification_bg_low = 2131231007;
    public static final int notification_bg_low_normal = 2131231008;
    public static final int notification_bg_low_pressed = 2131231009;
    public static final int notification_bg_normal = 2131231010;
    public static final int notification_bg_normal_pressed = 2131231011;
    public static final int notification_icon_background = 2131231012;
    public static final int notification_template_icon_bg = 2131231013;
    public static final int notification_template_icon_low_bg = 2131231014;
    public static final int notification_tile_bg = 2131231015;
    public static final int notify_panel_notification_icon_bg = 2131231016;
}
