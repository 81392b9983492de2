/*
 * Builds the Retrofit instance for the backend from three parts. An OkHttp client adds fixed
 * headers to each request, UrlProvider supplies the base URL, and Gson converts the bodies.
 */
package app.main;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import java.io.IOException;

import config.UrlProvider;

import com.zensarel.fmradiostations.app.AppApplication;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class RetrofitClient {
    private static Retrofit retrofit = null;

    /**
     * Each call builds a new client and Retrofit and replaces the stored one; callers holding an
     * older instance keep using it.
     */
    public static Retrofit createRetrofit() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                // OkHttp requests are immutable, so the headers go on a rebuilt copy, and that
                // copy is what proceeds down the chain.
                return chain.proceed(chain.request().newBuilder().addHeader("Content-Type", "application/json").addHeader("x-access-token", "YOUR_ACCESS_TOKEN").build());
            }
        });
        retrofit = new Retrofit.Builder().baseUrl(getBaseUrl(false)).client(clientBuilder.build()).addConverterFactory(GsonConverterFactory.create()).build();
        return retrofit;
    }

    private static String getBaseUrl(boolean alternate) {
        // The URL is resolved when the Retrofit instance is built; a changed URL needs a new
        // createRetrofit call.
        return UrlProvider.resolveBaseUrl(AppApplication.getInstance(), alternate);
    }

    /**
     * Returns a bare builder without the header interceptor.
     */
    public static OkHttpClient.Builder createClientBuilder() {
        return new OkHttpClient.Builder();
    }
}
