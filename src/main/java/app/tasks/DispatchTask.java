/*
 * Runs one of many unrelated jobs, chosen by the integer taskId fixed at construction: run()
 * switches on it and casts the three untyped slots owner, payload and argument to whatever that
 * case expects. The constructors differ only in which argument lands in which slot, and two of
 * them fix the id at 7 and 8. The cases post a computed result to a Handler, read an install
 * referrer response and log a campaign event, and store default event parameters in SQLite. Others
 * forward events and properties, fetch an app instance id, run an HTTP request, finish a job, log
 * error events and hand events to a transport backend. A slot whose type does not match the chosen
 * case fails with ClassCastException inside run(). Any throwable escaping a case is rethrown
 * unchanged through rethrowUnchecked.
 */
package app.tasks;

import E0.B0_2;
import E0.D0_2;
import E0.D_2;
import E0.F_2;
import E0.G_2;
import E0.I0_2;
import E0.I_2;
import E0.O_2;
import E0.T0_2;
import E0.U;
import E0.V_2;
import E0.a0_2;
import E0.a1_2;
import E0.b0_2;
import E0.d1_2;
import E0.g1_2;
import E0.h1_2;
import E0.m0_2;
import E0.m1;
import E0.p_2;
import E0.q_2;
import E0.y_2;

import android.app.Service;
import android.app.job.JobParameters;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.internal.measurement.F0_2;
import com.google.android.gms.internal.measurement.I2;
import com.google.android.gms.internal.measurement.J2;
import com.google.android.gms.internal.measurement.S_2;
import com.google.android.gms.internal.measurement.T_2;
import com.google.android.gms.internal.measurement.W_2;
import com.google.android.gms.internal.measurement.f4;
import com.google.android.gms.internal.measurement.r0_2;
import com.google.android.gms.internal.measurement.s2;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;

/**
 * Callers must put objects of the types the chosen case casts to into each slot before run() is
 * called, because the fields are public and mutable but the id is final.
 */
public final class DispatchTask implements Runnable {

    /**
     * Picks the switch case in run(); ids 0 to 15 have their own case, and any other value falls
     * to the default transport-scheduling branch.
     */
    public final int taskId;

    /**
     * Its meaning depends on taskId: the Handler in case 0, the source Bundle in case 2, the
     * JobParameters in case 12, the event in the default branch.
     */
    public Object owner;
    public Object payload;
    public Object argument;


    /**
     * All three slots start null, so they must be assigned before run(); otherwise case 0 ends in
     * a NullPointerException when it posts to the Handler.
     */
    public DispatchTask() {

        taskId = 0;
    }

    /**
     * Fills the slots in owner, payload, argument order.
     */
    public DispatchTask(Object owner, Object payload, Object argument, int taskId) {

        this.taskId = taskId;
        this.owner = owner;
        this.payload = payload;
        this.argument = argument;
    }

    /**
     * Fills the same slots as the constructor above but in payload, argument, owner order; the
     * boolean is what makes this overload's signature differ, and it is not stored.
     */
    public DispatchTask(Object payload, Object argument, Object owner, int taskId, boolean boole) {
        this.taskId = taskId;
        this.payload = payload;
        this.argument = argument;
        this.owner = owner;
    }

    /**
     * Fixes the id at 7, so run() reads payload to choose between clearing and replacing, and
     * argument as the new value.
     */
    public DispatchTask(b0_2 owner, String payload, String argument, String extra, long timestamp) {
        this.taskId = 7;
        this.owner = owner;
        this.payload = payload;
        this.argument = argument;
    }

    /**
     * Fixes the id at 8: the URL goes to payload and the callback to argument.
     */
    public DispatchTask(B0_2 owner, String name, URL url, Q0.c_2 callback) {
        this.taskId = 8;
        this.owner = owner;
        p0.x_2.d(name);
        this.payload = url;
        this.argument = callback;
    }

    /**
     * Both the result and the wake-up go through the AtomicReference in payload, and all work
     * happens while holding its monitor, so a thread waiting on that object is notified in the
     * finally block on every path. On the missing-remote path nothing is set and the reference
     * keeps whatever value it held before.
     */
    private final void fetchAppInstanceId() {
        synchronized ((AtomicReference) payload) {
            I0_2 service = (I0_2) this.owner;
            try {
                s2.b();
                // The denied branch below is taken only when the q_2.F0 check is on and
                // service.l().s().g() is false; otherwise the remote call is attempted.
                if (!((a0_2) service.a).g.s(null, q_2.F0) || service.l().s().g()) {
                    y_2 remote = service.d;
                    if (remote == null) {
                        service.d().f.d("Failed to get app instance id");
                        return;
                    }
                    ((AtomicReference) payload).set(remote.b((h1_2) argument));
                    String appInstanceId = (String) ((AtomicReference) payload).get();
                    // Only a non-null id is copied into the two caches; a null result leaves them
                    // unchanged.
                    if (appInstanceId != null) {
                        service.m().A(appInstanceId);
                        service.l().l.g(appInstanceId);
                    }
                    service.A();
                    return;
                }
                // On denial both caches are cleared and the reference is set to null, so the
                // waiting thread receives null, not a stale id.
                service.d().k.d("Analytics storage consent denied; will not get app instance id");
                service.m().A(null);
                service.l().l.g(null);
                ((AtomicReference) payload).set(null);
            } catch (RemoteException remoteException) {
                service.d().f.c(remoteException, "Failed to get app instance id");
            } finally {
                // wakes the thread waiting for the result
                ((AtomicReference) payload).notify();
            }
        }
    }

    @Override
    public final void run() {
        try {

            // Each case ends in break or an exception, so no case falls through into the next.
            int i = this.taskId;
            switch (i) {

                case 0: {
                    Object object = null;
                    // Any exception from call() is swallowed and leaves object null, so the
                    // consumer still gets a reply, just with a null result.
                    try {

                        object = ((e) payload).call();
                    } catch (Exception ignored) {
                    }

                    f_2 consumer = (f_2) this.argument;
                    // The reply wraps the consumer and the result and is posted to the Handler in
                    // owner, so it runs on that Handler's thread, not on this one.
                    a_2 reply = new a_2(consumer, object, 1);
                    ((Handler) this.owner).post(reply);
                    break;
                }

                case 1: {
                    U referrerConnection = (U) this.owner;

                    Z0.d_2 holder = referrerConnection.b;
                    a0_2 scion = (a0_2) holder.b_2;
                    V_2 worker = scion.j;

                    a0_2.m(worker);
                    worker.i();
                    r0_2 referrerService = (r0_2) this.payload;

                    F_2 logger = scion.i;

                    // The remote request carries only the package name taken from the connection.
                    Bundle request = new Bundle();
                    request.putString("package_name", referrerConnection.a);
                    Bundle remoteInstallReferrerResponse;
                    try {
                        // The Bundle is written into a parcel, sent as transaction code 1, and
                        // read back from the reply parcel, which is recycled once the Bundle has
                        // been extracted.
                        Parcel data = ((F0_2) referrerService).s();
                        com.google.android.gms.internal.measurement.q_2.c(data, request);
                        Parcel reply = ((F0_2) referrerService).u(data, 1);
                        remoteInstallReferrerResponse = (Bundle) com.google.android.gms.internal.measurement.q_2.a(reply, Bundle.CREATOR);
                        reply.recycle();
                        // A null response and any exception both leave the response null, so the
                        // referrer handling below is skipped but the unbind at the end still runs.
                        if (remoteInstallReferrerResponse == null) {
                            a0_2.m(logger);
                            logger.f.d("Install Referrer Service returned a null response");
                            remoteInstallReferrerResponse = null;
                        }
                    } catch (Exception exception) {
                        a0_2.m(logger);
                        String message = exception.getMessage();
                        logger.f.c(message, "Exception occurred while retrieving the Install Referrer");
                        remoteInstallReferrerResponse = null;
                    }

                    a0_2 currentScion = (a0_2) holder.b_2;
                    V_2 currentWorker = currentScion.j;
                    a0_2.m(currentWorker);
                    currentWorker.i();
                    if (remoteInstallReferrerResponse != null) {
                        // The service reports seconds and this converts to milliseconds, so
                        // 1600000000 becomes 1600000000000; a missing key defaults to 0 and ends
                        // processing here with a log.
                        long installBegin = remoteInstallReferrerResponse.getLong("install_begin_timestamp_seconds", 0L) * 1000L;
                        F_2 referrerLogger = currentScion.i;
                        if (installBegin == 0L) {
                            a0_2.m(referrerLogger);
                            referrerLogger.i.d("Service response is missing Install Referrer install timestamp");
                        } else {
                            String string = remoteInstallReferrerResponse.getString("install_referrer");
                            if (string == null || string.isEmpty()) {
                                a0_2.m(referrerLogger);
                                referrerLogger.f.d("No referrer defined in Install Referrer response");
                            } else {
                                a0_2.m(referrerLogger);
                                referrerLogger.n.c(string, "InstallReferrer API result");
                                g1_2 utils = currentScion.l;
                                a0_2.h(utils);
                                // The referrer string is prefixed with "?" so Uri.parse reads it
                                // as a query string; for example "a=b" becomes "?a=b" before the
                                // parameters are extracted.
                                Bundle campaign = utils.u(Uri.parse((string.length() != 0 ? "?".concat(string) : new String("?"))));
                                if (campaign == null) {
                                    a0_2.m(referrerLogger);
                                    referrerLogger.f.d("No campaign params defined in Install Referrer result");
                                } else {
                                    String medium = campaign.getString("medium");
                                    // A medium that is missing, "(not set)" or "organic" (any
                                    // case) needs no click timestamp; any other medium must supply
                                    // one.
                                    if (medium != null && !"(not set)".equalsIgnoreCase(medium) && !"organic".equalsIgnoreCase(medium)) {
                                        long clickTimestamp = remoteInstallReferrerResponse.getLong("referrer_click_timestamp_seconds", 0L) * 1000L;
                                        // Without a click timestamp the campaign is dropped: the
                                        // code unbinds here itself because the break skips the
                                        // unbind at the end of the case.
                                        if (clickTimestamp == 0L) {
                                            a0_2.m(referrerLogger);
                                            referrerLogger.f.d("Install Referrer is missing click timestamp for ad campaign");
                                            U connection = (U) this.argument;
                                            s0.a_2.a().getClass();
                                            currentScion.a.unbindService(connection);
                                            break;
                                        }
                                        campaign.putLong("click_timestamp", clickTimestamp);
                                    }
                                    O_2 preferences = currentScion.h;
                                    a0_2.h(preferences);
                                    // Deduplication: the install time is compared with the one
                                    // stored when a campaign was last logged, so a repeated
                                    // response with the same install time is logged only once.
                                    if (installBegin == preferences.k.a()) {
                                        a0_2.m(referrerLogger);
                                        referrerLogger.n.d("Install Referrer campaign has already been logged");
                                    } else {
                                        ((I2) J2.b.a()).getClass();
                                        // When the q_2.s0 check is on and currentScion.i() is
                                        // false, nothing is stored or logged, so a later run with
                                        // the same install time can still log the campaign.
                                        if (!currentScion.g.s((String) null, q_2.s0) || currentScion.i()) {
                                            a0_2.h(preferences);
                                            preferences.k.b(installBegin);
                                            a0_2.m(referrerLogger);
                                            referrerLogger.n.c("referrer API", "Logging Install Referrer campaign from sdk with ");
                                            // The "_cis" tag marks where the campaign came from;
                                            // case 5 checks this tag and renames tagged "_cmp"
                                            // events to "_cmpx".
                                            campaign.putString("_cis", "referrer API");
                                            m0_2 events = currentScion.p;
                                            a0_2.l(events);
                                            events.D("auto", "_cmp", campaign);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Reached on every path that does not leave early, so the connection is
                    // unbound whether or not a campaign was logged.
                    U connection = (U) this.argument;
                    s0.a_2.a().getClass();
                    currentScion.a.unbindService(connection);
                    break;
                }

                case 2: {
                    E0.e store = ((b0_2) this.payload).a.J();
                    String appId = ((h1_2) this.argument).a;

                    store.i();
                    store.n();

                    p0.x_2.d(appId);

                    p0.x_2.d("dep");

                    TextUtils.isEmpty("");

                    Bundle source = (Bundle) this.owner;

                    E0.l_2 params;
                    // A null or empty source gives an empty parameter set, and an empty set is
                    // still serialized and saved.
                    if (source != null && !source.isEmpty()) {
                        // The copy is filtered, so the caller's Bundle is never changed by the
                        // removals below.
                        Bundle bundle = new Bundle(source);
                        Iterator<String> iterator = bundle.keySet().iterator();
                        // Removing through the iterator drops bad entries while the loop is still
                        // walking the key set; null keys and values that z() turns into null are
                        // removed, and every other value is written back as z() returned it.
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            a0_2 scion = (a0_2) store.a;
                            if (key == null) {
                                F_2 logger = scion.i;
                                a0_2.m(logger);
                                logger.f.d("Param name can't be null");
                                iterator.remove();
                                continue;
                            }
                            g1_2 utils = scion.l;
                            a0_2.h(utils);
                            Object value = utils.z(bundle.get(key), key);
                            if (value == null) {
                                F_2 logger = scion.i;
                                a0_2.m(logger);
                                D_2 names = scion.m;
                                a0_2.h(names);
                                String paramName = names.u(key);
                                logger.i.c(paramName, "Param value can't be null");
                                iterator.remove();
                                continue;
                            }
                            g1_2 putUtils = scion.l;
                            a0_2.h(putUtils);
                            putUtils.G(bundle, key, value);
                        }
                        params = new E0.l_2(bundle);
                    } else {
                        params = new E0.l_2(new Bundle());
                    }

                    I_2 serializer = store.m();


                    S_2 builder = T_2.F();
                    if (builder.c) {
                        builder.d();
                        builder.c = false;
                    }
                    T_2.x(0L, (T_2) builder.b);
                    BaseBundle bundle = params.a;

                    // Each remaining parameter becomes one name/value entry, with the value
                    // encoded by the serializer's E().
                    for (String name : bundle.keySet()) {
                        com.google.android.gms.internal.measurement.V_2 param = W_2.J();

                        param.i(name);

                        serializer.E(param, bundle.get(name));

                        builder.j(param);
                    }

                    // The serialized size is logged along with the app id before the write.
                    byte[] bytes = ((T_2) builder.f()).b();


                    F_2 logger = store.d();
                    String loggedAppId = store.j().r(appId);
                    logger.n.b(loggedAppId, Integer.valueOf(bytes.length), "Saving default event parameters, appId, data size");

                    ContentValues contentValues = new ContentValues();
                    contentValues.put("app_id", appId);

                    contentValues.put("parameters", bytes);
                    try {

                        // Conflict algorithm 5 is SQLiteDatabase.CONFLICT_REPLACE, so a row that
                        // clashes on a constraint is replaced rather than rejected; a return of -1
                        // is logged as a failed insert.
                        if (store.t().insertWithOnConflict("default_event_params", null, contentValues, 5) == -1) {
                            store.d().f.c(F_2.p(appId), "Failed to insert default event parameters (got -1). appId");
                        }
                        break;
                    } catch (SQLiteException sqLiteException) {
                        logger = store.d();
                        G_2 errorAppId = F_2.p(appId);

                        logger.f.b(errorAppId, sqLiteException, "Error storing default event parameters. appId");
                        break;
                    }
                }


                case 3: {
                    b0_2 wrapper = (b0_2) this.owner;


                    // P() runs before the dispatch; whether m1.c.f() is null then decides which of
                    // E() or m() receives the item.
                    wrapper.a.P();

                    m1 m1 = (m1) this.payload;
                    Object object3 = m1.c.f();
                    a1_2 analytics = wrapper.a;
                    h1_2 appInfo = (h1_2) this.argument;
                    if (object3 == null) {
                        analytics.E(m1, appInfo);
                    } else {
                        analytics.m(m1, appInfo);
                    }
                    break;
                }

                case 4: {
                    b0_2 wrapper = (b0_2) this.owner;

                    // Forwards the event with its app id string after the same P() call as the
                    // other forwarding cases.
                    wrapper.a.P();
                    a1_2 analytics = wrapper.a;
                    p_2 event = (p_2) this.payload;
                    String appId = (String) this.argument;
                    analytics.j(event, appId);
                    break;
                }

                case 5: {
                    b0_2 wrapper = (b0_2) this.owner;

                    p_2 event = (p_2) this.payload;
                    // Only "_cmp" events with a non-empty parameter bundle whose "_cis" is
                    // "referrer broadcast" or "referrer API" are renamed to "_cmpx"; parameters
                    // and the other fields are kept, and every other event passes through
                    // unchanged.
                    if ("_cmp".equals(event.a)) {
                        E0.l_2 params = event.b;
                        if (params != null) {
                            BaseBundle bundle2 = params.a;
                            if (bundle2.size() != 0) {
                                String source = bundle2.getString("_cis");
                                if ("referrer broadcast".equals(source) || "referrer API".equals(source)) {
                                    F_2 logger = wrapper.a.d();
                                    String description = event.toString();
                                    logger.l.c(description, "Event has been filtered ");
                                    event = new p_2("_cmpx", event.b, event.c, event.d);
                                }
                            }
                        }
                    }


                    // P() runs after any renaming and before the event is handed to i() with the
                    // app info in argument.
                    wrapper.a.P();

                    wrapper.a.i(event, (h1_2) this.argument);
                    break;
                }

                case 6: {
                    b0_2 wrapper = (b0_2) this.owner;

                    wrapper.a.P();


                    d1_2 property = (d1_2) this.payload;
                    Object value = property.f();

                    a1_2 analytics = wrapper.a;
                    h1_2 appInfo = (h1_2) this.argument;
                    // Same split as case 3: a null value from property.f() goes to C(), anything
                    // else to k().
                    if (value == null) {
                        analytics.C(property, appInfo);
                    } else {
                        analytics.k(property, appInfo);
                    }
                    break;
                }

                case 7: {
                    E0.F0_2 service;
                    String value = (String) this.payload;
                    // A null payload sends argument to z(); otherwise argument replaces service.m
                    // while holding the service's monitor.
                    if (value == null) {
                        service = ((b0_2) this.owner).a.j.o;

                        a0_2.l(service);
                        service.z((String) this.argument);
                    } else {
                        service = ((b0_2) this.owner).a.j.o;
                        a0_2.l(service);
                        String newValue = (String) this.argument;

                        service.i();
                        synchronized (service) {
                            String current = service.m;

                            if (current != null) {
                                current.equals(newValue);
                            }
                            service.m = newValue;

                        }
                    }
                    break;
                }

                case 8: {
                    B0_2 network = (B0_2) this.owner;
                    URL url = (URL) this.payload;
                    V_2 worker = ((a0_2) network.a).j;
                    a0_2.m(worker);
                    worker.t();
                    // Stays 0 if the connection or getResponseCode() fails, so the result object
                    // reports 0 in that case.
                    int responseCode = 0;

                    HttpURLConnection connection = null;
                    Map<String, List<String>> map = null;
                    byte[] body;
                    try {
                        connection = network.p(url);
                        responseCode = connection.getResponseCode();
                        map = connection.getHeaderFields();
                        body = B0_2.q(connection);
                    } catch (IOException ioException) {
                        if (connection != null) {
                            connection.disconnect();
                        }
                        network.a().s(new D0_2(this, responseCode, ioException, null, map));
                        break;
                    } catch (Throwable th) {
                        if (connection != null) {
                            connection.disconnect();
                        }
                        network.a().s(new D0_2(this, responseCode, null, null, map));
                        throw th;
                    }
                    // On success the connection is closed only after the body has been read, and
                    // the code, body and headers are posted together.
                    connection.disconnect();
                    network.a().s(new D0_2(this, responseCode, null, body, map));
                    break;
                }

                case 9:
                    this.fetchAppInstanceId();
                    break;

                case 10: {
                    f4 callback = (f4) this.argument;
                    I0_2 service = (I0_2) this.owner;
                    String appInstanceId = null;
                    try {
                        s2.b();
                        // Unlike fetchAppInstanceId, no thread is notified; the result reaches the
                        // caller only through the callback in the finally block.
                        if (((a0_2) service.a).g.s(null, q_2.F0) && !service.l().s().g()) {
                            service.d().k.d("Analytics storage consent denied; will not get app instance id");

                            service.m().A(null);
                            service.l().l.g(null);

                            break;
                        }
                        y_2 remote = service.d;
                        if (remote == null) {
                            service.d().f.d("Failed to get app instance id");

                            break;
                        }
                        // appInstanceId stays null on the denied, missing-remote and
                        // RemoteException paths, so the callback gets null on each of them.
                        appInstanceId = remote.b((h1_2) this.payload);
                        if (appInstanceId != null) {

                            service.m().A(appInstanceId);
                            service.l().l.g(appInstanceId);
                        }
                        service.A();
                        break;
                    } catch (RemoteException remoteException) {
                        service.d().f.c(remoteException, "Failed to get app instance id");
                        break;
                    } finally {
                        // Runs on every exit from the try, including the breaks, so the callback
                        // is always called once.
                        service.k().N(appInstanceId, callback);
                    }
                }

                case 11: {
                    I0_2 service = (I0_2) this.owner;
                    y_2 remote = service.d;
                    // A missing remote or a RemoteException is only logged; the parameters are not
                    // kept for a later attempt.
                    if (remote == null) {

                        service.d().f.d("Failed to send default event parameters to service");
                        break;
                    } else {
                        try {
                            remote.d((Bundle) this.payload, (h1_2) this.argument);
                            break;
                        } catch (RemoteException remoteException) {
                            service.d().f.c(remoteException, "Failed to send default event parameters to service");
                            break;
                        }
                    }
                }

                case 12: {
                    // Logs the message, then passes the JobParameters from owner to b() on the
                    // service held in jobHelper.c.
                    D0.a_2 jobHelper = (D0.a_2) this.payload;

                    ((F_2) this.argument).n.d("AppMeasurementJobService processed last upload request.");
                    ((T0_2) ((Service) jobHelper.c)).b((JobParameters) this.owner);
                    break;
                }

                case 13: {
                    Bundle errorParams = (Bundle) this.argument;
                    Q0.c_2 holder = (Q0.c_2) this.owner;

                    g1_2 utils = ((a1_2) holder.c).j.l;

                    a0_2.h(utils);
                    a1_2 analytics = (a1_2) holder.c;

                    analytics.j.n.getClass();
                    long now = System.currentTimeMillis();
                    // Builds an "_err" event from the error bundle with origin "auto" and the
                    // current wall-clock time, then logs it under the app id in payload.
                    p_2 errorEvent = utils.t((String) this.payload, "_err", errorParams, "auto", now, false, false);

                    analytics.j(errorEvent, (String) this.payload);
                    break;
                }

                case 14: {
                    Intent intent = (Intent) this.argument;
                    G0.h_2 completion = (G0.h_2) this.owner;

                    Y0.d_2 handler = (Y0.d_2) this.payload;

                    handler.getClass();
                    // completion.a(null) runs in finally, so it runs whether or not b() throws,
                    // and any exception still propagates afterwards.
                    try {
                        handler.b(intent);
                        break;
                    } finally {

                        completion.a(null);
                    }
                }
                case 15:
                    // Passes the owner's e field and the two views from payload and argument to
                    // the static helper.
                    d.g_2.a(((d.g_2) this.owner).e, (View) this.payload, (View) this.argument);
                    break;

                default: {


                    e0.a_2 scheduler = (e0.a_2) this.payload;
                    b0.b request = (b0.b) this.argument;
                    String backendName = request.a;

                    b0.a_2 event = (b0.a_2) this.owner;
                    // Default branch: looks up the backend by the request's name, lets the backend
                    // transform the event, and submits the result to scheduler.e.
                    Logger logger = e0.a_2.f;
                    try {
                        c0.g_2 backend = scheduler.c.a(backendName);
                        // An unknown backend name only logs a warning, and the event is dropped.
                        if (backend == null) {

                            String message = "Transport backend '" + backendName + "' is not registered";

                            logger.warning(message);
                            new IllegalArgumentException(message);
                        } else {
                            b0.a_2 decorated = ((Z.d_2) backend).a(event);
                            scheduler.e.f(new G.g_2(scheduler, request, decorated, 7));
                        }
                    } catch (Exception ex) {
                        String message = ex.getMessage();
                        logger.warning("Error scheduling event " + message);
                    }

                    break;
                }
            }
        } catch (Throwable thrown) {
            // Passes the throwable on unchanged, so checked exceptions such as the one rethrown in
            // case 8 leave run() even though Runnable declares none.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable is thrown as
        // is; the method never returns, and the RuntimeException return type lets callers write
        // throw in front of the call.
        throw (T) thrown;
    }
}
