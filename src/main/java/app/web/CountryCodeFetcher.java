/*
 * Runs as a coroutine body: invoke builds a fresh instance and calls invokeSuspend directly. That
 * call makes a blocking OkHttp GET and reads the country field of the JSON reply. Nothing
 * suspends, so the request runs entirely on the calling thread.
 */
package app.web;

import java.util.concurrent.TimeUnit;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

// Looks up the country code of the current network from the country service (system property
// country.api.url, default https://api.country.is); yields null on failure.
public final class CountryCodeFetcher extends SuspendLambda implements Function2<Object, Object, Object> {

  public CountryCodeFetcher(Continuation completion) {
    // Arity 2 matches the two-argument Function2 form that invoke implements.
    super(2, completion);
  }

  @Override
  public final Continuation create(Object value, Continuation completion) {
    // The lambda captures nothing, so the value argument is ignored and only the continuation is
    // kept.
    return new CountryCodeFetcher(completion);
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    Continuation completion = (Continuation) continuation;
    return new CountryCodeFetcher(completion).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object object) {
    // Rethrows if the coroutine was resumed with a failure result, before any work starts.
    ResultKt.throwOnFailure(object);
    String country = null;
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    builder.connectTimeout(10, TimeUnit.SECONDS);
    builder.readTimeout(10, TimeUnit.SECONDS);
    OkHttpClient client = builder.build();

    String url = System.getProperty("country.api.url", "https://api.country.is");

    if (StringsKt.startsWith(url, "ws:", true)) {
      url = "http:".concat(url.substring(3));
    } else {
      if (StringsKt.startsWith(url, "wss:", true)) {
        url = "https:".concat(url.substring(4));
      }
    }
    // HttpUrl.get throws on an unparseable URL, and because this is outside the try, that
    // exception reaches the caller instead of yielding null.
    Request request = new Request.Builder().url(HttpUrl.get(url)).build();
    try (Response response = client.newCall(request).execute()) {
      // A non-2xx reply leaves country null. A missing body parses "", and the JSONObject
      // constructor throws on that, so the catch also yields null, as it does when the country key
      // is absent.
      if (200 <= response.code() && response.code() < 300) {
        ResponseBody body = response.body();
        JSONObject jsonObject = new JSONObject(body != null ? body.string() : "");
        country = jsonObject.getString("country");
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    return country;
  }
}
