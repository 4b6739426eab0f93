// Stand-in for the part of the YouTube Data API v3 server that GoogleAPIService asks:
// GET /youtube/v3/videos and /youtube/v3/channels?part=P&id=ID, answered as {"items":[{"id":ID,"P":{...}}]}
// from the object under ID in videos.json or channels.json of the folder it serves; 404 for an id or part
// that the data lacks. Tests and the runner start it in-process on a free loopback port.
package stubs;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class DataApiServer {
    /** Serves the data in folder and answers the address that GoogleAPIService's youtube.api.base takes. */
    public static String start(final File folder) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/youtube/v3/", exchange -> {
            int status = 404;
            byte[] body = "{}".getBytes("UTF-8");
            try {
                Map<String, String> query = new HashMap<>();
                for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
                String resource = exchange.getRequestURI().getPath().substring("/youtube/v3/".length());
                File file = new File(folder, resource + ".json");
                String id = query.get("id");
                String part = query.get("part");
                JSONObject item = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8")).optJSONObject(id);
                // A missing id or part gives 404 here. The real API answers 200 with an empty
                // items list. It also checks the key, which this server ignores.
                if (item != null && item.has(part)) {
                    JSONObject answer = new JSONObject().put("id", id).put(part, item.get(part));
                    // The answer holds only items, while the real API's answer also carries kind,
                    // etag and pageInfo.
                    body = new JSONObject().put("items", new JSONArray().put(answer)).toString().getBytes("UTF-8");
                    status = 200;
                }
            } catch (Exception e) {
                // a resource it has no data for, or a request without part and id: 404
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/youtube/v3/";
    }
}
