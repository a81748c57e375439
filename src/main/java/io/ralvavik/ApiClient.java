package io.ralvavik;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Api client implementation.
 * Encapsulates details of http communication.
 */
final class ApiClient {

  /**
   * Retrofit service instance.
   */
  final RalvavikApi api;

  ApiClient(Gson gson) {
    this.api = buildRetrofit(buildHttpClient(), gson).create(RalvavikApi.class);
  }

  private Retrofit buildRetrofit(OkHttpClient httpClient, Gson gson) {
    // Retrofit requires the base URL to end with a slash. The API's "/" path posts to the root of
    // this host. The ralvavik.url system property points it at another server.
    return new Retrofit.Builder()
      .client(httpClient)
      .baseUrl(System.getProperty("ralvavik.url", "https://api.analytics.example/"))
      .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
      .addConverterFactory(GsonConverterFactory.create(gson))
      .build();
  }

  private OkHttpClient buildHttpClient() {
    return new OkHttpClient.Builder().build();
  }
}
