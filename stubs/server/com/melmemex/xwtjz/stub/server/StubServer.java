// Stand-in for the school back end (HttpClient.API_HOST .../wxt/ and the web pages under API_HOST_WEB):
// an in-process HTTP server on a loopback port, with its data in memory from stubs/server/data.json.
package com.melmemex.xwtjz.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melmemex.xwtjz.api.HttpClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs an in-process HTTP server on the loopback address, on a port the system picks, where the
 * API classes add routes keyed by method and path under /wxt/, and every other path goes to
 * WebPages. Each API call looks up its parent by token in the shared Store and calls Req.user()
 * before any route not marked open. The result is wrapped in a code/msg/data envelope in which
 * ApiError codes stay in the body, and only 401 is also sent as the HTTP status. Handlers and the
 * static test hooks all lock the Store, so they run one at a time against it. The hooks act on the
 * server started last, and fail with a NullPointerException when none is running.
 */
public final class StubServer {

    interface Route {
        Object handle(Req r) throws Exception;
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static volatile StubServer current;

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Boolean> open = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService executor;
    final Store store;
    /** http://127.0.0.1:PORT/wxt/ and http://127.0.0.1:PORT/ */
    public final String apiHost;
    public final String webHost;

    private StubServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        webHost = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        apiHost = webHost + "wxt/";
        store = new Store(webHost);
        AccountApi.register(this);
        StudentApi.register(this);
        HomeApi.register(this);
        StudyApi.register(this);
        AttendanceApi.register(this);
        AlbumApi.register(this);
        OrderApi.register(this);
        ImApi.register(this);
        http.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
    }

    /** Starts a new server with fresh data on an ephemeral loopback port. */
    public static StubServer start() throws Exception {
        StubServer s = new StubServer();
        s.http.start();
        current = s;
        return s;
    }

    /** Starts a server unless one runs, and points HttpClient.API_HOST and API_HOST_WEB at it. */
    public static synchronized StubServer startAndPointApp() throws Exception {
        StubServer s = current != null ? current : start();
        HttpClient.API_HOST = s.apiHost;
        HttpClient.API_HOST_WEB = s.webHost;
        return s;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        if (current == this) current = null;
    }

    /** The server started last. */
    public static StubServer current() {
        return current;
    }

    // ---- hooks for tests (on the server started last) ----

    /** The last SMS code sent to this mobile for this type (create, forget, uppwd, upmobile, invite), or null. */
    public static String lastCode(String mobile, String type) {
        synchronized (current.store) {
            return current.store.codes.get(mobile + "|" + type);
        }
    }

    /** Id of the order saved last, or null. */
    public static String lastOrderId() {
        synchronized (current.store) {
            List<JsonObject> orders = current.store.all("orders", o -> true);
            return orders.isEmpty() ? null : Store.s(orders.get(orders.size() - 1), "id");
        }
    }

    /** The payment provider confirms the order: its minutes, money or gaokao times are added and a recharge record made. */
    public static void payOrder(String orderId) {
        synchronized (current.store) {
            OrderApi.pay(current.store, current.store.need("orders", orderId, "订单不存在"));
        }
    }

    /** Id of the leave saved last, or null. */
    public static String lastLeaveId() {
        synchronized (current.store) {
            List<JsonObject> leaves = current.store.all("leaves", o -> true);
            return leaves.isEmpty() ? null : Store.s(leaves.get(leaves.size() - 1), "id");
        }
    }

    /** The school decides a leave: status "Y" (approved) or "R" (refused, with reason); state "X" ends an approved one. */
    public static void reviewLeave(String leaveId, String status, String state, String reason) {
        synchronized (current.store) {
            JsonObject l = current.store.need("leaves", leaveId, "请假不存在");
            l.addProperty("status", status);
            l.addProperty("state", state == null ? "" : state);
            l.addProperty("reason", reason);
        }
    }

    /** The school's back office changes one field of a stored record, e.g. ("schools", "sc1", "temperatureDevice", "0"). */
    public static void update(String table, String id, String field, String value) {
        synchronized (current.store) {
            current.store.need(table, id, "记录不存在").addProperty(field, value);
        }
    }

    /** The back office posts a copy of a stored record under a new id. */
    public static void copy(String table, String id, String newId) {
        synchronized (current.store) {
            current.store.add(table, current.store.need(table, id, "记录不存在").deepCopy()).addProperty("id", newId);
        }
    }

    /** Publishes a new app version (appType 3) whose apk is served by this server. */
    public static void publishVersion(int versionCode, String versionName, String remarks, boolean force) {
        synchronized (current.store) {
            HomeApi.publish(current.store, versionCode, versionName, remarks, force);
        }
    }

    /** What the server told teachers and devices so far, one "type studentId parentId" line each. */
    public static List<String> notices() {
        synchronized (current.store) {
            List<String> out = new ArrayList<>();
            for (JsonObject n : current.store.all("notices", o -> true)) {
                out.add(Store.s(n, "type") + " " + Store.s(n, "studentId") + " " + Store.s(n, "parentId"));
            }
            return out;
        }
    }

    /** How many chat messages of this parent the child has not read (stuNotReadMsg/save), 0 when none. */
    public static int unreadCount(String studentId, String parentId) {
        synchronized (current.store) {
            JsonObject u = current.store.first("unreadMessages", x -> Store.s(x, "studentId").equals(studentId) && Store.s(x, "parentId").equals(parentId));
            return u == null ? 0 : Store.num(Store.s(u, "count"));
        }
    }

    // ---- routing ----

    /** Adds an API route; path is relative to /wxt/. Open routes answer without a token. */
    void on(String method, String path, boolean isOpen, Route route) {
        routes.put(method + " " + path, route);
        open.put(method + " " + path, isOpen);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/wxt/")) {
                api(ex, path.substring(5));
            } else {
                synchronized (store) {
                    WebPages.serve(ex, store, path.substring(1));
                }
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        String key = ex.getRequestMethod().toUpperCase() + " " + path;
        Route route = routes.get(key);
        JsonObject env = new JsonObject();
        int status = 200;
        if (route == null) {
            status = 404;
            env.addProperty("code", 404);
            env.addProperty("msg", "接口不存在");
            env.add("data", null);
        } else {
            try {
                Req r = new Req(ex, path, store);
                synchronized (store) {
                    String pid = r.token == null ? null : store.sessions.get(r.token);
                    r.user = pid == null ? null : store.byId("parents", pid);
                    if (!open.get(key)) r.user();
                    Object data = route.handle(r);
                    env.addProperty("code", 200);
                    env.addProperty("msg", "success");
                    env.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
                }
            } catch (ApiError e) {
                status = e.code == 401 ? 401 : 200;
                env.addProperty("code", e.code);
                env.addProperty("msg", e.getMessage());
                env.add("data", null);
            } catch (Exception e) {
                env.addProperty("code", 500);
                env.addProperty("msg", "服务器错误：" + e);
                env.add("data", null);
            }
        }
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
