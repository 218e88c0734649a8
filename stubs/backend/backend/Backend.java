/**
 * Stand-in for the delivery platform's servers, run in-process by the tests and the start command.
 * It answers HTTP/1.1 on 127.0.0.1:9876, plain or TLS on the same port (a TLS handshake starts with
 * the byte 0x16; certificate in {@code stubs/backend/backend.p12}), for the API hosts and the https
 * upload/time base URL, and on 127.0.0.1:80 for the image hosts, which serve stored files by path.
 * A plain (not TLS) connection to 9876 is noted in the system property {@value #PLAIN} for the tests.
 * Requests are JSON, form or multipart bodies; {@link Store} holds the state and the rules.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class Backend {
    private static final String SERVER = "backend.stand-in.server";
    public static final String PLAIN = "backend.stand-in.plain";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static Store store;

    /**
     * Binds the ports once per JVM and makes this copy's state the served one (each Robolectric
     * sandbox loads its own copy of this class; the listeners find the current one through a
     * system property).
     */
    public static void start() throws IOException {
        state();
        Map<Object, Object> properties = System.getProperties();
        synchronized (properties) {
            if (properties.get(SERVER) == null) {
                SSLSocketFactory tls = tls();
                listen(9876, tls);
                listen(80, tls);
            }
            properties.put(SERVER, (BiConsumer<InputStream, OutputStream>) Backend::serve);
        }
    }

    /** The in-memory state, loaded from the data file on first use. */
    public static synchronized Store state() {
        if (store == null) store = Store.load();
        return store;
    }

    /** Drops all changes and reloads the data file. */
    public static synchronized void reset() {
        store = Store.load();
    }

    /** The last SMS code sent to a phone for a business type (0 register, 1 login, 3 forgotten password), or null. */
    public static String smsCode(String phone, int businessType) {
        Store s = state();
        synchronized (s) {
            return s.codes.get(phone + ":" + businessType);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend stand-in on 127.0.0.1:9876 (http, https) and 127.0.0.1:80");
        Thread.currentThread().join();
    }

    private static SSLSocketFactory tls() throws IOException {
        char[] password = "changeit".toCharArray();
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("backend.keystore", "stubs/backend/backend.p12")))) {
            KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
            keys.load(in, password);
            KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            factory.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(factory.getKeyManagers(), null, null);
            // SunJSSE sets up its curves once, through the first provider; Conscrypt (put first by Robolectric) fails on some.
            Provider first = Security.getProviders()[0];
            if (first.getName().equals("Conscrypt")) Security.removeProvider(first.getName());
            try {
                context.createSSLEngine();
            } finally {
                if (first.getName().equals("Conscrypt")) Security.insertProviderAt(first, 1);
            }
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static void listen(int port, SSLSocketFactory tls) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread listener = new Thread(() -> {
            while (true) {
                Socket socket;
                try {
                    socket = server.accept();
                } catch (IOException e) {
                    return;
                }
                Thread worker = new Thread(() -> {
                    Socket connection = socket;
                    try {
                        int first = socket.getInputStream().read();
                        if (first < 0) return;
                        InputStream consumed = new ByteArrayInputStream(new byte[]{(byte) first});
                        InputStream in = new SequenceInputStream(consumed, socket.getInputStream());
                        if (first == 0x16) {
                            connection = tls.createSocket(socket, consumed, true);
                            in = connection.getInputStream();
                        } else if (port == 9876) {
                            System.getProperties().put(PLAIN, "plain HTTP to the API port");
                        }
                        ((BiConsumer<InputStream, OutputStream>) System.getProperties().get(SERVER))
                                .accept(in, connection.getOutputStream());
                    } catch (IOException e) {
                        // the client went away
                    } finally {
                        close(connection);
                    }
                }, "backend-" + port + "-worker");
                worker.setDaemon(true);
                worker.start();
            }
        }, "backend-" + port);
        listener.setDaemon(true);
        listener.start();
    }

    /** Reads one request and answers it. */
    private static void serve(InputStream stream, OutputStream out) {
        try {
            InputStream in = new BufferedInputStream(stream);
            String[] request = line(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h = line(in); !h.isEmpty(); h = line(in)) {
                int colon = h.indexOf(':');
                headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            }
            byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            for (int n = 0, r; n < body.length; n += r) {
                if ((r = in.read(body, n, body.length - n)) < 0) throw new IOException("body cut short");
            }
            String target = request[1];
            String path = URLDecoder.decode(target.split("\\?")[0].replace("+", "%2B"), "UTF-8").trim().replaceFirst("^/+", "");
            String type = headers.getOrDefault("content-type", "");
            Store s = state();
            Map<String, Object> reply;
            try {
                reply = path.equals("api/agency/common/UploadPicture") ? upload(s, body, type)
                        : s.call(path, params(body, type), headers.get("token"));
            } catch (RuntimeException e) {
                reply = Store.reply(400, "参数错误", null);
            }
            if (reply != null) {
                send(out, "200 OK", "application/json;charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] file = "GET".equals(request[0]) ? s.file(path) : null;
                if (file != null) send(out, "200 OK", contentType(path), file);
                else send(out, "404 Not Found", "text/plain", ("not found: /" + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent no request
        }
    }

    private static Map<String, Object> params(byte[] body, String type) throws IOException {
        Map<String, Object> params = new HashMap<>();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.contains("x-www-form-urlencoded")) {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                if (!kv[0].isEmpty()) params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        } else if (!text.isEmpty()) {
            JsonElement json = JsonParser.parseString(text);
            if (json.isJsonObject()) params = GSON.fromJson(json, new TypeToken<Map<String, Object>>() { }.getType());
        }
        return params;
    }

    /** Keeps the multipart part named "file" and answers its path. */
    private static Map<String, Object> upload(Store s, byte[] body, String type) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        if (boundary.find()) {
            String delimiter = "--" + boundary.group(1);
            for (int at = text.indexOf(delimiter); at >= 0; ) {
                int head = at + delimiter.length() + 2, data = text.indexOf("\r\n\r\n", head);
                int end = data < 0 ? -1 : text.indexOf("\r\n" + delimiter, data + 4);
                if (end < 0) break;
                Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(text.substring(head, data));
                if (text.substring(head, data).contains("name=\"file\"")) {
                    String path = s.upload(name.find() ? name.group(1) : "file.png", Arrays.copyOfRange(body, data + 4, end));
                    return Store.reply(200, "上传成功", path);
                }
                at = end + 2;
            }
        }
        return Store.reply(400, "请选择图片", null);
    }

    private static String contentType(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static void send(OutputStream out, String status, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) throw new IOException("connection closed");
            if (b != '\r') line.write(b);
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
