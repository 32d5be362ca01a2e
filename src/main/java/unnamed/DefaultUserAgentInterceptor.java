package unnamed;

import java.io.IOException;

import org.apache.http.HttpException;

public class DefaultUserAgentInterceptor  implements HttpRequestInterceptor {
    public final String defaultUserAgent=null;

    @Override
    public void process(HttpRequest request, HttpContext httpContext) throws HttpException, IOException {
        AppUtils.requireNonNull(request, "HTTP request");
        if (!request.containsHeader("User-Agent")) {
            String useragent = null;
            HttpParams params = request.getParams();
            if (params != null) {
                useragent = (String) params.getParameter("http.useragent");
            }
            if (useragent == null) {
                useragent = defaultUserAgent;
            }
            if (useragent != null) {
                request.addHeader("User-Agent", useragent);
            }
        }
    }
}
