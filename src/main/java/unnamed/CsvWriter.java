package unnamed;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes comma-separated rows. A value holding a comma, a quote or a line break is put in quotes,
 * with its quotes doubled.
 */
public class CsvWriter {

    public final Writer target;

    public CsvWriter(Writer target) {
        this.target = target;
    }

    public void writeRow(String[] values) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                line.append(',');
            }
            String value = values[i] == null ? "" : values[i];
            if (value.indexOf(',') >= 0 || value.indexOf('"') >= 0 || value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0) {
                line.append('"').append(value.replace("\"", "\"\"")).append('"');
            } else {
                line.append(value);
            }
        }
        line.append("\r\n");
        target.write(line.toString());
    }

    public void close() throws IOException {
        target.close();
    }
}
