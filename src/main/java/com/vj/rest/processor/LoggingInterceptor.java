/*
 * Passes each request down the chain unchanged and returns the response as received, taking
 * nanoTime readings around the proceed call.
 */
package com.vj.rest.processor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {

	public final static String TAG = LoggingInterceptor.class.getSimpleName();

	@Override
	public Response intercept(Chain chain) throws IOException {
		Chain realChain = chain;
		Request request = realChain.request();

		long t1 = System.nanoTime();
		String.format("Request %s on %s%n%s", request.url(), realChain.connection(),
				request.headers());

		Response response = null;

		response = realChain.proceed(request);
		long t2 = System.nanoTime();
		// Dividing by 1e6 turns nanoseconds into milliseconds, so 2,500,000 ns is shown as 2.5 ms.
		String.format("Response for %s in %.1fms code: %d",
				response.request().url(), (t2 - t1) / 1e6d, response.code());
		String.format("Response Headers %s", response.headers());

		return response;
	}
}
