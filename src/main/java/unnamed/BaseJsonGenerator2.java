/*
 * Abstract JSON generator base holding the I/O context, output escaping settings and a root value
 * separator, and writing pretty-printer separators and indentation for a numeric context code. The
 * constructor reads the feature mask once to set the non-ASCII escaping limit and field-name
 * quoting. Codes 0 to 3 of writeContextToken cast the prettyPrinter field to
 * StandardPrettyPrinter, so they need a printer of that type.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerationException;

import java.io.IOException;

public abstract class BaseJsonGenerator2 extends BaseJsonGenerator
{
    public static final int[] DEFAULT_OUTPUT_ESCAPES = CharTypeTables.OUTPUT_ESCAPES_128;

    public final IoContext ioContext;

    public boolean unquotedFieldNames;

    public int[] escapeCodes = DEFAULT_OUTPUT_ESCAPES;

    public int highestUnescapedChar;

    public CharacterEscaper writeContext2;

    public SerializableText rootValueSeparator = StandardPrettyPrinter.DEFAULT_ROOT_VALUE_SEPARATOR;

    public BaseJsonGenerator2(IoContext ioCtxt, int stdFeatures)
    {
        super(stdFeatures);
        ioContext = ioCtxt;
        // With ESCAPE_NON_ASCII set, the limit becomes 127, the top of the ASCII range; otherwise
        // it stays 0.
        if (((JsonGenerator.Feature.ESCAPE_NON_ASCII.mask & stdFeatures) != 0)) {
            highestUnescapedChar = 127;
        }
        // Field names go unquoted only when the QUOTE_FIELD_NAMES bit is clear, so a mask of 0
        // gives true.
        unquotedFieldNames = !((JsonGenerator.Feature.QUOTE_FIELD_NAMES.mask & stdFeatures) != 0);
    }

    public void writeContextToken(String tokenType, int i)
            throws IOException
    {
        // Code 0 indents inside an array or object and writes nothing at root; 1 writes the array
        // value separator, then indents; 2 writes the field/value separator; 3 writes the
        // printer's root separator when present; 5 reports a missing field name; other codes raise
        // an internal error.
        switch (i) {
            case 0:
                if (writeContext.inArray()) {
                    StandardPrettyPrinter ctx = (StandardPrettyPrinter)this.prettyPrinter;
                    ctx.arrayIndenter.writeIndentation(this, ctx.nesting);
                } else if (writeContext.inObject()) {
                    StandardPrettyPrinter ctx = (StandardPrettyPrinter)this.prettyPrinter;
                    ctx.objectIndenter.writeIndentation(this, ctx.nesting);
                }
                break;
            case 1: {
                StandardPrettyPrinter ctx = (StandardPrettyPrinter)this.prettyPrinter;
                writeRaw(ctx.separators.arrayValueSeparator);
                ctx.arrayIndenter.writeIndentation(this, ctx.nesting);
                break;
            }
            case 2: {
                StandardPrettyPrinter ctx = (StandardPrettyPrinter)this.prettyPrinter;
                if (ctx.spacesInObjectEntries) {
                    writeRawText(ctx.objectFieldValueSeparatorWithSpaces);
                } else {
                    writeRaw(ctx.separators.getObjectFieldValueSeparator());
                }
                break;
            }
            case 3:
                SerializableText sep = ((StandardPrettyPrinter)this.prettyPrinter).rootSeparator;
                if (sep != null) {
                    writeRaw(sep);
                }
                break;
            case 5:
                reportCantWriteExpectingFieldName(tokenType);
                // reportCantWriteExpectingFieldName always throws, so this line only marks the
                // case as ending.
                throw null;
            default:
                InternalErrors.raise();
                throw null;
        }
    }

    public JsonGenerator setRootValueSeparator(SerializableText separator)
    {
        this.rootValueSeparator = separator;
        return this;
    }

    public void reportCantWriteExpectingFieldName(String str)
            throws IOException {
        throw new JsonGenerationException(String.format("Can not %s, expecting field name (context: %s)", new Object[]{str, writeContext.typeDesc()}), this);
    }
}
