/*
 * Writes two rows with CsvWriter and reads them back with CsvLineReader, checking that commas,
 * quotes, embedded newlines and nulls survive the round trip.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.StringReader;
import java.io.StringWriter;

/** The CSV rows the export writes are the rows the import reads back. */
public class CsvLineReaderTest {

    @Test
    public void quotedValuesSurviveTheRoundTrip() throws Exception {
        StringWriter out = new StringWriter();
        CsvWriter writer = new CsvWriter(out);
        writer.writeRow(new String[]{"01/02/2026", "Shop, Inc.", "-12.50", "Food", "said \"hi\"\nthen left"});
        // The null last value is expected back as an empty string.
        writer.writeRow(new String[]{"02/02/2026", "Pay", "100", "", null});
        writer.close();

        // An extra CRLF after the last row must not produce a third row, so readRow returns null
        // next.
        CsvLineReader reader = new CsvLineReader(new StringReader(out.toString() + "\r\n"));
        assertArrayEquals(new String[]{"01/02/2026", "Shop, Inc.", "-12.50", "Food", "said \"hi\"\nthen left"}, reader.readRow());
        assertArrayEquals(new String[]{"02/02/2026", "Pay", "100", "", ""}, reader.readRow());
        assertNull(reader.readRow());
    }
}
