/*
 * Redirect policy that decides isRedirected by passing only the response and context to a wrapped
 * RedirectCheck; the outgoing request is not consulted.
 */
package unnamed;

/**
 * Adapts a redirect check to the redirect policy interface.
 */
@Deprecated
public class DelegatingCookieSpec implements RedirectPolicy {

    public final RedirectCheck delegate;

    public DelegatingCookieSpec(final RedirectCheck spec) {
        super();
        LogProvider.forClass(DelegatingCookieSpec.class);
        this.delegate = spec;
    }

   
    
    


    @Override
    public boolean isRedirected(final OutboundRequest request, final InboundResponse response, RequestContext origin)
    {
        return delegate.isRedirectRequested(response, origin);
    }
}
