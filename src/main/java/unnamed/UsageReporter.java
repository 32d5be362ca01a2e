package unnamed;

import com.vj.rest.AppPulse;

import retrofit2.Callback;

/**
 * Posts app usage and retrieves the app pulse.
 */
public interface UsageReporter {

    void postUsage(String hashId);

    /**
     * The pulse is delivered through the callback, not returned.
     */
    void retrieveAppPulse(Callback<AppPulse> callback);
}
