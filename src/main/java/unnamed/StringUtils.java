package unnamed;

import android.util.Base64;

import java.util.regex.Pattern;

/**
 * String helper methods.
 */
public class StringUtils {

    private static final Pattern IS_LONG_PATTERN = Pattern.compile("^\\d+$");

    /**
     * Decode Base64-encoded text.
     */
    public static String decodeBase64(String base64) {
        // Throws IllegalArgumentException on malformed input. Bytes are read in the platform
        // default charset.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return new String(bytes);
    }

    /**
     * Check if string is null, empty or whitespace only.
     */
    public static boolean isBlank(String s) {
        // trim() strips only characters up to U+0020.
        return s == null || s.trim().equals("");
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /**
     * Concat multiple strings. Skip null values.
     */
    public static String concat(String constant, String... vars) {
        // constant must not be null; null entries in vars are skipped.
        StringBuilder sb = new StringBuilder(constant);
        for (String v : vars) {
            if (v != null)
                sb.append(v);
        }

        return sb.toString();
    }
}
