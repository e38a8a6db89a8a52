/*
 * Stand-in for the Eurokey data and news server, which can't be had: serves on localhost the sites
 * of stubs/data/anlagen.json changed on or after fromDate, and the news feeds of stubs/data.
 * Start: mvn -q compile exec:java -Dexec.mainClass=stubserver.DataServer (see README).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DataServer {
  public static final int PORT = 8089;

  private final HttpServer server;
  private final File dataDir;

  private DataServer(int port, File dataDir) throws IOException {
    this.dataDir = dataDir;
    server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/", this::handle);
  }

  public static DataServer start(int port, File dataDir) throws IOException {
    DataServer dataServer = new DataServer(port, dataDir);
    dataServer.server.start();
    return dataServer;
  }

  public void stop() {
    server.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    try {
      if (path.equals("/api/v1/eurokey")) {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        if (!"getEurokeyPois".equals(query.get("fc")) || query.get("fromDate") == null) {
          send(exchange, 400, "text/plain", "fc=getEurokeyPois and fromDate=MM.dd.yyyy are needed");
          return;
        }
        send(exchange, 200, "application/json", sitesFrom(query.get("fromDate")));
      } else if (path.matches("/eurokeyNews(De|Fr|It)\\.xml")) {
        File feed = new File(dataDir, path.substring(1));
        send(exchange, 200, "application/rss+xml", new String(Files.readAllBytes(feed.toPath()), StandardCharsets.UTF_8));
      } else {
        send(exchange, 404, "text/plain", "Not found");
      }
    } catch (ParseException | JSONException e) {
      send(exchange, 400, "text/plain", e.getMessage());
    }
  }

  /** The sites whose LetzteMutation is on or after fromDate (MM.dd.yyyy). */
  private String sitesFrom(String fromDate) throws IOException, ParseException, JSONException {
    SimpleDateFormat requestFormat = new SimpleDateFormat("MM.dd.yyyy", Locale.ROOT);
    requestFormat.setLenient(false);
    Date from = requestFormat.parse(fromDate);
    SimpleDateFormat mutationFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT);
    String data = new String(Files.readAllBytes(new File(dataDir, "anlagen.json").toPath()), StandardCharsets.UTF_8);
    JSONArray sites = new JSONObject(data).getJSONArray("anlagen");
    JSONArray changed = new JSONArray();
    for (int i = 0; i < sites.length(); i++) {
      JSONObject site = sites.getJSONObject(i);
      if (!mutationFormat.parse(site.getString("LetzteMutation")).before(from)) {
        changed.put(site);
      }
    }
    return new JSONObject().put("anlagen", changed).toString();
  }

  private static Map<String, String> parseQuery(String rawQuery) throws IOException {
    Map<String, String> query = new HashMap<>();
    if (rawQuery != null) {
      for (String pair : rawQuery.split("&")) {
        int eq = pair.indexOf('=');
        if (eq > 0) {
          query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
      }
    }
    return query;
  }

  private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
    exchange.sendResponseHeaders(status, bytes.length);
    OutputStream out = exchange.getResponseBody();
    out.write(bytes);
    out.close();
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
    start(port, new File("stubs/data"));
    System.out.println("Data server on http://localhost:" + port);
  }
}
