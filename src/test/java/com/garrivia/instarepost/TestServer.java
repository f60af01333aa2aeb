/*
 * Serves canned answers to the app's network calls during tests. start must run before the app
 * makes a request: it clears the shared answers and request log, starts both servers once per JVM,
 * points Ion's SSL at the generated key pair and adds, only once, a middleware that sends every
 * http request through the local server. Each handled request is logged by URI and answered by
 * path. waitFor lets a test pump the main looper while background fetches finish.
 */
package com.garrivia.instarepost;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.koushikdutta.async.http.SimpleMiddleware;
import com.koushikdutta.ion.Ion;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The tests' network: a local HTTP server that Ion reaches through a proxy for every http URL (the
 * fixed addresses the app names included), and an HTTPS server on 127.0.0.1:443 that
 * splash-server.example reaches through src/test/hosts. Both answer each path with what a test put
 * in answers, and note each request.
 */
public class TestServer {
    public static final Map<String, String> answers = new ConcurrentHashMap<>();
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    private static HttpServer http;
    private static SSLContext tls;
    private static boolean middlewareAdded;

    public static void start(Context context) throws Exception {
        answers.clear();
        requests.clear();
        // The servers are created only once because port 443 can't be bound again while the first
        // server lives. Port 0 lets the plain server take any free port, which the proxy reads
        // back later.
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", TestServer::answer);
            http.start();
            tls = selfSigned();
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/", TestServer::answer);
            https.start();
        }
        Ion ion = Ion.getDefault(context);
        ion.getHttpClient().getSSLSocketMiddleware().setSSLContext(tls);
        // Ion's default client outlives a single test, so inserting on every start would stack one
        // more proxy middleware per call.
        if (!middlewareAdded) {
            middlewareAdded = true;
            ion.getHttpClient().insertMiddleware(new SimpleMiddleware() {
                @Override
                public void onRequest(OnRequestData data) {
                    // https requests are not proxied; they reach the HTTPS server by host name.
                    if ("http".equals(data.request.getUri().getScheme())) {
                        data.request.enableProxy("127.0.0.1", http.getAddress().getPort());
                    }
                }
            });
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        // The lookup uses the path alone, so any query string is ignored. No entry gives 404 with
        // no body, and an empty answer gives 200 with no body, since -1 tells the server that none
        // follows.
        String body = answers.get(exchange.getRequestURI().getPath());
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** A key pair for splash-server.example made by the JDK's keytool: the server's key, Ion's trust. */
    private static SSLContext selfSigned() throws Exception {
        String store = Files.createTempDirectory("tls").resolve("ks.p12").toString();
        char[] password = "changeit".toCharArray();
        // The SAN must equal the name the app dials so host-name checks pass. The same keystore
        // feeds both the key and the trust managers, so the client trusts exactly this
        // certificate.
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "s",
                "-keyalg", "RSA", "-validity", "2", "-dname", "CN=splash-server.example",
                "-ext", "SAN=dns:splash-server.example", "-keystore", store, "-storepass", "changeit")
                .start().waitFor();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Four hundred rounds of 25 ms make the ten seconds. Idling runs the posted main-thread
        // callbacks, and the sleep gives network threads time to deliver theirs.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return condition.getAsBoolean();
    }
}
