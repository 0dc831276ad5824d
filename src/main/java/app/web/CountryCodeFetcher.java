package app.web;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import okhttp3.Headers;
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
    super(2, completion);
  }

  @Override
  public final Continuation create(Object value, Continuation completion) {
    return new CountryCodeFetcher(completion);
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    Continuation completion = (Continuation) continuation;
    return new CountryCodeFetcher(completion).invokeSuspend(Unit.INSTANCE);
  }

  /**
   * Blocking GET; the result stays null unless a 2xx response holds a JSON object with a "country"
   * string.
   */
  @Override
  public final Object invokeSuspend(Object object) {
    ResultKt.throwOnFailure(object);
    String str = null;
    OkHttpClient.Builder client = new OkHttpClient.Builder();
    TimeUnit unit = TimeUnit.SECONDS;
    client.connectTimeout(10, unit);
    client.readTimeout(10, unit);
    OkHttpClient httpClient = new OkHttpClient(client);
    Map emptyMap = new LinkedHashMap();

    ArrayList headers = new ArrayList(20);

    String url = System.getProperty("country.api.url", "https://api.country.is");

    if (StringsKt.startsWith(url, "ws:", true)) {
      url = "http:".concat(url.substring(3));
    } else {
      if (StringsKt.startsWith(url, "wss:", true)) {
        url = "https:".concat(url.substring(4));
      }
    }
    HttpUrl.Builder httpUrlBuilder = new HttpUrl.Builder();
    httpUrlBuilder.parse$okhttp(null, url);
    HttpUrl httpUrl = httpUrlBuilder.build();
    Headers headersBuilder = Headers.of((String[]) headers.toArray(new String[0]));
    Map tags;
    if (emptyMap.isEmpty())
      tags = MapsKt.emptyMap();
    else {
      tags = Collections.unmodifiableMap(new LinkedHashMap(emptyMap));
    }
    Request request = new Request(httpUrl, "GET", headersBuilder, null, tags);
    try (Response response = httpClient.newCall(request).execute()) {
      // Only 2xx statuses are parsed, and any other status falls through to null.
      if (200 <= response.code() && response.code() < 300) {
        ResponseBody body = response.body();
        // A missing body becomes "", which JSONObject rejects; that exception, like a missing
        // "country" key, ends in the catch.
        JSONObject jsonObject = new JSONObject(body != null ? body.string() : "");
        str = jsonObject.getString("country");
      }

    } catch (Exception e) {
      // Network, parse and lookup errors are all swallowed here, so callers only ever see a
      // country string or null.
      e.printStackTrace();
    }

    return str;
  }
}
