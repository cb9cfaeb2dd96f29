// Stand-in for the cloud API (the 19 POST endpoints of MobicareCardioApiService the app calls), for tests and local runs.
package stub.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenrenor.api.ErrorCode;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A loopback HTTP server under {@link #BASE_PATH} that keeps what the app sends and answers from it.
 * Every answer is HTTP 200 with the ResJson envelope: result true and error 0 when served, else result
 * false with an {@link ErrorCode} value (1 missing or bad field, 5 unknown measurement or checksum
 * mismatch, 8190 unknown path, 254 server fault). The interface's other six endpoints (Account/Login,
 * Util/SelectCheckDummyFile, Measurement/InsertPatientMeasurementInfo, Measurement/SelectPatientMeasurementInfoList,
 * Application/SelectAppLogFile, Application/InsertDeviceStatusInfoList) are called by no line of the app and get
 * the unknown-path answer.
 * <p>Run: {@code mvn -o -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stub.api.ApiStandIn
 * -Dhcardio.api.port=8090 -Dhcardio.api.seed=stubs/stub/api/measurement.json} (port and seed file optional).
 * <p>Tests: {@code ApiStandIn api = ApiStandIn.start(0); api.seedMeasurement(json); ... ApiStandIn.stop();}
 * start() sets the system property {@link #URL_PROPERTY} to {@link #url()}, stop() clears it.
 */
public final class ApiStandIn {

    /** The property MobicareCardioAdapter reads for its base URL. */
    public static final String URL_PROPERTY = "hcardio.api.url";
    public static final String BASE_PATH = "/mobiCARE/cardio/";

    /** Kinds of rows kept per measurement, for {@link #held}. */
    public static final String ECG = "ecg", IMU = "imu", BIO = "bio", DEVICE_LOG = "deviceLog",
            SYMPTOM_RECORD = "symptomRecord", EVENT = "event", DEVICE_STATUS = "deviceStatus",
            APPLICATION_LOG = "applicationLog", ERROR_LOG = "errorLog";

    private static final List<String> UPLOADS = Arrays.asList("Application/InsertECGData",
            "Application/InsertIMUData", "Application/InsertBioImpedance", "Application/InsertDeviceLogData");
    private static final List<String> NUMERIC_PARTS = Arrays.asList("sampling", "gain", "current", "endian",
            "parseType", "deviceKind");
    private static final List<String> ENVELOPE = Arrays.asList("requestDateTime", "gmtCode", "timezone", "extra",
            "systemTime", "requestUserCode", "checksum");

    private static ApiStandIn running;

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, JsonObject> measurements = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private long nextId = 1;
    /** The latest application version, as seeded; null until seeded. */
    private JsonObject applicationVersion;

    private ApiStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a fresh stand-in (stopping one already running) on the port, 0 for any free port. */
    public static synchronized ApiStandIn start(int port) throws IOException {
        stop();
        String before = System.getProperty(URL_PROPERTY);
        running = new ApiStandIn(port);
        previousUrl = before;
        System.setProperty(URL_PROPERTY, running.url());
        return running;
    }

    /** The setting as it was before start(), given back by stop(). */
    private static String previousUrl;

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
            if (previousUrl != null) System.setProperty(URL_PROPERTY, previousUrl);
            else System.clearProperty(URL_PROPERTY);
        }
    }

    /** The base URL to give the adapter, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    /**
     * Seeds from JSON: one MeasurementInfo object, an array of them, or an object with either or both
     * of "measurementInfo" (one or an array) and "applicationVersion" (the latest version of the app,
     * e.g. {"versionName":"1.0.0","versionCode":1}), as the API's answers carry them.
     */
    public synchronized void seedMeasurement(String json) {
        JsonElement element = JsonParser.parseString(json);
        if (element.isJsonObject() && (element.getAsJsonObject().has("measurementInfo")
                || element.getAsJsonObject().has("applicationVersion"))) {
            JsonObject seed = element.getAsJsonObject();
            if (seed.has("applicationVersion")) {
                applicationVersion = seed.getAsJsonObject("applicationVersion").deepCopy();
            }
            element = seed.has("measurementInfo") ? seed.get("measurementInfo") : new JsonArray();
        }
        for (JsonElement one : element.isJsonArray() ? element.getAsJsonArray() : singleton(element)) {
            JsonObject measurement = one.getAsJsonObject().deepCopy();
            if (!measurement.has("measurementId")) {
                measurement.addProperty("measurementId", nextId++);
            }
            if (!measurement.has("measurementStatus")) {
                measurement.addProperty("measurementStatus", 0);
            }
            measurements.put(measurement.get("measurementCode").getAsString(), measurement);
        }
    }

    public void seedFile(String path) throws IOException {
        seedMeasurement(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    /** The measurement as the server now holds it, or null. */
    public synchronized JsonObject measurement(String code) {
        JsonObject measurement = measurements.get(code);
        return measurement == null ? null : measurement.deepCopy();
    }

    /** Rows of one kind kept for a measurement code (a null code gives all, e.g. for the logs). */
    public synchronized List<JsonObject> held(String kind, String code) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(kind)) {
            if (code == null || code.equals(text(row, "measurementCode"))) {
                out.add(row.deepCopy());
            }
        }
        return out;
    }

    /** The bytes of an uploaded file (kind ECG, IMU, BIO or DEVICE_LOG), or null. */
    public synchronized byte[] file(String kind, String code, String fileName) {
        return files.get(kind + "/" + code + "/" + fileName);
    }

    /** Arguments [port [seed.json]], or the properties hcardio.api.port and hcardio.api.seed. */
    public static void main(String[] args) throws Exception {
        ApiStandIn api = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("hcardio.api.port", 0));
        String seed = args.length > 1 ? args[1] : System.getProperty("hcardio.api.seed");
        if (seed != null) {
            api.seedFile(seed);
        }
        System.out.println("API stand-in serving " + api.url() + " (-D" + URL_PROPERTY + "=" + api.url() + ")");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            String route = path.startsWith(BASE_PATH) ? path.substring(BASE_PATH.length()) : path;
            answer = "POST".equals(exchange.getRequestMethod())
                    ? answer(route, exchange.getRequestHeaders().getFirst("Content-Type"), body)
                    : failure(ErrorCode.ERROR_CODE_INVALID_SECURE_CODE, "POST only");
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException
                 | NumberFormatException | ClassCastException | NullPointerException e) {
            answer = failure(ErrorCode.ERROR_CODE_GLOBAL_INVALID_PARAMETER, "bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            answer = failure(ErrorCode.ERROR_CODE_GLOBAL_UNKNOWN_ERROR, e.toString());
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private synchronized JsonObject answer(String route, String contentType, byte[] body) {
        if (UPLOADS.contains(route)) {
            MultipartForm form = MultipartForm.parse(contentType, body);
            return form == null ? failure(ErrorCode.ERROR_CODE_GLOBAL_INVALID_PARAMETER, "multipart body expected")
                    : upload(route, form);
        }
        JsonObject req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        switch (route) {
            case "Util/CheckingPing":
                return ping(req);
            case "Application/SelectPatientMeasurementInfoPatient":
                return measurementInfo(req, false);
            case "Application/UpdatePatientMeasurementInfoStatusForPatient":
                return measurementInfo(req, true);
            case "Application/SelectECGData":
                return select(req, ECG, "ecgDataList");
            case "Application/SelectIMUData":
                return select(req, IMU, "imuDataList");
            case "Application/SelectBioImpedance":
                return select(req, BIO, "bioImpedanceList");
            case "Application/SelectDeviceLogData": {
                JsonObject answer = select(req, DEVICE_LOG, "deviceLogDataList");
                if (answer.has("deviceLogDataList")) {
                    answer.addProperty("totalCount", answer.getAsJsonArray("deviceLogDataList").size());
                }
                return answer;
            }
            case "Application/SelectSymptomRecord":
                return select(req, SYMPTOM_RECORD, "symptomRecordList");
            case "Application/SelectEvent":
                return select(req, EVENT, "eventList");
            case "Application/InsertSymptomRecord":
                return insertSymptomRecord(req);
            case "Application/InsertEvent":
                return insertEvents(req);
            case "Application/InsertDeviceStatusInfo":
                return keep(DEVICE_STATUS, "deviceStatusInfoId", req);
            case "Application/InsertAppErrorLog":
                return keep(ERROR_LOG, "errorLogId", req);
            case "Log/InsertApplicationLog":
                return keep(APPLICATION_LOG, "applicationLogId", req);
            case "Version/SelectApplicationVersionLast":
                return latestVersion(req);
            default:
                return failure(ErrorCode.ERROR_CODE_INVALID_SECURE_CODE, "no such path: " + route);
        }
    }

    /** Answers with the server's clock offset from the sender's systemTime. */
    private JsonObject ping(JsonObject req) {
        long offset = System.currentTimeMillis() - Long.parseLong(text(req, "systemTime"));
        JsonObject answer = success();
        answer.addProperty("message", "offset " + offset + " ms, " + text(req, "countryCode"));
        return answer;
    }

    /** Looks a measurement up by code and, when a status is given, applies it and its times first. */
    private JsonObject measurementInfo(JsonObject req, boolean update) {
        String code = text(req, "measurementCode");
        JsonObject failed = unknownMeasurement(code);
        if (failed != null) {
            return failed;
        }
        if (update && !req.has("measurementStatus")) {
            return failure(ErrorCode.ERROR_CODE_GLOBAL_INVALID_PARAMETER, "measurementStatus is missing");
        }
        JsonObject measurement = measurements.get(code);
        if (update) {
            int value = req.get("measurementStatus").getAsInt();
            String dateTime = text(req, "dateTime");
            measurement.addProperty("measurementStatus", value);
            if (value == 1 && dateTime != null) {
                // recording starts now: the planned end follows from the duration in hours
                measurement.addProperty("startDateTime", dateTime);
                if (measurement.has("duration")) {
                    measurement.addProperty("endDateTime", plusHours(dateTime, measurement.get("duration").getAsInt()));
                }
            } else if (value == 2 && dateTime != null) {
                measurement.addProperty("endDateTime", dateTime);
            }
            for (String key : new String[] {"endDateTime", "deviceModel", "appVersionName", "appVersionCode",
                    "agreementEssential1", "agreementEssential2"}) {
                if (req.has(key)) {
                    measurement.add(key, req.get(key));
                }
            }
            measurement.addProperty("modifyDateTime", now());
        }
        JsonObject answer = success();
        answer.add("measurementInfo", measurement.deepCopy());
        return answer;
    }

    private JsonObject select(JsonObject req, String kind, String listKey) {
        String code = text(req, "measurementCode");
        JsonObject failed = unknownMeasurement(code);
        if (failed != null) {
            return failed;
        }
        JsonArray list = new JsonArray();
        for (JsonObject row : held(kind, code)) {
            list.add(row);
        }
        JsonObject answer = success();
        answer.add(listKey, list);
        return answer;
    }

    /**
     * Keeps an uploaded file with its size and SHA-256 (lower-case hex, as the app computes it). ECG and
     * bio-impedance rows are kept once per fileName, IMU and device-log rows once per checksum. The sent
     * checksum must match the file, except for bio-impedance, whose checksum part carries the file name.
     */
    private JsonObject upload(String route, MultipartForm form) {
        String kind = route.endsWith("ECGData") ? ECG : route.endsWith("IMUData") ? IMU
                : route.endsWith("BioImpedance") ? BIO : DEVICE_LOG;
        String code = form.fields.get("measurementCode");
        JsonObject failed = unknownMeasurement(code);
        if (failed != null) {
            return failed;
        }
        String fileName = form.fields.get("fileName");
        if (form.fileBytes == null || fileName == null || fileName.isEmpty()) {
            return failure(ErrorCode.ERROR_CODE_GLOBAL_INVALID_PARAMETER, "file or fileName is missing");
        }
        String checksum = sha256Hex(form.fileBytes);
        if (!BIO.equals(kind) && !checksum.equalsIgnoreCase(form.fields.get("checksum"))) {
            return failure(ErrorCode.ERROR_CODE_GLOBAL_INCORRECT_DATA, "checksum does not match " + fileName);
        }
        JsonObject row = new JsonObject();
        row.addProperty(kind.equals(ECG) ? "ecgId" : kind.equals(IMU) ? "imuId"
                : kind.equals(BIO) ? "bioImpedanceId" : "deviceLogDataId", nextId++);
        for (Map.Entry<String, String> field : form.fields.entrySet()) {
            if (!ENVELOPE.contains(field.getKey())) {
                row.add(field.getKey(), NUMERIC_PARTS.contains(field.getKey())
                        ? new JsonPrimitive(new BigDecimal(field.getValue().trim())) : new JsonPrimitive(field.getValue()));
            }
        }
        String fileKey = kind + "/" + code + "/" + fileName;
        row.addProperty("fileKey", fileKey);
        row.addProperty("checksum", checksum);
        row.addProperty("fileSize", form.fileBytes.length);
        row.addProperty("uploadDateTime", now());
        String sameKey = ECG.equals(kind) || BIO.equals(kind) ? "fileName" : "checksum";
        row.addProperty("sequenceNumber", put(kind, row, "measurementCode", sameKey));
        files.put(fileKey, form.fileBytes);
        JsonObject answer = success();
        if (!BIO.equals(kind) && !DEVICE_LOG.equals(kind)) {
            answer.add(ECG.equals(kind) ? "ecgData" : "imuData", row.deepCopy());
        }
        return answer;
    }

    /**
     * Keeps a diary record. Sent for a start and end the server already holds, its symptoms and
     * activities are added to that record (which keeps its id): the app sends only the items the
     * server lacks.
     */
    private JsonObject insertSymptomRecord(JsonObject req) {
        String code = text(req, "measurementCode");
        JsonObject failed = unknownMeasurement(code);
        if (failed != null) {
            return failed;
        }
        String start = text(req, "startDateTime");
        String end = text(req, "endDateTime");
        if (start == null || end == null) {
            return failure(ErrorCode.ERROR_CODE_GLOBAL_INVALID_PARAMETER, "startDateTime or endDateTime is missing");
        }
        JsonObject row = null;
        for (JsonObject held : table(SYMPTOM_RECORD)) {
            if (code.equals(text(held, "measurementCode")) && start.equals(text(held, "startDateTime"))
                    && end.equals(text(held, "endDateTime"))) {
                row = held;
            }
        }
        if (row == null) {
            long id = nextId++;
            row = new JsonObject();
            row.addProperty("symptomRecordId", id);
            row.addProperty("measurementCode", code);
            row.addProperty("symptomCode", code + "-" + id);
            row.add("startDateTime", req.get("startDateTime"));
            row.add("endDateTime", req.get("endDateTime"));
            row.add("deviceKind", req.get("deviceKind"));
            row.addProperty("uploadDateTime", now());
            row.add("symptomList", new JsonArray());
            row.add("activityList", new JsonArray());
            table(SYMPTOM_RECORD).add(row);
        }
        for (String[] list : new String[][] {{"symptomList", "symptomId", "symptom"}, {"activityList", "activityId", "activity"}}) {
            if (req.has(list[0]) && req.get(list[0]).isJsonArray()) {
                for (JsonElement text : req.getAsJsonArray(list[0])) {
                    JsonObject item = new JsonObject();
                    item.addProperty(list[1], nextId++);
                    item.addProperty("measurementCode", code);
                    item.add("symptomCode", row.get("symptomCode"));
                    item.add(list[2], text);
                    row.getAsJsonArray(list[0]).add(item);
                }
            }
        }
        return success();
    }

    /** Keeps events once per seconds (with the digits as sent) and eventName. */
    private JsonObject insertEvents(JsonObject req) {
        String code = text(req, "measurementCode");
        JsonObject failed = unknownMeasurement(code);
        if (failed != null) {
            return failed;
        }
        JsonArray events = req.getAsJsonArray("eventList");
        if (events == null || events.isEmpty()) {
            return failure(ErrorCode.ERROR_CODE_GLOBAL_INVALID_PARAMETER, "eventList is empty");
        }
        for (JsonElement event : events) {
            if (!event.getAsJsonObject().has("seconds")) {
                return failure(ErrorCode.ERROR_CODE_GLOBAL_INVALID_PARAMETER, "an event has no seconds");
            }
        }
        for (JsonElement event : events) {
            JsonObject row = event.getAsJsonObject().deepCopy();
            row.addProperty("measurementCode", code);
            put(EVENT, row, "measurementCode", "seconds", "eventName");
        }
        return success();
    }

    private JsonObject keep(String kind, String idKey, JsonElement rows) {
        for (JsonElement one : rows.isJsonArray() ? rows.getAsJsonArray() : singleton(rows)) {
            JsonObject row = strip(one.getAsJsonObject());
            row.addProperty(idKey, nextId++);
            table(kind).add(row);
        }
        return success();
    }

    /** The latest version of the app, as seeded; without one seeded the answer carries none. */
    private JsonObject latestVersion(JsonObject req) {
        String appName = text(req, "appName");
        if (appName == null || appName.isEmpty()) {
            return failure(ErrorCode.ERROR_CODE_GLOBAL_INVALID_PARAMETER, "appName is missing");
        }
        JsonObject answer = success();
        if (applicationVersion != null) {
            JsonObject version = applicationVersion.deepCopy();
            if (!version.has("appName")) {
                version.addProperty("appName", appName);
            }
            if (!version.has("deviceType")) {
                version.add("deviceType", req.get("deviceType"));
            }
            answer.add("applicationVersion", version);
        }
        return answer;
    }

    /** Adds the row, or replaces the one that agrees on every key; returns its 1-based place among its code's rows. */
    private int put(String kind, JsonObject row, String... keys) {
        List<JsonObject> table = table(kind);
        int place = 0;
        for (int i = 0; i < table.size(); i++) {
            if (!String.valueOf(text(table.get(i), keys[0])).equals(text(row, keys[0]))) {
                continue;
            }
            place++;
            boolean same = true;
            for (String key : keys) {
                same &= String.valueOf(text(table.get(i), key)).equals(String.valueOf(text(row, key)));
            }
            if (same) {
                table.set(i, row);
                return place;
            }
        }
        table.add(row);
        return place + 1;
    }

    private List<JsonObject> table(String kind) {
        return tables.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    private JsonObject unknownMeasurement(String code) {
        if (code == null || code.isEmpty()) {
            return failure(ErrorCode.ERROR_CODE_GLOBAL_INVALID_PARAMETER, "measurementCode is missing");
        }
        return measurements.containsKey(code) ? null
                : failure(ErrorCode.ERROR_CODE_GLOBAL_INCORRECT_DATA, "no measurement " + code);
    }

    private static JsonObject strip(JsonObject req) {
        JsonObject row = req.deepCopy();
        for (String key : ENVELOPE) {
            row.remove(key);
        }
        return row;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonArray singleton(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private static JsonObject success() {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", true);
        answer.addProperty("error", ErrorCode.ERROR_CODE_NONE);
        answer.addProperty("message", "");
        return answer;
    }

    private static JsonObject failure(int error, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", false);
        answer.addProperty("error", error);
        answer.addProperty("message", message);
        return answer;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String plusHours(String dateTime, int hours) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return format.format(new Date(format.parse(dateTime).getTime() + hours * 3600_000L));
        } catch (ParseException e) {
            throw new NumberFormatException("dateTime " + dateTime);
        }
    }

    static String sha256Hex(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
