/*
 * Stand-in for the sign-in server behind Constants.getLoginUrl() (a sign-in service, not rebuilt):
 * a small HTTPS server on 127.0.0.1 that serves the path /sso-server/auth. A GET whose "login" and
 * "password" headers name a user it knows gets 200 and JSON with that user's firstName, lastName
 * and email (those it has); an unknown user or a wrong password gets status 10002 (what the app
 * reads as Constants.HTTP_AUTHENTICATION_FAILED) with a plain-text body. Other paths get 404. Its
 * users come from its arguments.
 *
 * java -cp target/classes signin.SignInServer PORT KEYSTORE.p12 STOREPASS login=password[,first,last,email] ...
 */
package signin;

import com.prinevel.aitoolbox.common.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SignInServer {

    private static final String[] FIELDS = {"firstName", "lastName", "email"};

    private final HttpsServer server;
    /** login -> {password, firstName, lastName, email}, the names possibly missing. */
    private final Map<String, String[]> users = new HashMap<>();

    /** Each user as "login=password[,firstName,lastName,email]". */
    public SignInServer(int port, String keyStorePath, String storePassword, String... userSpecs)
            throws Exception {
        for (String spec : userSpecs) {
            int eq = spec.indexOf('=');
            users.put(spec.substring(0, eq), spec.substring(eq + 1).split(",", -1));
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStorePath)) {
            keyStore.load(in, storePassword.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, storePassword.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/sso-server/auth", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] user = users.get(exchange.getRequestHeaders().getFirst("login"));
        String password = exchange.getRequestHeaders().getFirst("password");
        if (user != null && user[0].equals(password)) {
            StringBuilder json = new StringBuilder("{");
            for (int i = 1; i < user.length && i <= FIELDS.length; i++) {
                json.append(json.length() > 1 ? "," : "").append('"').append(FIELDS[i - 1]).append("\":\"")
                        .append(user[i].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            }
            reply(exchange, 200, "application/json", json.append('}').toString());
        } else {
            reply(exchange, Constants.HTTP_AUTHENTICATION_FAILED, "text/plain", "Wrong user name or password");
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        String[] userSpecs = java.util.Arrays.copyOfRange(args, 3, args.length);
        SignInServer server = new SignInServer(Integer.parseInt(args[0]), args[1], args[2], userSpecs);
        System.out.println("Sign-in stand-in on https://127.0.0.1:" + server.getPort() + "/sso-server/auth");
    }
}
