/*
 * Each request on either port runs through serve, which hands the method, path, raw query and body
 * to a route, turns any exception into a 500 plain-text reply and logs the outcome. The backend
 * route reads form fields from a POST body or from the query string, refuses any Authorization
 * header that does not carry a known user and password except on the root path, and dispatches on
 * method and path. XML-RPC bodies are parsed into typed values, checked against RPC_PARAMS, the
 * session map and the user's jobs, and only then recorded.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A stand-in for the app's backend, for local runs and tests: the JSON API (/, /authenticate,
 * /data, /jobs, /newtecSitInfo, /newtecEnableMultiVlan, /software/...), the OSS XML-RPC service at
 * /rpc and, on a second port, the captive portal that links Newtec hardware to a job. JDK only, on
 * loopback. Users, their jobs, the reference data and the version policy come from a data file
 * (backend-data.json); sessions, multi-VLAN flags and everything the app sends (reports, photos,
 * hardware links) are kept in memory, where a test reads them through reports(), photos() and
 * links(). policy(...) changes the version policy at run time.
 *
 * Start from the project's root: java stubs/servers/BackendStandIn.java [PORT] [--portal-port P]
 * [--data FILE] [--policy NO_UPDATE_REQUIRED|RECOMMENDED|FORCED] [--end-of-support yyyy-MM-dd]
 * Port 0, the default, takes a free port; the bound ports are printed. The app reaches it through
 * AmaApplication.testEnvironment: backend http://127.0.0.1:PORT, captive portal
 * http://127.0.0.1:PORTAL_PORT.
 */
public final class BackendStandIn {
    /** Parameter names of each OSS method after the session id, in the order the app sends them. */
    private static final Map<String, List<String>> RPC_PARAMS = Map.of(
        "user.logout", List.of(),
        "hughes.terminal.install", List.of("textId", "terminalSerialNumber"),
        "sit.extendedReport", List.of("dishType", "dishSize", "cableType", "cableLength", "currentSignalLevel",
            "ebNo", "jobId", "remarks", "bracket", "maximumAchievedSignalLevel", "acceptableSignalLevel",
            "signOffAnswers", "targetSignalLevel", "bypass", "latitude", "longitude", "altitude", "macAddress", "odu"),
        "device.storePhoto", List.of("textId", "type", "caption", "data", "jobId"),
        "job.report", List.of("jobId", "status", "remarks"));
    private static final Pattern SOFTWARE = Pattern.compile("/software/([A-Z0-9]+)_(\\d+(?:_\\d+)*)");

    private final Map<String, Object> file;
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Set<String> multiVlanEnabled = ConcurrentHashMap.newKeySet();
    private final List<Map<String, Object>> reports = new CopyOnWriteArrayList<>();
    private final List<Map<String, Object>> photos = new CopyOnWriteArrayList<>();
    private final List<Map<String, Object>> links = new CopyOnWriteArrayList<>();
    private volatile String updatePolicy;
    private volatile String endOfSupportDate;
    private HttpServer backend;
    private HttpServer portal;

    public BackendStandIn(Path dataFile) throws IOException {
        file = map(Json.parse(Files.readString(dataFile)));
        policy((String) settings().get("updatePolicy"), (String) settings().get("endOfSupportDate"));
    }

    /** Starts the backend and the captive portal on loopback; 0 takes a free port. */
    public BackendStandIn start(int port, int portalPort) throws IOException {
        backend = serve(port, "backend", this::backend);
        portal = serve(portalPort, "portal", this::portal);
        return this;
    }

    public void stop() {
        backend.stop(0);
        portal.stop(0);
    }

    public int port() {
        return backend.getAddress().getPort();
    }

    public int portalPort() {
        return portal.getAddress().getPort();
    }

    /** The version policy /authenticate answers; a null date leaves endOfSupportDate out. */
    public void policy(String updatePolicy, String endOfSupportDate) {
        this.updatePolicy = updatePolicy;
        this.endOfSupportDate = endOfSupportDate;
    }

    /** Every OSS call stored, photos aside: "method", "user" and the named parameters. */
    public List<Map<String, Object>> reports() {
        return List.copyOf(reports);
    }

    /** Every device.storePhoto call, its "data" decoded to the photo's bytes. */
    public List<Map<String, Object>> photos() {
        return List.copyOf(photos);
    }

    /** Every hardware link made through the captive portal: "jobId" and "user". */
    public List<Map<String, Object>> links() {
        return List.copyOf(links);
    }

    private interface Route {
        Reply handle(String method, String path, String query, byte[] body, HttpExchange exchange) throws Exception;
    }

    private record Reply(int code, String type, byte[] body) {
        static Reply json(int code, Object value) {
            return new Reply(code, "application/json", Json.write(value).getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int code, String text) {
            return new Reply(code, "text/plain", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static HttpServer serve(int port, String name, Route route) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Reply reply;
            try {
                reply = route.handle(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), exchange.getRequestBody().readAllBytes(), exchange);
            } catch (Exception e) {
                reply = Reply.text(500, e.toString());
            }
            System.out.println(name + " " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.code());
            exchange.getResponseHeaders().set("Content-Type", reply.type());
            exchange.sendResponseHeaders(reply.code(), reply.body().length == 0 ? -1 : reply.body().length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body());
            }
        });
        server.start();
        return server;
    }

    private Reply backend(String method, String path, String query, byte[] body, HttpExchange exchange) throws Exception {
        Map<String, String> form = form("POST".equals(method) ? new String(body, StandardCharsets.UTF_8) : query);
        String basic = exchange.getRequestHeaders().getFirst("Authorization");
        if (basic != null && !"/".equals(path) && !basicOk(basic)) {
            return error(401, "Wrong username or password");
        }
        Matcher software = SOFTWARE.matcher(path);
        switch (method + " " + path) {
            case "GET /":
                return Reply.text(200, "AMA backend stand-in\n");
            case "POST /authenticate":
                return authenticate(form.get("login"), form.get("password"));
            case "POST /data":
                return Reply.json(200, file.get("data"));
            case "POST /jobs":
                String login = form.get("token") == null ? null : sessions.get(form.get("token"));
                return login == null ? error(401, "Unknown token") : Reply.json(200, Map.of("jobList", jobs(login)));
            case "GET /newtecSitInfo":
                return sitInfo(form.get("sit_text_id"));
            case "POST /newtecEnableMultiVlan":
                return enableMultiVlan(form.get("sit_text_id"), "1".equals(form.get("enable")));
            case "POST /rpc":
                return rpc(body);
            default:
                if ("GET".equals(method) && software.matches()) {
                    return software(software.group(1), software.group(2).replace('_', '.'));
                }
                return error(404, "No such resource: " + method + " " + path);
        }
    }

    private Reply authenticate(String login, String password) {
        if (!passwordOk(login, password)) {
            return error(401, "Wrong username or password");
        }
        Map<String, Object> oldestSupported = new LinkedHashMap<>();
        if (endOfSupportDate != null) {
            oldestSupported.put("endOfSupportDate", endOfSupportDate);
        }
        return Reply.json(200, Map.of("token", newSession(login),
            "version", Map.of("updatePolicy", updatePolicy, "oldestSupported", oldestSupported)));
    }

    private Reply sitInfo(String sit) {
        if (!knownSit(sit)) {
            return error(404, "Unknown SIT " + sit);
        }
        List<?> multiVlan = list(settings().get("multiVlanSits"));
        return Reply.json(200, Map.of("data", Map.of("textId", sit,
            "isMultiVlanConfiguration", multiVlan.contains(sit), "isMultiVlanEnabled", multiVlanEnabled.contains(sit))));
    }

    private Reply enableMultiVlan(String sit, boolean enable) {
        if (!knownSit(sit)) {
            return error(404, "Unknown SIT " + sit);
        }
        if (enable) {
            multiVlanEnabled.add(sit);
        } else {
            multiVlanEnabled.remove(sit);
        }
        return Reply.json(200, Map.of("success", true));
    }

    /** A generated software image for a Newtec model of the reference data: its first line names it. */
    private Reply software(String model, String version) {
        boolean known = list(map(file.get("data")).get("modelList")).stream()
            .anyMatch(m -> ("NEWTEC_DIALOG_" + model).equals(map(m).get("identifier")));
        if (!known) {
            return error(404, "No software for model " + model);
        }
        byte[] image = new byte[8192];
        byte[] header = (model + " " + version + "\n").getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(header, 0, image, 0, header.length);
        for (int i = header.length; i < image.length; i++) {
            image[i] = (byte) (i * 31 + version.hashCode());
        }
        return new Reply(200, "application/octet-stream", image);
    }

    private Reply portal(String method, String path, String query, byte[] body, HttpExchange exchange) {
        if ("GET /".equals(method + " " + path)) {
            return Reply.text(200, "Captive portal stand-in\n");
        }
        if (!"POST /api/hardware_install/ama/link".equals(method + " " + path)) {
            return error(404, "No such resource: " + method + " " + path);
        }
        Map<String, Object> request = map(Json.parse(new String(body, StandardCharsets.UTF_8)));
        String user = (String) request.get("username");
        Object jobId = request.get("jobId");
        if (!passwordOk(user, (String) request.get("password"))) {
            return Reply.json(200, Map.of("success", false, "message", "Wrong username or password"));
        }
        if (!owns(user, "jobId", jobId)) {
            return Reply.json(200, Map.of("success", false, "message", "Job " + jobId + " is not assigned to " + user));
        }
        links.add(Map.of("jobId", jobId, "user", user));
        return Reply.json(200, Map.of("success", true, "message", "Hardware linked to job " + jobId));
    }

    private Reply rpc(byte[] body) throws Exception {
        Element call = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(body)).getDocumentElement();
        String method = child(call, "methodName").getTextContent().trim();
        List<Object> params = new ArrayList<>();
        Element list = child(call, "params");
        for (Element param : list == null ? List.<Element>of() : children(list)) {
            params.add(value(child(param, "value")));
        }
        String response;
        try {
            response = "<params><param><value>" + xml(call(method, params)) + "</value></param></params>";
        } catch (RuntimeException e) {
            response = "<fault><value>" + xml(Map.of("faultCode", 400, "faultString", String.valueOf(e.getMessage()))) + "</value></fault>";
        }
        return new Reply(200, "text/xml", ("<?xml version=\"1.0\"?><methodResponse>" + response + "</methodResponse>")
            .getBytes(StandardCharsets.UTF_8));
    }

    /** Runs one OSS method; a refusal answers the app's {Error} struct, a malformed call a fault. */
    private Object call(String method, List<Object> params) {
        if ("user.login".equals(method)) {
            if (params.size() != 3) {
                throw new IllegalArgumentException("user.login takes 3 parameters");
            }
            if (!passwordOk((String) params.get(1), (String) params.get(2))) {
                return Map.of("Error", "Wrong username or password");
            }
            return Map.of("sessid", newSession((String) params.get(1)), "ama", Map.of(
                "versionString", settings().get("latestVersionString"), "versionCode", settings().get("latestVersionCode")));
        }
        List<String> names = RPC_PARAMS.get(method);
        if (names == null) {
            throw new IllegalArgumentException("Unknown method " + method);
        }
        if (params.size() != names.size() + 1) {
            throw new IllegalArgumentException(method + " takes " + (names.size() + 1) + " parameters");
        }
        String user = sessions.get(String.valueOf(params.get(0)));
        if (user == null) {
            return Map.of("Error", "Invalid session, please log in again");
        }
        if ("user.logout".equals(method)) {
            sessions.remove(String.valueOf(params.get(0)));
            return true;
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("method", method);
        record.put("user", user);
        for (int i = 0; i < names.size(); i++) {
            record.put(names.get(i), params.get(i + 1));
        }
        for (String key : List.of("jobId", "textId")) {
            if (record.containsKey(key) && !owns(user, key, record.get(key))) {
                return Map.of("Error", key + " " + record.get(key) + " is not assigned to " + user);
            }
        }
        if (!"device.storePhoto".equals(method)) {
            reports.add(record);
            return Map.of("Status", true, "Message", method + " stored");
        }
        byte[] photo = Base64.getMimeDecoder().decode((String) record.get("data"));
        record.put("data", photo);
        photos.add(record);
        return Map.of("Status", true, "Message", "Photo stored (" + photo.length + " bytes)");
    }

    private Object value(Element value) {
        List<Element> typed = children(value);
        if (typed.isEmpty()) {
            return value.getTextContent();
        }
        Element v = typed.get(0);
        String text = v.getTextContent().trim();
        switch (v.getTagName()) {
            case "int": case "i4": return Integer.valueOf(text);
            case "double": return Double.valueOf(text);
            default: return v.getTextContent();
        }
    }

    private static String xml(Object v) {
        if (v instanceof Boolean) {
            return "<boolean>" + ((Boolean) v ? 1 : 0) + "</boolean>";
        }
        if (v instanceof Integer) {
            return "<int>" + v + "</int>";
        }
        if (v instanceof Map) {
            StringBuilder b = new StringBuilder("<struct>");
            ((Map<?, ?>) v).forEach((k, e) -> b.append("<member><name>").append(escape(k.toString()))
                .append("</name><value>").append(xml(e)).append("</value></member>"));
            return b.append("</struct>").toString();
        }
        return "<string>" + escape(String.valueOf(v)) + "</string>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static List<Element> children(Element parent) {
        List<Element> elements = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                elements.add((Element) n);
            }
        }
        return elements;
    }

    private static Element child(Element parent, String name) {
        return children(parent).stream().filter(e -> name.equals(e.getTagName())).findFirst().orElse(null);
    }

    private String newSession(String login) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, login);
        return token;
    }

    private boolean passwordOk(String login, String password) {
        Map<String, Object> user = user(login);
        return user != null && user.get("password").equals(password);
    }

    private boolean basicOk(String header) {
        if (!header.startsWith("Basic ")) {
            return false;
        }
        String[] pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        return pair.length == 2 && passwordOk(pair[0], pair[1]);
    }

    private Map<String, Object> user(String login) {
        for (Object user : list(file.get("users"))) {
            if (map(user).get("login").equals(login)) {
                return map(user);
            }
        }
        return null;
    }

    private List<?> jobs(String login) {
        return list(user(login).get("jobs"));
    }

    /** Whether one of the user's jobs has this id ("jobId") or SIT identifier ("textId"). */
    private boolean owns(String login, String key, Object value) {
        for (Object job : jobs(login)) {
            Object own = "jobId".equals(key) ? map(job).get("id") : map(map(job).get("sit")).get("identifier");
            if (own instanceof Number && value instanceof Number
                ? ((Number) own).longValue() == ((Number) value).longValue() : own.equals(value)) {
                return true;
            }
        }
        return false;
    }

    private boolean knownSit(String sit) {
        return list(file.get("users")).stream().anyMatch(u -> owns((String) map(u).get("login"), "textId", sit));
    }

    private Map<String, Object> settings() {
        return map(file.get("settings"));
    }

    private static Reply error(int code, String message) {
        return Reply.json(code, Map.of("error", Map.of("message", message, "code", String.valueOf(code))));
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> form = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return form;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return (Map<String, Object>) value;
    }

    private static List<?> list(Object value) {
        return value == null ? List.of() : (List<?>) value;
    }

    /** A very small JSON reader and writer: objects become maps, arrays lists, whole numbers Longs. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json json = new Json(text);
            Object value = json.value();
            if (json.skip() != text.length()) {
                throw new IllegalArgumentException("Trailing text at " + json.i);
            }
            return value;
        }

        private int skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            return i;
        }

        private Object value() {
            char c = s.charAt(skip());
            if (c == '{' || c == '[') {
                Map<String, Object> object = new LinkedHashMap<>();
                List<Object> array = new ArrayList<>();
                i++;
                while (s.charAt(skip()) != (c == '{' ? '}' : ']')) {
                    if (c == '{') {
                        String key = string();
                        skip();
                        i++;
                        object.put(key, value());
                    } else {
                        array.add(value());
                    }
                    if (s.charAt(skip()) == ',') {
                        i++;
                    }
                }
                i++;
                return c == '{' ? object : array;
            }
            if (c == '"') {
                return string();
            }
            for (String word : new String[] {"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return "null".equals(word) ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String number = s.substring(start, i);
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : Double.valueOf(number);
        }

        private String string() {
            StringBuilder b = new StringBuilder();
            i++;
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                        i += 4;
                    } else if ("bfnrt".indexOf(c) >= 0) {
                        c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                    }
                }
                b.append(c);
            }
            return b.toString();
        }

        static String write(Object v) {
            if (v instanceof Map || v instanceof List) {
                boolean object = v instanceof Map;
                StringJoiner joiner = new StringJoiner(",", object ? "{" : "[", object ? "}" : "]");
                if (object) {
                    ((Map<?, ?>) v).forEach((k, e) -> joiner.add(write(k.toString()) + ":" + write(e)));
                } else {
                    ((List<?>) v).forEach(e -> joiner.add(write(e)));
                }
                return joiner.toString();
            }
            if (!(v instanceof String)) {
                return String.valueOf(v);
            }
            StringBuilder b = new StringBuilder("\"");
            for (char c : ((String) v).toCharArray()) {
                b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            return b.append('"').toString();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = 0;
        int portalPort = 0;
        Path data = Path.of("stubs/servers/backend-data.json");
        String policy = null;
        String endOfSupport = null;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--portal-port": portalPort = Integer.parseInt(args[++i]); break;
                case "--data": data = Path.of(args[++i]); break;
                case "--policy": policy = args[++i]; break;
                case "--end-of-support": endOfSupport = args[++i]; break;
                default: port = Integer.parseInt(args[i]);
            }
        }
        BackendStandIn server = new BackendStandIn(data);
        if (policy != null || endOfSupport != null) {
            server.policy(policy != null ? policy : server.updatePolicy, endOfSupport != null ? endOfSupport : server.endOfSupportDate);
        }
        server.start(port, portalPort);
        System.out.println("backend http://127.0.0.1:" + server.port() + "/ captive portal http://127.0.0.1:" + server.portalPort());
    }
}
