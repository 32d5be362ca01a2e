/*
 * Serializes a request body to JSON. The value is written by the Gson type adapter through a UTF-8
 * writer into a buffer, and the buffered bytes are wrapped together with the JSON media type into
 * the returned object.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

public final class GsonRequestBodyConverter<T> implements zg0 {
    public static final c30 MEDIA_TYPE = c30.a("application/json; charset=UTF-8");
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public GsonRequestBodyConverter(final Gson gson, final TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public Object convert(final Object value) throws IOException {
        final s50 buffer = new s50();
        final Writer writer = new OutputStreamWriter(new r50(buffer), UTF_8);
        final JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, (T) value);
        // Closing the JsonWriter also closes and flushes the UTF-8 writer, so the buffer holds
        // every written character before it is read.
        jsonWriter.close();
        final c30 mediaType = MEDIA_TYPE;
        final v50 content = buffer.l();
        return new i30(mediaType, content);
    }
}
