// Stand-in for the app's API server, which can't be had here. Answers the two calls of
// com.qualatro.takvideo.api.apiRest from the users and follows in a data file.
// Run from the project root: java stubs/ApiServer.java [data file] [port]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    private static final Pattern PATH = Pattern.compile("/api/user/(followers|following)/(-?\\d+)");
    private static final Map<Integer, String> users = new LinkedHashMap<>();
    /** Each pair is {follower, followed}. */
    private static final List<int[]> follows = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        String data = args.length > 0 ? args[0] : "stubs/users.txt";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        for (String line : Files.readAllLines(Paths.get(data), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+", 3);
            if (f[0].equals("user")) {
                users.put(Integer.parseInt(f[1]), f[2]);
            } else if (f[0].equals("follows")) {
                follows.add(new int[]{Integer.parseInt(f[1]), Integer.parseInt(f[2])});
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
        System.out.println("API stand-in on http://localhost:" + port + "/api/ with " + users.size() + " users");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Matcher m = PATH.matcher(exchange.getRequestURI().getPath());
        byte[] body;
        int status;
        if (exchange.getRequestMethod().equals("GET") && m.matches()) {
            boolean followers = m.group(1).equals("followers");
            int id = Integer.parseInt(m.group(2));
            StringJoiner json = new StringJoiner(",", "[", "]");
            for (int[] pair : follows) {
                int other = followers ? pair[0] : pair[1];
                if ((followers ? pair[1] : pair[0]) == id && users.containsKey(other)) {
                    json.add("{\"id\":" + other + ",\"name\":\"" + escape(users.get(other)) + "\"}");
                }
            }
            status = 200;
            body = json.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else {
            status = 404;
            body = "Not found".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
