// Stand-in for the game's servers, which cannot be had here: one HTTPS server on 127.0.0.1:443
// that answers the app's fixed https://*.example addresses from gamedata.tsv and serves the
// placeholder images under images/. The hosts file beside it points those names at this machine,
// and gameserver.p12 is both its key and the app's truststore. The tests and the start command run
// it in-process; from the project's root, `java stubs/server/gameserver/GameServer.java` runs it
// on its own.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GameServer {
    private static final Path DIR = Paths.get("stubs", "server");
    private static final char[] PASSWORD = "gameserver".toCharArray();

    /**
     * The rows of gamedata.tsv by table, in the file's order.
     */
    public static final Map<String, List<Map<String, String>>> TABLES = new HashMap<>();

    private static HttpsServer server;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Game server stand-in answering on https://127.0.0.1:443");
    }

    public static synchronized void start() throws Exception {
        if (server != null) return;
        if (TABLES.isEmpty()) load();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(DIR.resolve("gameserver.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", GameServer::answer);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void load() throws IOException {
        for (String line : Files.readAllLines(DIR.resolve("gamedata.tsv"), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] fields = line.split("\t");
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 1; i < fields.length; i++) {
                String[] pair = fields[i].split("=", 2);
                row.put(pair[0], pair[1]);
            }
            TABLES.computeIfAbsent(fields[0], table -> new ArrayList<>()).add(row);
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) form.put(parts[0], URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
        }
        String reply;
        switch (host + path) {
            case "www.quizdata.example/apps/gkquiz/fetchdata.php":
                reply = json(rows(form.get("table")), "zero", "one", "two");
                break;
            case "www.quizserver.example/apps/gkquiz/fetchflag.php":
                reply = json(row(form.get("table"), form.get("id")), "zero", "name", "flag");
                break;
            case "www.gkquizdata.example/apps/gkquiz/countryinfo.php":
                reply = json(row("countries", form.get("id")), "zero");
                break;
            case "www.movieinfo.example/apps/movieinfofetch.php":
                List<Map<String, String>> movie = new ArrayList<>();
                for (Map<String, String> row : rows("movies")) {
                    if (row.get("mid").equals(form.get("mid"))) movie.add(row);
                }
                reply = json(movie, "noresult");
                break;
            case "www.apps-publisher.example/apps/android-apps/":
                reply = json(rows("other_apps"), "zero");
                break;
            case "quiz.example/apps/gkquiz/":
                reply = json(questions(form.get("offset"), 25), "[]");
                break;
            case "gkquiz.example/apps/gkquiz/":
                reply = json(questions(form.get("offset"), 15), "[]");
                break;
            default:
                // Images: the last folder of the path and the file name pick a file under images/.
                String[] parts = path.split("/");
                Path image = parts.length < 2 ? DIR : DIR.resolve("images").resolve(parts[parts.length - 2]).resolve(parts[parts.length - 1]);
                if (Files.isRegularFile(image)) {
                    send(exchange, 200, "image/png", Files.readAllBytes(image));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
        }
        send(exchange, 200, "application/json", reply.getBytes(StandardCharsets.UTF_8));
    }

    private static List<Map<String, String>> rows(String table) {
        return TABLES.getOrDefault(table, new ArrayList<>());
    }

    /**
     * Row id (1-based) of the table alone, or none.
     */
    private static List<Map<String, String>> row(String table, String id) {
        List<Map<String, String>> rows = rows(table);
        try {
            int index = Integer.parseInt(id) - 1;
            if (index >= 0 && index < rows.size()) return rows.subList(index, index + 1);
        } catch (NumberFormatException e) {
            // no such row
        }
        return new ArrayList<>();
    }

    /**
     * Part offset of the question bank cut into parts of the given size; only a whole part.
     */
    private static List<Map<String, String>> questions(String offset, int size) {
        List<Map<String, String>> bank = rows("questions");
        try {
            int first = Integer.parseInt(offset) * size;
            if (first >= 0 && first + size <= bank.size()) return bank.subList(first, first + size);
        } catch (NumberFormatException e) {
            // no such part
        }
        return new ArrayList<>();
    }

    /**
     * A JSON array of the rows that hold every given key, with just those keys (all of a row's
     * when none is given), or the none answer when no row is left.
     */
    private static String json(List<Map<String, String>> rows, String none, String... keys) {
        StringJoiner array = new StringJoiner(",", "[", "]").setEmptyValue(none);
        for (Map<String, String> row : rows) {
            if (!row.keySet().containsAll(Arrays.asList(keys))) continue;
            StringJoiner object = new StringJoiner(",", "{", "}");
            Collection<String> names = keys.length > 0 ? Arrays.asList(keys) : row.keySet();
            for (String name : names) {
                object.add(quote(name) + ":" + quote(row.get(name)));
            }
            array.add(object.toString());
        }
        return array.toString();
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') quoted.append('\\').append(c);
            else if (c < ' ') quoted.append(String.format("\\u%04x", (int) c));
            else quoted.append(c);
        }
        return quoted.append('"').toString();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=utf-8"));
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
