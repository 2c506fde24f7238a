package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * The stand-in for the app's backend: an HTTPS server on port 443 of the address that stubs/hosts
 * gives api.example (127.0.0.1), answering every host in stubs/hosts (the tests point those names
 * here with -Djdk.net.hosts.file=stubs/hosts and trust its key with
 * -Djavax.net.ssl.trustStore=target/stub-truststore.p12). It serves
 * webservices.php and webservices5.php (see Api), and any other path, ver.txt (the server's app
 * version code) included, as a file under stubs/data/media, honouring Range so the app's
 * downloaders can resume. Run from the project
 * root, after stubs/keys.sh has made target/stub-keystore.p12.
 */
public class StubServer {

    static final String STARTED = "stub.server.started";

    /**
     * Starts the server once per JVM. Robolectric loads test classes in class loaders of its own,
     * so the guard is a system property, and an address already in use means a copy loaded by
     * another class loader is running.
     */
    public static synchronized void start() {
        if (System.getProperty(STARTED) != null) {
            return;
        }
        try {
            Data.load();
            Api.seedUsers();
            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.example"), 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        } catch (BindException e) {
            // already running
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
        System.setProperty(STARTED, "true");
    }

    static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream("target/stub-keystore.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.endsWith(".php")) {
                api(ex);
            } else {
                media(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", ("" + e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                // the client has gone
            }
        } finally {
            ex.close();
        }
    }

    /** The action is the first query name that is a route; parameters come from query and form. */
    static void api(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.addQuery(ex.getRequestURI().getRawQuery());
        if (ex.getRequestMethod().equals("POST")) {
            r.addBody(ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));
        }
        JSONObject reply = Api.failed("Unknown request.");
        for (String name : r.params.keySet()) {
            if (Api.ROUTES.containsKey(name)) {
                reply = Api.ROUTES.get(name).handle(r);
                break;
            }
        }
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A file under stubs/data/media (or an uploaded photo), whole or the Range asked for. */
    static void media(HttpExchange ex, String path) throws Exception {
        path = URLDecoder.decode(path, "UTF-8");
        byte[] uploaded = Api.uploads.get(path);
        if (uploaded != null) {
            send(ex, 200, type(path), uploaded);
            return;
        }
        File f = new File(Data.MEDIA, path);
        if (path.contains("..") || !f.isFile()) {
            send(ex, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        long length = f.length(), from = 0, to = length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null && range.startsWith("bytes=")) {
            String[] fromTo = range.substring(6).split("-", 2);
            from = Long.parseLong(fromTo[0].trim());
            if (fromTo.length > 1 && !fromTo[1].trim().isEmpty()) {
                to = Math.min(to, Long.parseLong(fromTo[1].trim()));
            }
            if (from >= length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        byte[] part = new byte[(int) (to - from + 1)];
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            in.seek(from);
            in.readFully(part);
        }
        send(ex, range != null ? 206 : 200, type(path), part);
    }

    static String type(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (p.endsWith(".png")) {
            return "image/png";
        } else if (p.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (p.endsWith(".pdf")) {
            return "application/pdf";
        }
        return "application/octet-stream";
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
