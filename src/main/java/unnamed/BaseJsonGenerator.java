/*
 * Keeps a JSON generator's feature bitmask and root write context, and formats BigDecimal values
 * for output. The constructor reads the mask once to decide whether the root context gets a
 * duplicate-name detector and whether numbers are written as strings. Later changes to _features
 * are seen by isEnabled but not by those two settings. serializeBigDecimal chooses plain or
 * default notation from the same mask.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerationException;

import java.io.IOException;
import java.math.BigDecimal;

public abstract class BaseJsonGenerator extends JsonGenerator {
    public JsonWriteContext _writeContext;

    public boolean _cfgNumbersAsStrings;

    public int _features;

    static {
        int numbersAsStringsMask = Feature.WRITE_NUMBERS_AS_STRINGS._mask;
        int escapeNonAsciiMask = Feature.ESCAPE_NON_ASCII._mask;
        int duplicateDetectionMask = Feature.STRICT_DUPLICATE_DETECTION._mask;
    }

    public BaseJsonGenerator(int features) {
        super();
        _features = features;
        // A DupDetector is attached only when STRICT_DUPLICATE_DETECTION is set; a null detector
        // means no duplicate check.
        DupDetector dups = Feature.STRICT_DUPLICATE_DETECTION.enabledIn(features)
                ? new DupDetector(this) : null;
        _writeContext = new JsonWriteContext(0, null, dups);
                _cfgNumbersAsStrings = Feature.WRITE_NUMBERS_AS_STRINGS.enabledIn(features);
    }

    public final boolean isEnabled(Feature f) { return (_features & f._mask) != 0; }

    public String serializeBigDecimal(BigDecimal value) throws IOException {
        if (Feature.WRITE_BIGDECIMAL_AS_PLAIN.enabledIn(_features)) {
            final int scale = value.scale();
            // Plain form writes out every digit implied by the scale, so the scale is limited to
            // ±9999; for example 1E+10000 has scale -10000 and is rejected.
            if ((scale < -9999) || (scale > 9999)) {
                String desc = String.format("Attempt to write plain `java.math.BigDecimal` (see JsonGenerator.Feature.WRITE_BIGDECIMAL_AS_PLAIN) with illegal scale (%d): needs to be between [-%d, %d]",
                        scale, 9999, 9999);
                throw new JsonGenerationException(desc, this);
            }
            return value.toPlainString();
        }
        // Default BigDecimal form, which may use exponent notation (for example 1E+3).
        return value.toString();
    }

    @Override
    public void close() throws IOException {

    }
}
