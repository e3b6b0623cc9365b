// Stand-in for the app's server, written for this project from the app's call sites: HTTP on
// port 80 and HTTPS on port 443 answering for every host the app names (the test JVM's hosts file
// maps them to this machine). The answers and the state are in Store.
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AppServer extends Store {
    private static AppServer instance;

    /**
     * Starts the server once per JVM and returns it. Ports come from the system properties
     * appserver.httpPort (80) and appserver.httpsPort (443; -1 leaves HTTPS out). The TLS key pair
     * is the one in the trust store named by javax.net.ssl.trustStore.
     */
    public static synchronized AppServer start() {
        if (instance == null) {
            try {
                AppServer server = new AppServer();
                HttpServer http = HttpServer.create(new InetSocketAddress(Integer.getInteger("appserver.httpPort", 80)), 0);
                http.createContext("/", server::serve);
                http.start();
                int httpsPort = Integer.getInteger("appserver.httpsPort", 443);
                if (httpsPort >= 0) {
                    char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
                    KeyStore keys = KeyStore.getInstance(KeyStore.getDefaultType());
                    try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                        keys.load(in, password);
                    }
                    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                    kmf.init(keys, password);
                    SSLContext ssl = SSLContext.getInstance("TLS");
                    ssl.init(kmf.getKeyManagers(), null, null);
                    HttpsServer https = HttpsServer.create(new InetSocketAddress(httpsPort), 0);
                    https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                    https.createContext("/", server::serve);
                    https.start();
                }
                instance = server;
            } catch (Exception e) {
                throw new IllegalStateException("appserver did not start", e);
            }
        }
        return instance;
    }

    /** Runs the server until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("appserver: running");
        Thread.currentThread().join();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            URI uri = exchange.getRequestURI();
            Map<String, String> query = new HashMap<>();
            if (uri.getRawQuery() != null) {
                for (String pair : uri.getRawQuery().split("&")) {
                    int i = pair.indexOf('=');
                    if (i > 0) {
                        query.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
                    }
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            InputStream in = exchange.getRequestBody();
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            reply = handle(uri.getPath(), query, body.toByteArray(),
                    exchange.getRequestHeaders().getFirst("Content-Type"),
                    exchange.getRequestHeaders().getFirst("Authorization"));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The multipart/form-data part named "file": {file name, content type, bytes as ISO-8859-1
     * text}, or null.
     */
    static String[] filePart(byte[] body, String contentType) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!b.find()) {
            return null;
        }
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0 || !Pattern.compile("\\bname=\"file\"").matcher(part.substring(0, end)).find()) {
                continue;
            }
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, end));
            Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\s;]+)").matcher(part.substring(0, end));
            return new String[]{name.find() ? name.group(1) : "file",
                    type.find() ? type.group(1) : "application/octet-stream",
                    part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length())};
        }
        return null;
    }
}
