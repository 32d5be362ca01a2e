package unnamed;

/**
 * Converts calculator text between the internal notation (ASCII digits, '.', + - * /, function
 * names) and the symbols shown on the screen.
 */
public interface InputFormatter {

    String localize(String expr);

    String delocalize(String expr);
}
