/*
 * Checks end to end that a location seen by GeoLocationManager reaches the server as lat and lng
 * on the transaction list request. Detection is driven through Robolectric's shadow
 * LocationManager, and the test waits until Global holds the fix and its listener has been
 * cleared. It then starts TransactionsListModel while the melnenia.server property points at a
 * local HttpServer, which records each request's path and query and forwards it to the TestSupport
 * server. The property is restored in finally, and the recorded queries are checked afterwards.
 */
package com.melnenia.lib.location;

import static com.melnenia.lifepayrp750xdemo.TestData.LOGIN;
import static com.melnenia.lifepayrp750xdemo.TestData.PASSWORD;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.melnenia.Events;
import com.melnenia.TestSupport;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.TransactionsListModel;
import com.melnenia.lib.rest.params.GetTransactionsListParams;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A location from the shadow LocationManager, detected by GeoLocationManager, reaches the server with a list request. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Test
    public void detectedLocationGoesWithTheListRequest() throws Exception {
        String server = TestSupport.server().url();
        Application app = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled in the shadow so that detection has a provider to use.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Asked before instance() has given it a LocationManager: no detection, and none left running.
        assertFalse(GeoLocationManager.detectLocation());
        assertNull(Global.getLocListener());
        // Only after instance has the application does detectLocation report that detection
        // started.
        GeoLocationManager.instance(app);
        assertTrue(GeoLocationManager.detectLocation());
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(55.75);
        location.setLongitude(37.62);
        // The shadow delivers this fix to the listeners registered for it.
        shadowOf(manager).simulateLocation(location);
        // Waits for both conditions, so the test also holds detection to stopping after the first
        // fix.
        TestSupport.await(() -> Global.getCurrentLocation() != null && Global.getLocListener() == null);

        // PaymentServer keeps what it receives to itself: a pass-through in front of it records the queries.
        List<String> queries = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back from getAddress when the
        // property is set.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", exchange -> {
            // getQuery returns null when a request has no query, so such a request is recorded as
            // path followed by "?null", which the sign-in assertion at the end relies on.
            queries.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
            // The same path and query are forwarded to the test server.
            HttpURLConnection connection = (HttpURLConnection) new URL(server + exchange.getRequestURI()).openConnection();
            byte[] body = exchange.getRequestBody().readAllBytes();
            // Only a request with a body gets output enabled, which also makes HttpURLConnection
            // send it as POST; one without a body goes as GET.
            if (body.length > 0) {
                connection.setDoOutput(true);
                connection.getOutputStream().write(body);
            }
            byte[] reply = connection.getInputStream().readAllBytes();
            // The reply goes back as 200 with its exact length; headers from the test server are
            // not copied.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        proxy.start();
        // Points the library at the pass-through for the list request and the sign-in it needs.
        System.setProperty("melnenia.server", "http://127.0.0.1:" + proxy.getAddress().getPort());
        try {
            Events events = new Events();
            TransactionsListModel.getInstance().start(app, events.of(TransactionsListModel.TransactionsListCallback.class),
                    new GetTransactionsListParams(LOGIN, PASSWORD, 5, 0, TransactionsListModel.TransactionType.ALL));
            // Blocks until the list callback reports onSuccess.
            events.await("onSuccess");
        } finally {
            // Restored even when waiting fails, so later requests go straight to the test server
            // again.
            System.setProperty("melnenia.server", server);
            proxy.stop(0);
        }
        boolean carried = false;
        for (String query : queries)
            carried |= query.startsWith("/v1/payment/list?") && query.contains("lat=55.75") && query.contains("lng=37.62");
        assertTrue(queries.toString(), carried);
        // The sign-in that the list needed went through too, with nothing of its own in the URL.
        assertTrue(queries.toString(), queries.contains("/v1/auth/login?null"));
    }
}
