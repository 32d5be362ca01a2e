/*
 * Fixed int ids for animations, exposed as static constants.
 */
package unnamed;

public final class AnimationIds {

    public static final int fab_scale_down;
    public static final int fab_scale_up;
    public static final int fab_slide_in_from_left;
    public static final int fab_slide_in_from_right;
    public static final int fab_slide_out_to_left;
    public static final int fab_slide_out_to_right;
    public static final int hide_to_bottom = 2130772004;
    public static final int jump_from_down = 2130772006;
    public static final int jump_to_down = 2130772007;
    public static final int show_from_bottom = 2130772010;

    static {
        // These six finals are set in the static initializer, so they are not compile-time
        // constants and are read at class initialization; the four set inline are constants
        // inlined into callers.
        fab_scale_down = 2130771997;
        fab_scale_up = 2130771998;
        fab_slide_in_from_left = 2130771999;
        fab_slide_in_from_right = 2130772000;
        fab_slide_out_to_left = 2130772001;
        fab_slide_out_to_right = 2130772002;
    }
}
