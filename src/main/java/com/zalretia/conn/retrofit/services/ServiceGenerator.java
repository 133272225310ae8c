/*
 * Builds Retrofit service proxies that parse JSON with Gson against the base URL. Each call
 * derives a client from one shared OkHttpClient. It adds a token header interceptor when a token
 * is given, then the unauthorized interceptor, and wraps the client in a new Retrofit instance.
 */
package com.zalretia.conn.retrofit.services;

import android.content.Context;

import com.zalretia.conn.retrofit.UnauthorizedInterceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services. Every client shares one connection pool.
 */
public class ServiceGenerator {

    /**
     * Clients made with newBuilder share this client's connection pool and dispatcher, while
     * interceptors added to a derived builder stay on that client only.
     */
    private static final OkHttpClient httpClient = new OkHttpClient();

    /**
     * The API root, ending in "/". The JVM system property noticeboard.api.url overrides it.
     */
    public static String getBaseUrl() {
        // Retrofit rejects a base URL whose path does not end in a slash, so an override must keep
        // the trailing "/".
        return System.getProperty("noticeboard.api.url", "https://api.noticeboard.example/v0/");
    }

    public static <S> S createService(Class<S> serviceClass, Context context) {
        return createService(serviceClass, null, context);
    }

    /**
     * With a non-null authToken every request carries it in the X-API-TOKEN header.
     */
    public static <S> S createService(Class<S> serviceClass, final String authToken, Context context) {
        OkHttpClient.Builder builder = httpClient.newBuilder();
        if (authToken != null) {
            // header replaces any X-API-TOKEN already on the request. This interceptor is added
            // before the unauthorized one, so that one sees the request with the token set.
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    return chain.proceed(chain.request().newBuilder()
                            .header("X-API-TOKEN", authToken)
                            .build());
                }
            });
        }
        builder.addInterceptor(new UnauthorizedInterceptor(context));

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build())
                .build();
        return retrofit.create(serviceClass);
    }
}
