package unnamed;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * Adds "Expect: 100-continue" to requests whose body is present and not known to be empty, when
 * the protocol version is newer than HTTP/1.0 and the request parameter or default allows it.
 */
public class ExpectContinueInterceptor implements RequestInterceptor {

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
    public void process(final ProtocolRequest request, final HttpContext context)
            throws HttpException, IOException {

        AppUtils.notNull(request, "HTTP request");
        // A caller-set Expect header is left alone, so this never adds a second one.
        if (request.containsHeader("Expect")) {
            return;
        }
        if (request instanceof EntityRequest) {
            // Do not send the expect header if request body is known to be
            // empty
            ProtocolVersion ver = ((SimpleRequestLine) request.getRequestLine()).protocolVersion;
            RequestEntity entity = ((EntityRequest) request).getEntity();
            // Only a length of exactly 0 skips the header, so a negative (unknown) length still
            // counts as a body.
            if (entity != null && entity.getContentLength() != 0 &&
                    !ver.isAtMost(Protocols.HTTP_1_0)) {
                final RequestParams params = request.getParams();
                // The request parameter wins; this constructor always sets the fallback to false.
                final boolean activeExpect = ((BaseRequestParams) params)
                        .getBooleanParameter("http.protocol.expect-continue",
                                this.expectContinueEnabled);
                if (activeExpect) {
                    request.addHeader("Expect", "100-continue");
                }
            }
        }
    }
}
