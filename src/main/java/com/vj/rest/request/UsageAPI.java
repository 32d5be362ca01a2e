package com.vj.rest.request;

import com.vj.rest.AppBuild;
import com.vj.rest.AppPulse;
import com.vj.rest.Device;
import com.vj.rest.Usage;

import unnamed.Call;
import unnamed.ParamValue;
import unnamed.RequestBody;
import unnamed.RequestPath;

/**
 * HTTP end point API to register devices and report app usage.
 */
public interface UsageAPI {

    /**
     * The returned Device carries the server id and local id that are stored as this install's
     * registration.
     */
    @RequestPath("register")
    Call<Device> registerDevice(@RequestBody Device device);

    /**
     * devId and localId must come from a completed registration; the body describes the running
     * build.
     */
    @RequestPath("version/{devId}/{localId}")
    Call<AppPulse> getAppPulse(@ParamValue("devId") long devId,
                        @ParamValue("localId") String localId, @RequestBody AppBuild build);

    @RequestPath("usages/{devId}/{localId}")
    Call<Void> sendUsage(@ParamValue("devId") long devId,
                         @ParamValue("localId") String localId, @RequestBody Usage usage);

}
