// Stand-in for the Twitter API (OAuth 1.0a sign-in and statuses/update), served on
// 127.0.0.1 with the JDK's own HTTP server so twitter4j can be used without the real service.
package twitterapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Small local server speaking the parts of the Twitter REST and OAuth 1.0a API that
 * twitter4j needs to sign a user in and post a status. Signatures are not checked, but
 * unknown consumer keys and tokens are refused.
 */
public class TwitterApiServer {

    private static final String JSON = "application/json;charset=UTF-8";
    private static final String FORM = "application/x-www-form-urlencoded";
    private static final String SCREEN_NAME = "learner";
    private static final long USER_ID = 4242L;

    private final String consumerKey;
    private final String callbackUrl;
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong nextStatusId = new AtomicLong(1000L);
    /** Pending request tokens: token to { secret, callback, verifier (null until authorized) }. */
    private final Map<String, String[]> requestTokens = new ConcurrentHashMap<String, String[]>();
    private final Map<String, String> accessTokens = new ConcurrentHashMap<String, String>();
    private final CopyOnWriteArrayList<String> statuses = new CopyOnWriteArrayList<String>();
    private HttpServer server;

    /**
     * Creates a server for the registered app. The consumer secret is accepted for
     * completeness only, as request signatures are not verified.
     */
    public TwitterApiServer(String consumerKey, String consumerSecret, String callbackUrl) {
        this.consumerKey = consumerKey;
        this.callbackUrl = callbackUrl;
    }

    /** Starts listening on 127.0.0.1 on a free port. */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Returns the base URL, ending with "/", e.g. http://127.0.0.1:PORT/. */
    public String getBaseUrl() {
        if (server == null) {
            throw new IllegalStateException("server not started");
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Points twitter4j at this server; call before twitter4j is first used. */
    public void pointTwitter4jHere() {
        String base = getBaseUrl();
        System.setProperty("twitter4j.restBaseURL", base);
        System.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", base + "oauth/authorize");
        System.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
        System.setProperty("twitter4j.oauth.authenticationURL", base + "oauth/authenticate");
    }

    /** Returns the texts of the statuses posted so far, in order. */
    public List<String> getStatuses() {
        return new ArrayList<String>(statuses);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new HashMap<String, String>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            if ("POST".equals(method)) {
                parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            }
            parseOAuthHeader(exchange.getRequestHeaders().getFirst("Authorization"), params);
            String token = params.get("oauth_token");
            String[] pending = token == null ? null : requestTokens.get(token);

            if ("POST".equals(method) && path.equals("/oauth/request_token")) {
                if (!consumerKey.equals(params.get("oauth_consumer_key"))) {
                    send(exchange, 401, "text/plain", "Unknown consumer key.");
                    return;
                }
                String callback = params.get("oauth_callback");
                // An "oob" or missing callback falls back to the registered callback URL here, so
                // the flow always redirects, whereas Twitter answers an "oob" request by showing
                // the user a PIN to type into the app instead of redirecting.
                if (callback == null || callback.isEmpty() || "oob".equals(callback)) {
                    callback = callbackUrl;
                }
                String newToken = randomString();
                String[] entry = {randomString(), callback, null};
                requestTokens.put(newToken, entry);
                send(exchange, 200, FORM, "oauth_token=" + newToken + "&oauth_token_secret=" + entry[0]
                        + "&oauth_callback_confirmed=true");
            } else if ("GET".equals(method)
                    && (path.equals("/oauth/authorize") || path.equals("/oauth/authenticate"))) {
                if (pending == null) {
                    send(exchange, 401, "text/plain", "Unknown or expired request token.");
                    return;
                }
                // The verifier is issued as soon as the request token is known, with no sign-in or
                // consent page such as Twitter shows before it redirects back to the app.
                String verifier = randomString();
                pending[2] = verifier;
                String separator = pending[1].contains("?") ? "&" : "?";
                exchange.getResponseHeaders().set("Location",
                        pending[1] + separator + "oauth_token=" + token + "&oauth_verifier=" + verifier);
                send(exchange, 302, "text/plain", "Redirecting back to the app.");
            } else if ("POST".equals(method) && path.equals("/oauth/access_token")) {
                if (!consumerKey.equals(params.get("oauth_consumer_key")) || pending == null
                        || pending[2] == null || !pending[2].equals(params.get("oauth_verifier"))
                        || !requestTokens.remove(token, pending)) {
                    send(exchange, 401, "text/plain", "Invalid request token or verifier.");
                    return;
                }
                String accessToken = USER_ID + "-" + randomString();
                String accessSecret = randomString();
                accessTokens.put(accessToken, accessSecret);
                send(exchange, 200, FORM, "oauth_token=" + accessToken + "&oauth_token_secret=" + accessSecret
                        + "&user_id=" + USER_ID + "&screen_name=" + SCREEN_NAME);
            } else if ("POST".equals(method) && path.equals("/statuses/update.json")) {
                updateStatus(exchange, token, params.get("status"));
            } else {
                send(exchange, 404, "text/plain", "Not found.");
            }
        } finally {
            exchange.close();
        }
    }

    private void updateStatus(HttpExchange exchange, String token, String text) throws IOException {
        if (token == null || !accessTokens.containsKey(token)) {
            send(exchange, 401, JSON, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
        } else if (text == null) {
            send(exchange, 400, JSON, "{\"errors\":[{\"code\":170,\"message\":\"Missing required parameter: status.\"}]}");
        } else if (!statuses.addIfAbsent(text)) {
            send(exchange, 403, JSON, "{\"errors\":[{\"code\":187,\"message\":\"Status is a duplicate.\"}]}");
        } else {
            long id = nextStatusId.getAndIncrement();
            SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String now = format.format(new Date());
            String user = "{\"id\":" + USER_ID + ",\"id_str\":\"" + USER_ID + "\",\"name\":\"Learner\","
                    + "\"screen_name\":\"" + SCREEN_NAME + "\",\"created_at\":\"" + now + "\"}";
            send(exchange, 200, JSON, "{\"created_at\":\"" + now + "\",\"id\":" + id + ",\"id_str\":\"" + id
                    + "\",\"text\":\"" + jsonEscape(text) + "\",\"truncated\":false,\"user\":" + user + "}");
        }
    }

    private String randomString() {
        return new BigInteger(130, random).toString(32);
    }

    private static void parseForm(String raw, Map<String, String> out) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Reads {@code Authorization: OAuth k="v", ...}; the header's values win over the body's. */
    private static void parseOAuthHeader(String header, Map<String, String> out) throws IOException {
        if (header == null || !header.regionMatches(true, 0, "OAuth ", 0, 6)) {
            return;
        }
        for (String part : header.substring(6).split(",")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                String value = part.substring(eq + 1).trim().replaceAll("^\"|\"$", "");
                out.put(part.substring(0, eq).trim(), URLDecoder.decode(value, "UTF-8"));
            }
        }
    }

    private static String jsonEscape(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static void send(HttpExchange exchange, int code, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Runs the server by hand; optional args: consumer key, consumer secret, callback URL. */
    public static void main(String[] args) throws Exception {
        TwitterApiServer api = new TwitterApiServer(
                args.length > 0 ? args[0] : "local-consumer-key",
                args.length > 1 ? args[1] : "local-consumer-secret",
                args.length > 2 ? args[2] : "learnfrench://twitter-callback");
        api.start();
        api.pointTwitter4jHere();
        System.out.println("Twitter API stand-in running at " + api.getBaseUrl());
        for (String name : new String[] {"twitter4j.restBaseURL", "twitter4j.oauth.requestTokenURL",
                "twitter4j.oauth.authorizationURL", "twitter4j.oauth.accessTokenURL",
                "twitter4j.oauth.authenticationURL"}) {
            System.out.println("-D" + name + "=" + System.getProperty(name));
        }
        Thread.currentThread().join();
    }
}
