package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A plain stand-in for a satellite terminal (the device the app sets up), for local runs and tests.
 * One vendor per instance, on loopback:
 * - hughes: GET /cgi/*.bin and /getdeviceinfo/info.bin with Basic auth, Properties-text replies, the
 *   Web-ACS registration pages under /webacs/, and a small FTP server (passive mode) for the SBC file;
 * - gilat: JSON under /cgi-bin/;
 * - newtec: POST /api with {"Command": name, "Params": {...}}, answered by
 *   {"RequestResult": "Success", "RequestData": value} or {"RequestResult": "Error", "Message": text};
 *   POST /software takes a software image (raw bytes) into the alternate bank;
 *   GET /cgi-bin/gui_diagnostic_report gives a zip.
 * It keeps the little state the app's sequences move through (Newtec installation state, Hughes SBC
 * state, Gilat install step, commissioned or not). While pointing, each signal read brings the dish
 * a step nearer its peak, so the signal level rises.
 *
 * Start: java stubs/servers/TerminalStandIn.java --vendor hughes|gilat|newtec [--port P]
 * [--ftp-port F] [--firmware VERSION] [--commissioned]
 * The FTP port defaults to the HTTP port less 59, where the app looks for it (8080: 8021).
 * Port 0, the default, takes a free port; the bound ports are printed. The app reaches it through
 * the terminal IP field of the connectivity screen: http://127.0.0.1:PORT.
 */
public final class TerminalStandIn {
    private static final Set<String> OLD_ODU_COMMANDS = Set.of("GetODUTypeData", "DeleteODUTypeData", "AddODUType", "SetODUTypeData");
    private static final Set<String> NEW_ODU_COMMANDS = Set.of("GetOduData", "DeleteOduData", "AddOduData", "SetOduData");

    private final String vendor;
    private final String model;
    private final String serial;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<Long, Object> beams = new ConcurrentHashMap<>(Map.of(1L, Map.of()));
    private final Map<Long, String> oduTypes = new ConcurrentHashMap<>(Map.of(1L, "Newtec TRX0121 3W", 2L, "Newtec ILB 3210 2W"));
    private final Map<Long, Object> oduData = new ConcurrentHashMap<>();
    private volatile String firmware;
    private volatile String alternate;
    private volatile boolean commissioned;
    private volatile boolean pointing;
    private volatile double pointed;
    private volatile String state;
    private volatile boolean ranged;
    private volatile String sbcError = "0";
    private volatile String siteId = "";
    private volatile String latitude = "0.0";
    private volatile String longitude = "0.0";
    private volatile String satLongitude = "0.0";
    private volatile String cpeId = "";
    private volatile int curStep;
    private volatile int gilatError;
    private volatile int operationalPolls;
    private volatile long activeBeam;
    private HttpServer http;
    private ServerSocket ftp;

    /** vendor: hughes, gilat or newtec. */
    public TerminalStandIn(String vendor) {
        this.vendor = vendor.toLowerCase(Locale.ROOT);
        switch (this.vendor) {
            case "hughes": model = "HN9260"; serial = "HNS0026001"; firmware = "6.10.0.39"; alternate = "6.9.0.12"; state = "0"; break;
            case "gilat": model = "GEMINI"; serial = "GIL0031001"; firmware = "16.1.1"; alternate = ""; state = "0"; break;
            case "newtec": model = "MDM2510"; serial = "NT2510041001"; firmware = "4.7.0.1"; alternate = "4.5.0.1"; state = "idle"; break;
            default: throw new IllegalArgumentException("Unknown vendor " + vendor);
        }
    }

    /**
     * Starts the HTTP side, and for Hughes the FTP side, on loopback; port 0 takes a free port. The app
     * finds FTP where port 21 lies under the HTTP port's shift from 80 (HTTP 8080, FTP 8021): ftpPort 0
     * takes that port.
     */
    public TerminalStandIn start(int port, int ftpPort) throws IOException {
        for (int tries = 1; ; tries++) {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            try {
                ftp = "hughes".equals(vendor) ? new ServerSocket(ftpPort == 0 ? port() - 59 : ftpPort, 5, InetAddress.getLoopbackAddress()) : null;
                break;
            } catch (IOException | IllegalArgumentException e) {
                http.stop(0);
                if (port != 0 || ftpPort != 0 || tries == 20) {
                    throw e;
                }
            }
        }
        http.createContext("/", this::exchange);
        http.start();
        if (ftp != null) {
            daemon(() -> {
                while (!ftp.isClosed()) {
                    Socket control = ftp.accept();
                    daemon(() -> ftpSession(control));
                }
            });
        }
        return this;
    }

    public void stop() throws IOException {
        http.stop(0);
        if (ftp != null) {
            ftp.close();
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public int ftpPort() {
        return ftp.getLocalPort();
    }

    public String firmware() {
        return firmware;
    }

    /**
     * The running software version, e.g. one below the model's minimum to try the upgrade path.
     * Newtec's alternate bank holds 4.5.0.1: a running version below it is offered the switch to it.
     */
    public void firmware(String version) {
        firmware = version;
    }

    public boolean commissioned() {
        return commissioned;
    }

    /** A commissioned terminal is already pointed: its signal is at the peak. */
    public void commissioned(boolean value) {
        commissioned = value;
        pointed = value ? 1 : pointed;
        state = "newtec".equals(vendor) ? (value ? "done" : "idle") : state;
    }

    public boolean pointing() {
        return pointing;
    }

    /** Newtec: the installation state; Hughes: the SBC state; Gilat: the install step. */
    public String state() {
        return state;
    }

    /** The Es/No in dB the terminal reports now. */
    private double esno() {
        return 1.5 + 14 * pointed;
    }

    /** Files received by FTP, under their path. */
    public Map<String, byte[]> files() {
        return Map.copyOf(files);
    }

    private boolean locked() {
        return pointed >= 0.3;
    }

    /** A signal read: while pointing the dish gets a step nearer the peak. */
    private void readSignal() {
        if (pointing) {
            pointed = Math.min(1, pointed + 0.1);
        }
    }

    private void exchange(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        Map<String, String> query = form(x.getRequestURI().getRawQuery());
        byte[] body = x.getRequestBody().readAllBytes();
        int code = 200;
        String type = "text/plain";
        byte[] reply;
        try {
            if ("/".equals(path)) {
                reply = (vendor + " terminal stand-in\n").getBytes(StandardCharsets.UTF_8);
            } else if ("hughes".equals(vendor)) {
                String auth = x.getRequestHeaders().getFirst("Authorization");
                boolean bare = path.startsWith("/webacs/") || "/cgi/paramrspdownload.bin".equals(path);
                // Only the "Basic " prefix is checked here, so any user name and password are
                // accepted. A device that uses HTTP Basic authentication compares the credentials
                // and answers 401 to wrong ones.
                if (!bare && (auth == null || !auth.startsWith("Basic "))) {
                    x.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"terminal\"");
                    code = 401;
                    reply = new byte[0];
                } else {
                    reply = properties(hughes(path, query, x.getLocalAddress().getPort()));
                }
            } else if ("gilat".equals(vendor)) {
                type = "application/json";
                reply = Json.write(gilat(path, form(new String(body, StandardCharsets.UTF_8)))).getBytes(StandardCharsets.UTF_8);
            } else if ("/cgi-bin/gui_diagnostic_report".equals(path)) {
                type = "application/zip";
                reply = diagnostics();
            } else {
                type = "application/json";
                reply = Json.write(newtec(path, body)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (NotFound e) {
            code = 404;
            reply = ("No such resource: " + path).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            code = 500;
            reply = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        System.out.println(vendor + " " + x.getRequestMethod() + " " + x.getRequestURI() + " -> " + code);
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(reply);
        }
    }

    private static final class NotFound extends RuntimeException {
    }

    private Map<String, Object> hughes(String path, Map<String, String> q, int port) {
        Map<String, Object> p = new LinkedHashMap<>();
        boolean ok = true;
        switch (path) {
            case "/cgi/getsignalstrength.bin":
                readSignal();
                p.put("SignalStrength", sqf());
                p.put("CurrentLockMode", locked() ? 1 : 0);
                break;
            case "/getdeviceinfo/info.bin":
                p.putAll(Map.of("IRUSerialNumber", serial, "AdapterType", model, "Version", firmware,
                    "Commissioned", commissioned ? 1 : 0, "SiteId", siteId, "ServiceStatus", commissioned ? 1 : 0,
                    "SDLStatus", "All files are up-to-date", "SQF", sqf(), "RxCode", locked() ? 5 : 3, "TxCode", ranged || commissioned ? 8 : 3));
                p.putAll(Map.of("IRUStateString", locked() ? "Receiver locked" : "Searching", "ITUStateString", ranged ? "Transmitter ready" : "Not ranged",
                    "RangingStatus", ranged ? 2 : 0, "VSATLatitude", latitude, "VSATLongitude", longitude, "SatLongitude", satLongitude));
                break;
            case "/cgi/getreleasenum.bin":
                p.put("CurrentRelNum", firmware);
                p.put("FallbackRelNum", alternate);
                break;
            case "/cgi/adapterswapenable.bin":
                break;
            case "/cgi/tuneadapter.bin":
                ok = q.containsKey("TargetLongitude") && ("2".equals(q.get("TuneMode")) || "0".equals(q.get("TuneMode")));
                if (ok) {
                    pointing = "2".equals(q.get("TuneMode"));
                    satLongitude = ("1".equals(q.get("TargetHemisphere")) ? "-" : "") + q.get("TargetLongitude");
                }
                break;
            case "/cgi/savevsatinfo.bin":
                ok = q.containsKey("RemoteLatitude") && q.containsKey("RemoteLongitude");
                if (ok) {
                    latitude = ("3".equals(q.get("RemoteLatHem")) ? "-" : "") + q.get("RemoteLatitude");
                    longitude = ("1".equals(q.get("RemoteLongHem")) ? "-" : "") + q.get("RemoteLongitude");
                }
                break;
            case "/cgi/setlnb.bin":
                ok = !commissioned && q.containsKey("PartNumber");
                break;
            case "/cgi/forceranging.bin":
                ranged = locked();
                break;
            case "/cgi/startsbc.bin":
                state = "1";
                sbcError = files.containsKey("/cfg0/sbc_hughes.cfg") ? "0" : "19";
                break;
            case "/cgi/getsbcstatus.bin":
                p.put("SbcCurrState", state);
                p.put("SbcErrorCode", sbcError);
                if ("0".equals(sbcError)) {
                    String next = Map.of("1", "5", "5", "7", "10", "11", "11", "0").getOrDefault(state, state);
                    commissioned |= "11".equals(state);
                    state = next;
                }
                break;
            case "/cgi/connectwebacs.bin":
                ok = "7".equals(state);
                p.putAll(Map.of("HttpMode", 0, "WebAcsAddr", "127.0.0.1:" + port + "/webacs/ent", "serialnumber", serial,
                    "stringtosign", "sbc" + serial, "signedstring", Integer.toHexString(("sbc" + serial).hashCode()),
                    "MsgVersion", 1, "SBCIPAddress", "127.0.0.1", "ostype", "vxworks", "osversion", firmware, "areacode", 0));
                p.putAll(Map.of("ituinstalled", 1, "localid", 1, "installinfo", 0, "adapterType", model, "version", firmware,
                    "SatLongDegree", satLongitude.replace("-", ""), "SatLongEW", satLongitude.startsWith("-") ? "W" : "E"));
                break;
            case "/webacs/ent/index.cfm":
                ok = serial.equals(q.get("serialnumber"));
                p.putAll(Map.of("FormName", "reg_nogui.cfm", "CFID", 4711, "CFTOKEN", serial.hashCode() & 0xffff, "LocalID", 1));
                break;
            case "/webacs/reg_nogui.cfm":
            case "/cgi/paramrspdownload.bin":
                ok = "4711".equals(q.get("CFID")) && String.valueOf(serial.hashCode() & 0xffff).equals(q.get("CFTOKEN"));
                if (ok && path.startsWith("/webacs/")) {
                    siteId = q.getOrDefault("SiteID", "");
                    p.putAll(Map.of("CFID", 4711, "CFTOKEN", serial.hashCode() & 0xffff, "LocalID", 1));
                } else if (ok) {
                    ok = "7".equals(state);
                    state = ok ? "10" : state;
                }
                break;
            case "/cgi/resetvsat.bin":
                pointing = false;
                break;
            case "/cgi/rfvsat.bin":
                commissioned = ranged = pointing = false;
                siteId = "";
                state = "0";
                files.clear();
                break;
            default:
                throw new NotFound();
        }
        p.put("ResultCode", ok ? 0 : 1);
        if (!ok) {
            p.put("ResultString", "Request refused by the terminal");
        }
        return p;
    }

    private int sqf() {
        return (int) Math.round(30 + 65 * pointed);
    }

    private Map<String, Object> gilat(String path, Map<String, String> body) {
        boolean ok = true;
        switch (path) {
            case "/cgi-bin/modemstatus/":
                readSignal();
                return Map.of("rx", Math.round(esno() * 10) / 10.0, "leds", Map.of("rx", locked() ? 1 : 0, "tx", commissioned ? 1 : 0),
                    "qstatus", commissioned ? 0 : locked() ? 3 : 1);
            case "/cgi-bin/modeminfo/":
                return Map.of("serial", serial, "oper", firmware, "cpeid", cpeId, "mac", "00:0a:93:31:10:01");
            case "/cgi-bin/status/":
                return Map.of("install", Integer.parseInt(state));
            case "/cgi-bin/installstatus/":
                Map<String, Object> status = Map.of("curstep", curStep, "err", gilatError, "progress", curStep == 0 ? 100 : 50);
                if (curStep > 0 && gilatError == 0) {
                    curStep = (curStep + 1) % 5;
                    commissioned = curStep == 0;
                }
                return status;
            case "/cgi-bin/inststep/":
                String step = body.getOrDefault("step", "");
                ok = step.matches("[0-3]") && (!"2".equals(step) || !cpeId.isEmpty());
                if (ok && "1".equals(step)) {
                    commissioned = pointing = false;
                } else if (ok && "2".equals(step)) {
                    pointing = true;
                } else if (ok && "3".equals(step)) {
                    pointing = false;
                    curStep = 1;
                    gilatError = locked() ? 0 : 5;
                }
                state = ok ? step : state;
                break;
            case "/cgi-bin/instlocation/":
                ok = body.containsKey("loc") && body.containsKey("cluster");
                break;
            case "/cgi-bin/instpro/":
                ok = body.getOrDefault("pro_terminal", "").matches("\\d+");
                cpeId = ok ? body.get("pro_terminal") : cpeId;
                break;
            case "/cgi-bin/startpoining/":
                pointing = true;
                break;
            case "/cgi-bin/resetmodem/":
                pointing = false;
                break;
            default:
                throw new NotFound();
        }
        return Map.of("res", ok ? 1 : 0);
    }

    private Map<String, Object> newtec(String path, byte[] body) {
        try {
            if ("/software".equals(path)) {
                return success(upload(body));
            }
            if (!"/api".equals(path)) {
                throw new NotFound();
            }
            Map<String, Object> request = map(Json.parse(new String(body, StandardCharsets.UTF_8)));
            Object params = request.get("Params");
            return success(command((String) request.get("Command"), params == null ? Map.of() : map(params)));
        } catch (IllegalStateException e) {
            return Map.of("RequestResult", "Error", "Message", e.getMessage());
        }
    }

    private static Map<String, Object> success(Object data) {
        return Map.of("RequestResult", "Success", "RequestData", data);
    }

    /** One Newtec command; the modem's refusals are IllegalStateExceptions with its message. */
    private Object command(String command, Map<String, Object> p) {
        boolean newApi = compare(firmware, "4.7.0.1") >= 0;
        if (newApi ? OLD_ODU_COMMANDS.contains(command) : NEW_ODU_COMMANDS.contains(command)) {
            throw new IllegalStateException("Unknown command " + command);
        }
        long odu = p.get("ODUTypeId") instanceof Number ? ((Number) p.get("ODUTypeId")).longValue() : -1;
        long beam = p.get("BeamId") instanceof Number ? ((Number) p.get("BeamId")).longValue() : -1;
        switch (command) {
            case "GetInstallationState":
                return state;
            case "GetInstallationCarrierState":
                // No installation carrier (CW) is ever started here, so none is transmitting.
                return Map.of("InstallationCarrierData", Map.of("TransmitBusy", "idle",
                    "ModemState", Map.of("TextId", "Installation state {0}", "Arguments", List.of(state)),
                    "CarrierState", Map.of("TextId", "No installation carrier"), "ErrorState", Map.of("TextId", "None")));
            case "GetDeviceStatus":
                readSignal();
                if ("wait_operational".equals(state) && locked() && ++operationalPolls >= 2) {
                    state = "done";
                    commissioned = true;
                }
                return deviceStatus();
            case "GetHostname":
                return Map.of("Hostname", "dialog-" + serial.toLowerCase(Locale.ROOT));
            case "GetDeviceInformation":
                return Map.of("Hardware", Map.of("ModemType", model, "SerialNumber", serial),
                    "Software", Map.of("CurrentVersion", firmware, "AlternateVersion", alternate));
            case "GetCapabilities":
                return Map.of("Capabilities", Map.of("Wifi", Map.of("Supported", false)));
            case "GetAirMACAddress":
                return Map.of("AirMACAddress", "00:06:39:41:10:01");
            case "RestartInstallation":
                state = "idle";
                commissioned = pointing = false;
                return Map.of();
            case "GetExistingBeams":
                return Map.of("Beams", new ArrayList<>(beams.keySet()));
            case "SetBeamData":
                require(beam >= 0 && p.get("InitialCarrier1") instanceof Map, "Invalid beam data");
                beams.put(beam, p);
                return Map.of();
            case "CheckODUTypeBeamIdCombination":
                return Map.of("CombinationValid", oduTypes.containsKey(odu) && beams.containsKey(beam));
            case "SetActiveODUType":
                require(oduTypes.containsKey(odu), "ODU type " + odu + " does not exist");
                return Map.of();
            case "SetActiveBeam":
                require(beams.containsKey(beam), "Beam " + beam + " does not exist");
                activeBeam = beam;
                state = "pointing_initial";
                return Map.of();
            case "GetActiveBeam":
                return Map.of("ActiveBeamId", activeBeam, "BeamId", activeBeam);
            case "StartPointing":
                require("pointing_initial".equals(state), "Pointing cannot start in state " + state);
                state = "pointing_busy";
                pointing = true;
                return Map.of();
            case "StopPointing":
                require("pointing_busy".equals(state), "Pointing is not running");
                state = "wait_operational";
                pointing = false;
                operationalPolls = 0;
                return Map.of();
            case "Reboot":
                pointing = false;
                return Map.of();
            case "TryAlternativeVersion":
                require(!alternate.isEmpty(), "No alternative version");
                String running = firmware;
                firmware = alternate;
                alternate = running;
                return Map.of();
            case "GetODUTypes":
                List<Object> types = new ArrayList<>();
                oduTypes.forEach((id, description) -> types.add(Map.of("Id", id, "Description", description)));
                return Map.of("ODUTypes", types);
            case "GetOduData": case "GetODUTypeData":
                require(oduTypes.containsKey(odu), "ODU type " + odu + " does not exist");
                return oduData.getOrDefault(odu, Map.of());
            case "DeleteOduData": case "DeleteODUTypeData":
                require(odu >= 50, "ODU type " + odu + " cannot be removed");
                require(oduTypes.remove(odu) != null, "ODU type " + odu + " does not exist");
                oduData.remove(odu);
                return Map.of();
            case "AddOduData": case "AddODUType":
                require(!oduTypes.containsKey(odu), "ODU type " + odu + " already exists");
                require(odu >= 0 && p.get("Description") instanceof String && p.get("ODUTypeData") instanceof Map, "Invalid ODU type");
                oduTypes.put(odu, (String) p.get("Description"));
                oduData.put(odu, p.get("ODUTypeData"));
                return Map.of();
            case "SetOduData": case "SetODUTypeData":
                require(oduTypes.containsKey(odu), "ODU type " + odu + " does not exist");
                oduData.put(odu, p.get("ODUTypeData"));
                return Map.of();
            default:
                throw new IllegalStateException("Unknown command " + command);
        }
    }

    private Map<String, Object> deviceStatus() {
        String esno = String.format(Locale.ROOT, "%.1f", esno());
        String satellite = "done".equals(state) ? "Operational" : "wait_operational".equals(state)
            ? "Error 020 - Terminal specific forward carrier lookup is ongoing" : "Error 001 - Awaiting installer action";
        return Map.of(
            "Demodulator", locked()
                ? Map.of("State", "ok", "Message", Map.of("TextId", "Locked on \"{0}\" Es/No {1}", "Arguments", List.of("SATNET-1", esno)))
                : Map.of("State", "nok", "Message", Map.of("TextId", "Searching for the forward carrier")),
            "Ethernet", Map.of("State", "ok", "Message", Map.of("TextId", "Link up")),
            "RxCarrier", Map.of("Polarization", Map.of("TextId", "RHCP")),
            "Satellite", Map.of("State", commissioned ? "ok" : "nok", "Message", Map.of("TextId", satellite)),
            "Software", Map.of("State", "ok", "Message", Map.of("TextId", "Software up to date"), "SWDownloadMessage", Map.of("TextId", "")));
    }

    /** A software image whose first line is "MODEL VERSION" goes into the alternate bank. */
    private Object upload(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String[] header = text.split("\n", 2)[0].trim().split(" ");
        require(header.length == 2 && model.equals(header[0]) && header[1].matches("\\d+(\\.\\d+)*"), "Not a software image for " + model);
        alternate = header[1];
        return Map.of();
    }

    private byte[] diagnostics() {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("diagnostics.txt"));
            out.write(Json.write(Map.of("model", model, "serial", serial, "software", firmware, "state", state,
                "status", deviceStatus())).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return zip.toByteArray();
    }

    private static void require(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** Hughes FTP: USER, PASS, TYPE, CWD, PASV, STOR, QUIT; files kept under their path. */
    private void ftpSession(Socket control) throws IOException {
        try (control; BufferedReader in = new BufferedReader(new InputStreamReader(control.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(control.getOutputStream(), true)) {
            String cwd = "/";
            ServerSocket data = null;
            out.print("220 Terminal FTP\r\n");
            out.flush();
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String[] cmd = line.split(" ", 2);
                String arg = cmd.length > 1 ? cmd[1].trim() : "";
                String reply;
                switch (cmd[0].toUpperCase(Locale.ROOT)) {
                    case "USER": reply = "331 Password required"; break;
                    // Any password is accepted and USER is never checked. A server that asks for a
                    // password with 331 checks it before replying 230.
                    case "PASS": reply = "230 Logged in"; break;
                    case "TYPE": reply = "200 OK"; break;
                    case "CWD":
                        cwd = (arg.startsWith("/") ? arg : cwd + arg).replaceAll("/+$", "") + "/";
                        reply = "250 Directory is " + cwd;
                        break;
                    case "PASV":
                        data = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
                        int p = data.getLocalPort();
                        reply = "227 Entering Passive Mode (127,0,0,1," + (p >> 8) + "," + (p & 255) + ")";
                        break;
                    case "STOR":
                        out.print("150 Ready to receive\r\n");
                        out.flush();
                        try (ServerSocket listener = data; Socket s = listener.accept(); InputStream stream = s.getInputStream()) {
                            files.put(arg.startsWith("/") ? arg : cwd + arg, stream.readAllBytes());
                        }
                        data = null;
                        System.out.println(vendor + " FTP STOR " + cwd + arg);
                        reply = "226 Transfer complete";
                        break;
                    case "QUIT":
                        out.print("221 Bye\r\n");
                        return;
                    default: reply = "502 Not implemented";
                }
                out.print(reply + "\r\n");
                out.flush();
            }
        }
    }

    private interface Task {
        void run() throws IOException;
    }

    private static void daemon(Task task) {
        Thread thread = new Thread(() -> {
            try {
                task.run();
            } catch (IOException e) {
                // the socket closed: the session or the server ended
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private static byte[] properties(Map<String, Object> p) {
        StringBuilder b = new StringBuilder();
        p.forEach((k, v) -> b.append(k).append('=').append(v).append('\n'));
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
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
        String vendor = null;
        int port = 0;
        int ftpPort = 0;
        String firmware = null;
        boolean commissioned = false;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--vendor": vendor = args[++i]; break;
                case "--port": port = Integer.parseInt(args[++i]); break;
                case "--ftp-port": ftpPort = Integer.parseInt(args[++i]); break;
                case "--firmware": firmware = args[++i]; break;
                case "--commissioned": commissioned = true; break;
                default: throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        if (vendor == null) {
            throw new IllegalArgumentException("--vendor hughes|gilat|newtec is required");
        }
        TerminalStandIn terminal = new TerminalStandIn(vendor);
        if (firmware != null) {
            terminal.firmware(firmware);
        }
        terminal.commissioned(commissioned);
        terminal.start(port, ftpPort);
        System.out.println(vendor + " terminal http://127.0.0.1:" + terminal.port()
            + ("hughes".equals(terminal.vendor) ? " FTP port " + terminal.ftpPort() : ""));
    }
}
