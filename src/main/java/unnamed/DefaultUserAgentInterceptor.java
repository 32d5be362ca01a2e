/*
 * Adds a User-Agent header to outgoing HTTP requests that lack one. The value is taken from the
 * request's http.useragent parameter, or otherwise from defaultUserAgent.
 */
package unnamed;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.Args;

public class DefaultUserAgentInterceptor  implements HttpRequestInterceptor {
    public final String defaultUserAgent=null;

    @Override
    public void process(HttpRequest request, HttpContext httpContext) throws HttpException, IOException {
        Args.notNull(request, "HTTP request");
        // A header that is already present is never replaced.
        if (!request.containsHeader("User-Agent")) {
            String useragent = null;
            HttpParams params = request.getParams();
            if (params != null) {
                useragent = (String) params.getParameter("http.useragent");
            }
            if (useragent == null) {
                useragent = defaultUserAgent;
            }
            // When neither source yields a value, the request is left without the header.
            if (useragent != null) {
                request.addHeader("User-Agent", useragent);
            }
        }
    }
}
