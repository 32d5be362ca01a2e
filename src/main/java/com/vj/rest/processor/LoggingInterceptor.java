package com.vj.rest.processor;

import java.io.IOException;

import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.Interceptor;
import unnamed.RealInterceptorChain;

public class LoggingInterceptor implements Interceptor {

	public final static String TAG = LoggingInterceptor.class.getSimpleName();

	@Override
	public HttpResponse intercept(Chain chain) throws IOException {
		RealInterceptorChain realChain = (RealInterceptorChain) chain;
		HttpRequest request = realChain.request;

		long t1 = System.nanoTime();
		String.format("Request %s on %s%n%s", request.url, realChain.connection,
				request.headers);

		HttpResponse response = null;

		response = realChain.proceed(request, realChain.streamAllocation,
				realChain.httpCodec, realChain.connection);
		long t2 = System.nanoTime();
		String.format("Response for %s in %.1fms code: %d",
				response.request.url, (t2 - t1) / 1e6d, response.code);
		String.format("Response Headers %s", response.headers);

		return response;
	}
}
