/*
 * Holds fixed integer view identifiers under layout and position names.
 */
package unnamed;

public final class ViewIdConstants {

    public static final int none = 2131296888;

    public static final int marquee = 2131296815;

    public static final int left = 2131296807;

    public static final int right = 2131296984;

    public static final int middle = 2131296865;

    public static final int normal = 2131296889;

    public static final int up = 2131297152;

    public static final int down = 2131296632;

    public static final int start = 2131297069;

    public static final int end = 2131296656;

    public static final int mini = 2131296866;

    /**
     * Assigned in the static block, so unlike the inline constants it is not a compile-time
     * constant: uses read the field at run time, and it cannot serve as a switch case label.
     */
    public static final int fab_label;

    static {
        fab_label = 2131296698;
    }

}
