/*
 * Abstract base that lazily builds a Retrofit service for a given interface and also serves as the
 * OkHttp interceptor for that service's client. On the first getService call it creates a
 * Gson-backed Retrofit builder and an OkHttp client. The client trusts only certificates read from
 * a raw resource, uses a 30 second connect timeout and applies certificate pins. Because the
 * instance registers itself as the interceptor, each request passes through
 * addAuthHeaderAndProceed. Subclasses supply the Android Context and the manifest object.
 */
package com.vj.rest.processor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import unnamed.AppManifest;
import unnamed.MoneyNavigator;
import unnamed.RawResources;
import unnamed.StringUtils;

/**
 * get service from the webservice interface 
 * 
 * @param <T>
 */
public abstract class Request<T> implements Interceptor {

	/**
	 * Used both to load the empty key store and to initialise the key manager factory.
	 */
	public static final String SOME_PASSWORD = "";

	public static final String	AUTHORIZATION	= StringUtils.decodeBase64("");
	public static final String	BASIC			= StringUtils.decodeBase64("");
	
	/**
	 * Null until the first request that needs the header, then reused for the life of this
	 * instance.
	 */
	public String basicAuth = null;
	public T service;
	public final Class<T> serviceClass;

	public Request(Class<T> sc) {
		this.serviceClass = sc;

	}

	/**
	 * A GeneralSecurityException while building trust from the bundled certificates is reported
	 * where possible and then rethrown unchecked. In that case getService fails instead of falling
	 * back to default trust.
	 */
	private void addHttpClient(Retrofit.Builder builder) {
        X509TrustManager trustManager;
        SSLSocketFactory sslSocketFactory;
        try {
            trustManager = trustManagerForCertificates(getContext().getResources().openRawResource(RawResources.ca_bundles));
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            try {
                // Wrapped so that a failure inside the crash reporter cannot replace the exception
                // rethrown below.
                Crashlytics.logException(e);
            } catch (Throwable t) {
            }
            throw new RuntimeException(e);
        }
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
		// Registers this object, so each call made with this client goes through intercept.
		clientBuilder.addInterceptor(this);

		// 30 second timeout
		TimeUnit unit = TimeUnit.SECONDS;
		if (unit == null) {
			throw new NullPointerException("unit == null");
		}
		// 30 seconds becomes 30000 ms, which passes both range checks below.
		long timeoutMillis = unit.toMillis(30L);
		if (timeoutMillis > Integer.MAX_VALUE) {
			throw new IllegalArgumentException("timeout" + " too large.");
		}
		if (timeoutMillis == 0L) {
			throw new IllegalArgumentException("timeout" + " too small.");
		}
		clientBuilder.connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS);

		if (sslSocketFactory == null) {
			throw new NullPointerException("sslSocketFactory == null");
		}
		if (trustManager == null) {
			throw new NullPointerException("trustManager == null");
		}
        clientBuilder.sslSocketFactory(sslSocketFactory, trustManager);

        configureCertificatePinning(clientBuilder);

		builder.client(clientBuilder.build());
	}

	/**
	 * Builds the header value on first use and caches it in basicAuth. getManifist() must return a
	 * MoneyNavigator, or the cast throws ClassCastException.
	 */
	private String getAppBasicAuth() {
		if (basicAuth == null) {
			String basic = BASIC;
			((MoneyNavigator) getManifist()).getEncodedKey();
			basicAuth = basic + "";
		}
		return basicAuth;
	}

    /**
     * Loading from a null stream gives an empty key store of the platform default type. An
     * IOException is not expected here, so it becomes an AssertionError.
     */
    private KeyStore newEmptyKeyStore(char[] password) throws GeneralSecurityException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            InputStream in = null; // By convention, 'null' creates an empty
            // key store.
            keyStore.load(in, password);
            return keyStore;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads every X.509 certificate from the stream into a new key store and returns the single
     * X509 trust manager built from that store. If the stream yields no certificates, it throws
     * IllegalArgumentException.
     */
    private X509TrustManager trustManagerForCertificates(InputStream in) throws GeneralSecurityException {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        Collection<? extends java.security.cert.Certificate> certificates =
                certificateFactory.generateCertificates(in);
        if (certificates.isEmpty()) {
            throw new IllegalArgumentException("expected non-empty set of trusted certificates");
        }
        // Put the certificates a key store.
        char[] password = SOME_PASSWORD.toCharArray(); // Any password will work.
        KeyStore keyStore = newEmptyKeyStore(password);
        int index = 0;
        for (Certificate certificate : certificates) {
            // Aliases come from a running index, so three certificates are stored as "0", "1" and
            // "2" and no entry overwrites another.
            String certificateAlias = Integer.toString(index++);
            keyStore.setCertificateEntry(certificateAlias, certificate);
        }
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, password);
        // Use it to build an X509 trust manager.
        TrustManagerFactory trustManagerFactory = null;
        trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        // Exactly one X509TrustManager is expected. Any other result is rejected as an unusable
        // setup.
        if (trustManagers.length != 1
                || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:"
                    + Arrays.toString(trustManagers));
        }
        return (X509TrustManager) trustManagers[0];
    }


	/**
	 * Copies the outgoing request and, when the header name is non-empty, sets that header,
	 * replacing any existing value under the same name. The copy is then handed to the rest of the
	 * chain.
	 */
	public Response addAuthHeaderAndProceed(Chain chain)
			throws IOException {
		okhttp3.Request original = chain.request();

		// Request customization: add request headers
		okhttp3.Request.Builder requestBuilder = original.newBuilder();
		if (!AUTHORIZATION.isEmpty()) requestBuilder.header(AUTHORIZATION, getAppBasicAuth());

		okhttp3.Request request = requestBuilder.build();
		return chain.proceed(request);
	}

	/**
	 * Reads the first three CERTS256s entries and skips empty ones. If none is non-empty, the
	 * built pinner holds no pins.
	 */
	public void configureCertificatePinning(
			OkHttpClient.Builder clientBuilder) {
		CertificatePinner.Builder pinnerBuilder = new CertificatePinner.Builder();
		String pattern = StringUtils.decodeBase64("");
		for (String pin : new String[] { CERTS256s[0], CERTS256s[1], CERTS256s[2] }) {
			if (!pin.isEmpty()) pinnerBuilder.add(pattern, pin);
		}
		clientBuilder.certificatePinner(pinnerBuilder.build());
	}

	/**
	 * Builds the service on the first call and returns the cached one afterwards. The base URL
	 * comes from the moneya.usage.url system property, falling back to a decoded default.
	 * getContext() must already work here, because the client setup opens a raw resource.
	 */
	public T getService() {
        if (service == null) {
            String baseUrl = System.getProperty("moneya.usage.url", StringUtils.decodeBase64(""));
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.baseUrl(baseUrl);
            Gson gson = new Gson();
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
            addHttpClient(retrofitBuilder);
            T ret = retrofitBuilder.build().create(this.serviceClass);
            service = ret;
        }
        return service;
	}

	/**
	 * Returns true only when the connectivity service reports an active network that is connected.
	 * Any exception, such as one from a null context, yields false.
	 */
	public boolean isOnline() {
		boolean isOnline = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) getContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if ((activeNetwork != null) && (activeNetwork.isConnected())) {
				isOnline = true;
			}
		} catch (Exception ex) {
		}
		return isOnline;
	}

	/**
	 * Supplies the resources for the certificate bundle and the connectivity system service.
	 */
	public abstract Context getContext();

	/**
	 * Called when the header value is first built. The result is cast to MoneyNavigator.
	 */
	public abstract AppManifest getManifist();

	/**
	 * Delegates so that subclasses can override the header step on its own.
	 */
	@Override
	public Response intercept(Chain chain) throws IOException {
		return addAuthHeaderAndProceed(chain);
	}

    /**
     * configureCertificatePinning reads exactly the first three entries.
     */
    public static final String	CERTS256s[]	= new String[] {
			"",
			"",
			"" };

}
