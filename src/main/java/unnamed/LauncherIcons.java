package unnamed;

public final class LauncherIcons {
    
    /**
     * The launcher icon resource identifier.
     */
    public static final int ic_launcher;
    
    /**
     * The launcher_calculator icon resource identifier.
     */
    public static final int ic_launcher_calculator = 2131623937;
    
    /**
     * The launcher_round icon resource identifier.
     */
    public static final int ic_launcher_round = 2131623938;
    
    static {
        ic_launcher = 2131623936;
    }
}
