package unnamed;

/**
 * The prompt RatePromptTask chose for this launch.
 */
public enum PromptType {
    NONE, RateApp, GoogleLink
}
