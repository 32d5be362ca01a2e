/*
 * Supplies Retrofit with Gson-based converters: for each body type it asks the shared Gson for
 * that type's TypeAdapter and wraps it in a response or request converter.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Converter.Factory for GSON.
 */
public final class GsonConverterFactory extends Converter.Factory {
    public final Gson gson;

    public GsonConverterFactory(final Gson _Gson) {
        this.gson = _Gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type _Type, final Annotation[] _Annotations,
                                                final Retrofit _Retrofit) {
        // Annotations are ignored, so the adapter is chosen from the type alone.
        final TypeAdapter<?> adapter = this.gson.getAdapter(TypeToken.get(_Type));
        return new GsonResponseBodyConverter<>(this.gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(final Type _Type,
                                                            final Annotation[] _ParameterAnnotations,
                                                            final Annotation[] _MethodAnnotations, final Retrofit _retrofit) {
        // Request bodies use the same lookup, with GsonRequestBodyConverter doing the writing.
        final TypeAdapter<?> adapter = this.gson.getAdapter(TypeToken.get(_Type));
        return new GsonRequestBodyConverter<>(this.gson, adapter);
    }
}
