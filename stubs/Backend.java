/*
 * Stand-in for the app's backend (the hosts under /whatsappdialer/MobileWebservices/) and for its
 * SMS gateway (https /api/push.json). The backend answers on http and https alike. The real servers
 * can't be had here; stubs/hosts points their names at this machine. It keeps what it is sent in
 * memory and prints one line a request, headed by its scheme.
 * The subscription (licence) check always refuses: every imei has 0 days left.
 *
 * Run: java stubs/Backend.java KEYSTORE.p12 PASSWORD   (HTTP on 127.0.0.1:80, HTTPS on :443)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    static final String SHARE_TEXT = "Send one message to many contacts at once. Get the app from your app store.";
    static final Map<String, Map<String, String>> registrations = new HashMap<>();
    static final List<Map<String, String>> enquiries = new ArrayList<>();
    static final List<Map<String, String>> messageHistory = new ArrayList<>();
    static final List<Map<String, String>> smsSent = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/whatsappdialer/MobileWebservices/", Backend::backend);
        http.start();

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, args[1].toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, args[1].toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/api/push.json", Backend::gateway);
        https.createContext("/whatsappdialer/MobileWebservices/", Backend::backend);
        https.start();
        System.out.println("stand-ins ready: backend on http://127.0.0.1:80 and https://127.0.0.1:443, SMS gateway on https://127.0.0.1:443");
    }

    static synchronized void backend(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String imei = form.getOrDefault("imei", "");
        String answer;
        int status = 200;
        switch (endpoint) {
            case "insert_registration_data.php":
                if (form.getOrDefault("mobile", "").isEmpty()) {
                    answer = "0";
                } else if (registrations.containsKey(imei)) {
                    answer = "2";
                } else {
                    Map<String, String> row = new HashMap<>(form);
                    row.put("registration_date", LocalDate.now().toString());
                    registrations.put(imei, row);
                    answer = "1";
                }
                break;
            case "registration_detailsFetch.php":
                Map<String, String> row = registrations.get(imei);
                answer = row == null ? "{\"response\":[]}"
                        : "{\"response\":[{\"registration_date\":\"" + row.get("registration_date") + "\",\"mobile\":\""
                        + json(row.get("mobile")) + "\",\"remainig_days\":\"0\"}]}";
                break;
            case "get_subcription_days.php":
                answer = "0";
                break;
            case "share_app_url_message.php":
                answer = SHARE_TEXT;
                break;
            case "user_inquery.php":
                enquiries.add(form);
                answer = "Thank you " + form.getOrDefault("name", "") + ", we have your enquiry and will call you on "
                        + form.getOrDefault("mobile", "") + ".";
                break;
            case "message_history.php":
                messageHistory.add(form);
                answer = "1";
                break;
            default:
                status = 404;
                answer = "no such service";
        }
        System.out.println((exchange instanceof HttpsExchange ? "https " : "http ")
                + exchange.getRequestHeaders().getFirst("Host") + " " + endpoint + " " + form + " -> " + answer);
        send(exchange, status, answer);
    }

    static synchronized void gateway(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String number = query.getOrDefault("mobileno", "");
        String text = query.getOrDefault("text", "");
        String answer;
        if (number.isEmpty() || text.isEmpty()) {
            answer = "{\"status\":\"ERROR\",\"message\":\"mobileno and text are required\"}";
            System.out.println("gateway refused " + query);
        } else {
            smsSent.add(query);
            answer = "{\"status\":\"OK\",\"id\":" + smsSent.size() + "}";
            System.out.println("gateway SMS to " + number + ": " + text);
        }
        send(exchange, 200, answer);
    }

    static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            values.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    static String json(String value) {
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    static void send(HttpExchange exchange, int status, String answer) throws IOException {
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
