/*
 * Retrofit interface declaring three POST endpoints: device registration, a version pulse lookup
 * and a usage report. The last two put the server-assigned device id and the local id in the path.
 */
package com.vj.rest.request;

import com.vj.rest.AppBuild;
import com.vj.rest.AppPulse;
import com.vj.rest.Device;
import com.vj.rest.Usage;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * HTTP end point API to register devices and report app usage.
 */
public interface UsageAPI {

    @POST("register")
    Call<Device> registerDevice(@Body Device device);

    /**
     * The response body comes back as an AppPulse, and the request carries the app's build
     * details.
     */
    @POST("version/{devId}/{localId}")
    Call<AppPulse> getAppPulse(@Path("devId") long devId,
                        @Path("localId") String localId, @Body AppBuild build);

    @POST("usages/{devId}/{localId}")
    Call<Void> sendUsage(@Path("devId") long devId,
                         @Path("localId") String localId, @Body Usage usage);

}
