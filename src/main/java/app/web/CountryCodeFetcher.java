package app.web;

import A1.m_2;
import A1.n_2;
import A1.r_2;
import A1.t_2;
import A1.v_2;
import A1.w_2;

import d1.s_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import org.json.JSONObject;

// Looks up the country code of the current network from api.country.is; yields null on failure.
public final class CountryCodeFetcher extends h1.e implements Function2 {

  public CountryCodeFetcher(f1.d_2 completion) {
    super(completion);
  }

  @Override
  public final f1.d_2 e(Object value, f1.d_2 completion) {
    return new CountryCodeFetcher(completion);
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    f1.d_2 completion = (f1.d_2) continuation;
    return new CountryCodeFetcher(completion).f(Unit.INSTANCE);
  }

  /**
   * Blocking GET; the result stays null unless a 2xx response holds a JSON object with a "country"
   * string.
   */
  @Override
  public final Object f(Object object) {
    v0.a_2.z(object);
    String str = null;
    A1.q_2 client = new A1.q_2();
    TimeUnit unit = TimeUnit.SECONDS;
    client.r = B1.c_2.b(unit);
    client.s = B1.c_2.b(unit);
    r_2 httpClient = new r_2(client);
    Map emptyMap = new LinkedHashMap();

    ArrayList headers = new ArrayList(20);

    String url = "https://api.country.is";

    if (StringsKt.startsWith("https://api.country.is", "ws:", true)) {
      url = "http:".concat("ps://api.country.is");
    } else {
      if (StringsKt.startsWith("https://api.country.is", "wss:", true)) {
        url = "https:".concat("s://api.country.is");
      }
    }
    m_2 httpUrlBuilder = new m_2();
    httpUrlBuilder.c(null, url);
    n_2 httpUrl = httpUrlBuilder.a();
    A1.l_2 headersBuilder = new A1.l_2((String[]) headers.toArray(new String[0]));
    Map tags;
    if (emptyMap.isEmpty())
      tags = s_2.a;
    else {
      tags = Collections.unmodifiableMap(new LinkedHashMap(emptyMap));
    }
    t_2 request = new t_2(httpUrl, "GET", headersBuilder, null, tags);
    try {
      v_2 response = new E1.g_2(httpClient, request).c();
      // Only 2xx statuses are parsed, and any other status falls through to null.
      if (200 <= response.d && response.d < 300) {
        w_2 body = response.g;
        // A missing body becomes "", which JSONObject rejects; that exception, like a missing
        // "country" key, ends in the catch.
        JSONObject jsonObject = new JSONObject(body != null ? body.e() : "");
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
