/*
 * Supplies Retrofit converters that pass raw bodies through. Request bodies go through unchanged.
 * A ResponseBody return is handed back unread when the method is marked Streaming, and is buffered
 * and closed otherwise. A Void return just closes the body. Returning null from either factory
 * method tells Retrofit that this factory does not handle the type, so other factories are tried.
 * Each converter keeps no state and is shared through its static instance.
 */
package unnamed;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Built-in converters for raw request and response bodies.
 */
public final class BodyConverterFactory extends Converter.Factory {

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                            Annotation[] methodAnnotations, Retrofit retrofit) {
        // The type is reduced to its raw class first, so RequestBody and any subclass match.
        if (RequestBody.class.isAssignableFrom(Utils.getRawType(type))) {
            return RequestConverter.instance;
        }
        return null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                             Retrofit retrofit) {
        // Only the exact ResponseBody type matches here, unlike the subclass check used for
        // requests.
        if (type == ResponseBody.class) {
            return Utils.isAnnotationPresent(annotations, Streaming.class)
                    ? IdentityConverter.instance
                    : ReadAllConverter.instance;
        }
        if (type == Void.class) {
            return CloseConverter.instance;
        }
        return null;
    }

    /**
     * Just returns response body to be consumed later or not at all
     */
    public static final class IdentityConverter implements Converter<ResponseBody, ResponseBody> {
        public static final IdentityConverter instance = new IdentityConverter();

        @Override
        public ResponseBody convert(ResponseBody value) throws IOException {
            // The body is returned unread, so the caller is left to consume or close it.
            return value;
        }
    }

    /**
     * Just returns request body
     */
    public static final class RequestConverter implements Converter<RequestBody, RequestBody> {
        public static final RequestConverter instance = new RequestConverter();

        @Override
        public RequestBody convert(RequestBody value) throws IOException {
            return value;
        }
    }

    /**
     * Read all content from body
     */
    public static final class ReadAllConverter implements Converter<ResponseBody, ResponseBody> {
        public static final ReadAllConverter instance = new ReadAllConverter();

        @Override
        public ResponseBody convert(ResponseBody value) throws IOException {
            try {
                // close sits in finally, so the source body is released whether buffering succeeds
                // or throws.
                return Utils.buffer(value);
            }
            finally {
                value.close();
            }
        }
    }

    /**
     * Close response body
     */
    public static final class CloseConverter implements Converter<ResponseBody, Void> {
        public static final CloseConverter instance = new CloseConverter();

        @Override
        public Void convert(ResponseBody value) throws IOException {
            // Closes the body without reading its content; null is the only value a Void result
            // can hold.
            value.close();
            return null;
        }
    }

    /**
     * Converts a value to its string form
     */
    public static final class ToStringConverter implements Converter<Object, String> {
        public static final ToStringConverter instance = new ToStringConverter();

        @Override
        public String convert(Object value) throws IOException {
            // value must not be null, because toString is called on it directly.
            return value.toString();
        }
    }
}
