/*
 * Static helpers that build strings and StringBuilders by concatenation, mostly for messages and
 * labels. Methods that take a StringBuilder append to it and return its full contents, including
 * any text it held before.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vj.bills.db.datax.TxType;

import java.io.File;
import java.util.HashSet;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class TextBuilders {


    public static int lengthWithOffset(String base, int offset) {
        // String.valueOf turns a null base into "null", so lengthWithOffset(null, 2) returns 6
        // instead of throwing.
        return String.valueOf(base).length() + offset;
    }

    public static String concatIntStrInt(int prefixLen, String s1, int value) {
        // prefixLen is only the builder's starting capacity, not a length limit:
        // concatIntStrInt(2, "id", 7) returns "id7".
        return new StringBuilder(prefixLen).append(s1).append(value).toString();
    }

    public static String concatCapacity3(int capacity, String a, String b, String c) {
        StringBuilder builder = new StringBuilder(capacity)
                .append(a)
                .append(b)
                .append(c);
        return builder.toString();
    }

    public static String appendExceptionLabel(RecyclerView atEnd, StringBuilder builder) {
        // Appends a space, the view's class name, "@", its hash code in hex, then its adapter,
        // layout manager and context as strings.
        builder.append(" " + atEnd.getClass().getName() + "@" + Integer.toHexString(atEnd.hashCode()) + ", adapter:" + atEnd.getAdapter() + ", layout:" + atEnd.getLayoutManager() + ", context:" + atEnd.getContext());
        return builder.toString();
    }

    public static String appendTxTypeOrdinal(TxType txType, StringBuilder builder) {
        // Appends the enum position, not its name, so the first TxType constant adds "0".
        builder.append(txType.ordinal());
        return builder.toString();
    }

    public static String concatLong(String label, long value) {
        return label + value;
    }

    public static String concatFragment(String leading, Fragment fragment, String trailing) {
        // Concatenation calls the fragment's toString, and a null fragment becomes "null".
        return leading + fragment + trailing;
    }

    public static String concatFile(String prefix, File file, String suffix) {
        return prefix + file + suffix;
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat3(String first, String second, String third) {
        return first + second + third;
    }

    public static String appendTwo(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String appendParserPosition(XmlPullParser parser, StringBuilder builder, String tag) {
        builder.append(parser.getPositionDescription());
        builder.append(tag);
        return builder.toString();
    }

    public static StringBuilder newBuilderOf(String prefix) {
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        return builder;
    }

    public static StringBuilder newBuilderWith(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix)
                .append(value)
                .append(suffix);
    }

    /**
     * Adds key to set and stores mapEntryValue under mapKey, then returns a new empty set rather
     * than either argument.
     */
    public static HashSet addToSetAndMap(
            HashSet set,
            String key,
            Map map,
            String mapKey,
            HashSet mapEntryValue
    ) {
        set.add(key);
        map.put(mapKey, mapEntryValue);
        return new HashSet<>();
    }

    public static void appendExceptionMessage(Exception e, StringBuilder builder) {
        // A null message is appended as "null"; the result stays in the caller's builder.
        builder.append(e.getMessage());
        builder.toString();
    }

    public static String concatInt(String base, int value) {
        return base + value;
    }

    public static StringBuilder newBuilderConcat(String prefix, String suffix) {
        return new StringBuilder()
                .append(prefix)
                .append(suffix);
    }
}
