package unnamed;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpVersion;
import org.apache.http.ProtocolVersion;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.Args;

/**
 * Adds "Expect: 100-continue" to requests whose body is present and not known to be empty, when
 * the protocol version is newer than HTTP/1.0 and the request parameter or default allows it.
 */
public class ExpectContinueInterceptor implements HttpRequestInterceptor {

    /**
     * The boolean value for whether we send an Expect: 100-Continue by
     * default
     * (and if user does not provide value explicitly in request parameter)
     */
    public final boolean expectContinueEnabled;

    @Deprecated
    public ExpectContinueInterceptor() {
        super();
        this.expectContinueEnabled = false;
    }

    @Override
    public void process(final HttpRequest request, final HttpContext context)
            throws HttpException, IOException {

        Args.notNull(request, "HTTP request");
        // A caller-set Expect header is left alone, so this never adds a second one.
        if (request.containsHeader("Expect")) {
            return;
        }
        if (request instanceof HttpEntityEnclosingRequest) {
            // Do not send the expect header if request body is known to be
            // empty
            ProtocolVersion ver = request.getRequestLine().getProtocolVersion();
            HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
            // Only a length of exactly 0 skips the header, so a negative (unknown) length still
            // counts as a body.
            if (entity != null && entity.getContentLength() != 0 &&
                    !ver.lessEquals(HttpVersion.HTTP_1_0)) {
                final HttpParams params = request.getParams();
                // The request parameter wins; this constructor always sets the fallback to false.
                final boolean activeExpect = params
                        .getBooleanParameter("http.protocol.expect-continue",
                                this.expectContinueEnabled);
                if (activeExpect) {
                    request.addHeader("Expect", "100-continue");
                }
            }
        }
    }
}
