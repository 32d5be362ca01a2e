/*
 * Splits the reader's text into rows of string values, one row for each call to readRow. A row may
 * span several physical lines while a quoted value is open, and the line breaks inside it are kept
 * as '\n'.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads comma-separated rows. Quoted values may hold commas, doubled quotes and line breaks;
 * blank lines are skipped.
 */
public class CsvLineReader {

    public final BufferedReader source;

    public CsvLineReader(Reader source) {
        this.source = new BufferedReader(source);
    }

    /**
     * The next row's values, or null at the end of the input.
     */
    public String[] readRow() throws IOException {
        String line = source.readLine();
        // Blank or whitespace-only lines before a row are skipped, but such lines inside an open
        // quoted value are kept.
        while (line != null && line.trim().isEmpty()) {
            line = source.readLine();
        }
        if (line == null) {
            return null;
        }
        List<String> values = new ArrayList<>();
        StringBuilder value = new StringBuilder();
        boolean quoted = false;
        int i = 0;
        while (true) {
            // At the end of a line, an open quote pulls in the next line; if the input ends first,
            // the value read so far is kept.
            if (i >= line.length()) {
                if (!quoted) {
                    break;
                }
                String next = source.readLine();
                if (next == null) {
                    break;
                }
                value.append('\n');
                line = next;
                i = 0;
                continue;
            }
            char c = line.charAt(i);
            if (quoted) {
                if (c == '"') {
                    // Inside quotes, a doubled quote yields one quote, so "a""b" reads as a"b.
                    if (i + 1 < line.length() && line.charAt(i + 1) == '"') {
                        value.append('"');
                        i++;
                    } else {
                        quoted = false;
                    }
                } else {
                    value.append(c);
                }
            } else if (c == '"') {
                // Outside quotes, a quote only opens quoting and is not kept, so x"y,z"w reads as
                // the single value xy,zw.
                quoted = true;
            } else if (c == ',') {
                values.add(value.toString());
                value.setLength(0);
            } else {
                value.append(c);
            }
            i++;
        }
        // The last value is added here, so a line ending in a comma gives a trailing empty value.
        values.add(value.toString());
        return values.toArray(new String[0]);
    }
}
