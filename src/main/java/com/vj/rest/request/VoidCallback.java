/*
 * Retrofit callback for calls with no response body, used for usage posts. Failures go to
 * Crashlytics, with errors from Crashlytics swallowed. Responses of any status lead to no further
 * action.
 */
package com.vj.rest.request;

import com.crashlytics.android.Crashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import unnamed.TextBuilders;

public class VoidCallback implements Callback<Void> {

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        try {
            Crashlytics.logException(t);
        } catch (Throwable e) {
        }
        TextBuilders.newBuilderOf("Error: ").append(t.getMessage()).toString();
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        TextBuilders.newBuilderOf("REsponse: ").append(response.body()).toString();
    }
}
