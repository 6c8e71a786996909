/*
 * Stand-in for the monitoring portal, which can't be reached from here: a small HTTP server on
 * loopback that answers every call of com.beltero.utils.GoodweAPIs under /Mobile/ from state held
 * in memory, seeded from portal.json beside this file. Each answer is computed from that state;
 * the calls that register or set something change it. It also serves the station pictures
 * (/pic/..., one placeholder image) and the app update (/files/BelteRo.apk, an empty archive).
 */
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PortalServer {
    private static final double CO2_KG_PER_KWH = 0.997;
    private static final double CO2_KG_PER_TREE = 18.3;
    /** An empty zip archive: the smallest file an installer would open. */
    private static final byte[] EMPTY_APK = {0x50, 0x4b, 0x05, 0x06, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private final HttpServer server;
    private JsonObject data;

    /** Starts on the given loopback port (0 picks a free one). */
    public PortalServer(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Puts the state back to the seed in portal.json. */
    public synchronized void reset() throws IOException {
        try (InputStream in = PortalServer.class.getResourceAsStream("portal.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The state itself: users, stations with their devices and readings, the latest version. */
    public synchronized JsonObject data() {
        return data;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            if (path.startsWith("/Mobile/")) {
                String reply;
                synchronized (this) {
                    reply = answer(path.substring("/Mobile/".length()), query(exchange.getRequestURI().getRawQuery()));
                }
                if (reply == null) {
                    status = 404;
                    reply = "{}";
                }
                body = reply.getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/pic/")) {
                type = "image/png";
                body = resource("station.png");
            } else if (path.equals("/files/BelteRo.apk")) {
                type = "application/vnd.android.package-archive";
                body = EMPTY_APK;
            } else {
                status = 404;
                body = new byte[0];
            }
        } catch (RuntimeException e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private String answer(String call, Map<String, String> q) {
        JsonObject user = q.containsKey("UserId") ? find("users", "id", q.get("UserId")) : null;
        JsonObject station = find("stations", "id", q.get("stationId"));
        JsonArray list = new JsonArray();
        JsonObject reply = new JsonObject();
        switch (call) {
            case "LoginForNotification":
                JsonObject login = find("users", "name", q.get("username"));
                reply.addProperty("loginFlag", login == null ? "1" : login.get("password").getAsString().equals(q.get("password")) ? "0" : "2");
                if (login != null) {
                    reply.addProperty("userID", login.get("id").getAsString());
                    reply.addProperty("roleType", login.get("roleType").getAsString());
                }
                return reply.toString();
            case "GetMyPowerStationByUser":
            case "GetMapData":
                JsonObject owner = find("users", "name", q.containsKey("userName") ? q.get("userName") : q.get("username"));
                for (JsonElement e : data.getAsJsonArray("stations")) {
                    if (owner != null && text(e, "owner").equals(text(owner, "id"))) {
                        list.add(call.equals("GetMapData") ? mapRow(e.getAsJsonObject()) : listRow(e.getAsJsonObject()));
                    }
                }
                return list.toString();
            case "GetMapType":
                reply.addProperty("mapType", "amap");
                return reply.toString();
            case "GetMapDataByStationId":
                return station == null ? "{}" : mapRow(station).toString();
            case "GetMyPowerStationById":
                return station == null ? "{}" : detail(station).toString();
            case "GetMyDeviceListById":
                for (JsonElement e : station == null ? new JsonArray() : station.getAsJsonArray("devices")) {
                    list.add(deviceRow(station, e.getAsJsonObject()));
                }
                return list.toString();
            case "GetPacLineChart":
                if (station != null && text(station, "day").equals(q.get("date"))) {
                    for (JsonElement r : station.getAsJsonArray("readings")) {
                        list.add(point(r.getAsJsonArray().get(0).getAsDouble(), r.getAsJsonArray().get(1).getAsDouble()));
                    }
                }
                return list.toString();
            case "GetPowerBarChart":
                return barChart(station, q.get("queryType"), LocalDate.parse(q.get("date"))).toString();
            case "GetEDayForMobile":
                LocalDate day = LocalDate.parse(q.get("date"));
                reply.addProperty("eday", number(station == null ? 0 : energy(station, day, day)));
                return reply.toString();
            case "QueryWarrantyMessageForSN":
                for (JsonElement s : data.getAsJsonArray("stations")) {
                    for (JsonElement d : s.getAsJsonObject().getAsJsonArray("devices")) {
                        if (text(d, "sn").equals(q.get("sn"))) {
                            reply.addProperty("sn", text(d, "sn"));
                            reply.addProperty("stationName", text(s, "name"));
                            reply.addProperty("warrantyStart", text(d, "added"));
                            reply.addProperty("warrantyEnd", LocalDate.parse(text(d, "added")).plusYears(5).toString());
                        }
                    }
                }
                return reply.toString();
            case "GetUserDetail":
                if (user != null) {
                    reply.addProperty("UserId", text(user, "id"));
                    reply.addProperty("UserName", text(user, "name"));
                    reply.addProperty("Email", text(user, "email"));
                }
                return reply.toString();
            case "UpdateUserDetail":
                if (user == null) {
                    return result("1", "Unknown user");
                }
                user.addProperty("name", q.get("UserName"));
                user.addProperty("password", q.get("Password"));
                user.addProperty("email", q.get("Email"));
                return result("0", null);
            case "GetPushConfiguration":
                return user == null ? "{}" : user.getAsJsonObject("push").toString();
            case "SetPushConfigurationForReceivePushInfo":
            case "SetPushConfigurationForReceivePushExceptionInfo":
            case "SetPushConfigurationForReceivePushDailyReportInfo":
                if (user == null) {
                    return result("1", "Unknown user");
                }
                String key = call.substring("SetPushConfigurationFor".length());
                user.getAsJsonObject("push").addProperty(key, q.get(key));
                return result("0", null);
            case "OneClickRegisterForTianhe":
            case "CreatePowerStationForTianhe":
            case "AddDevice":
                return register(call, q, user, station);
            case "GetNewSoftwareVersion":
                JsonObject version = data.getAsJsonObject("version");
                if (text(version, "softwareName").equals(q.get("softwareName"))) {
                    for (String field : new String[]{"versionCode", "versionName", "cn_updateDescription", "en_updateDescription"}) {
                        reply.addProperty(field, text(version, field));
                    }
                }
                return reply.toString();
            default:
                return null;
        }
    }

    /**
     * The barcode is a 16-character SN and a 6-character check code. Quick register makes the
     * phone number a user (the check code its password) if it isn't one yet and gives it a new
     * station; create station gives the user a new station; add device puts the device in the
     * user's station.
     */
    private String register(String call, Map<String, String> q, JsonObject user, JsonObject station) {
        String barCode = q.get("BarCodeInfo");
        if (barCode == null || barCode.length() != 22) {
            return result("1", "The barcode needs a 16-character SN and a 6-character check code");
        }
        JsonObject device = new JsonObject();
        device.addProperty("sn", barCode.substring(0, 16));
        device.addProperty("checkcode", barCode.substring(16));
        device.addProperty("status", "Offline");
        device.addProperty("added", LocalDate.now().toString());
        for (JsonElement s : data.getAsJsonArray("stations")) {
            if (find(s.getAsJsonObject().getAsJsonArray("devices"), "sn", text(device, "sn")) != null) {
                return result("2", "The device is already registered");
            }
        }
        if (call.equals("OneClickRegisterForTianhe")) {
            user = find("users", "name", q.get("PhoneNunber"));
            if (user == null) {
                user = new JsonObject();
                user.addProperty("id", String.valueOf(1001 + data.getAsJsonArray("users").size()));
                user.addProperty("name", q.get("PhoneNunber"));
                user.addProperty("password", text(device, "checkcode"));
                user.addProperty("email", "");
                user.addProperty("roleType", "2");
                user.add("push", data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("push").deepCopy());
                data.getAsJsonArray("users").add(user);
            }
        }
        if (user == null) {
            return result("1", "Unknown user");
        }
        if (call.equals("AddDevice")) {
            if (station == null || !text(station, "owner").equals(text(user, "id"))) {
                return result("1", "Unknown station");
            }
        } else {
            station = new JsonObject();
            station.addProperty("id", String.valueOf(2001 + data.getAsJsonArray("stations").size()));
            station.addProperty("owner", text(user, "id"));
            station.addProperty("name", "Station " + text(device, "sn").substring(10));
            station.addProperty("createdate", text(device, "added"));
            station.addProperty("price", 0.45);
            station.addProperty("etotal", 0);
            station.addProperty("latitude", Double.parseDouble(q.get("Latitude")));
            station.addProperty("longitude", Double.parseDouble(q.get("Longitude")));
            station.add("devices", new JsonArray());
            station.addProperty("day", text(device, "added"));
            station.add("readings", new JsonArray());
            data.getAsJsonArray("stations").add(station);
        }
        station.getAsJsonArray("devices").add(device);
        return result("0", null);
    }

    private JsonObject listRow(JsonObject station) {
        double price = station.get("price").getAsDouble();
        double eday = dayEnergy(station);
        double etotal = totalEnergy(station);
        JsonObject row = new JsonObject();
        row.addProperty("stationId", text(station, "id"));
        row.addProperty("stationName", text(station, "name"));
        row.addProperty("station_pic", "/pic/" + text(station, "id") + ".png");
        row.addProperty("capacity", kW(capacity(station)));
        row.addProperty("currentPower", kW(currentPower(station)));
        row.addProperty("value_dayIncome", number(eday * price));
        row.addProperty("value_totalIncome", number(etotal * price));
        row.addProperty("value_eDayTotal", number(eday) + "kWh");
        row.addProperty("value_eTotal", number(etotal) + "kWh");
        return row;
    }

    private JsonObject detail(JsonObject station) {
        JsonObject row = listRow(station);
        double co2 = dayEnergy(station) * CO2_KG_PER_KWH;
        double totalCo2 = totalEnergy(station) * CO2_KG_PER_KWH;
        boolean running = find(station.getAsJsonArray("devices"), "status", "Normal") != null;
        JsonObject detail = new JsonObject();
        detail.addProperty("curpower", text(row, "currentPower"));
        detail.addProperty("status", running ? "Normal" : "Offline");
        detail.addProperty("capacity", text(row, "capacity"));
        detail.addProperty("createdate", text(station, "createdate"));
        detail.addProperty("eday", text(row, "value_eDayTotal"));
        detail.addProperty("etotal", text(row, "value_eTotal"));
        detail.addProperty("income", text(row, "value_dayIncome"));
        detail.addProperty("totalincome", text(row, "value_totalIncome"));
        detail.addProperty("co2reduce", String.format(Locale.US, "%.3f", co2 / 1000));
        detail.addProperty("totalco2reduce", String.format(Locale.US, "%.3f", totalCo2 / 1000));
        detail.addProperty("treesaved", String.valueOf(Math.round(co2 / CO2_KG_PER_TREE)));
        detail.addProperty("totaltreesaved", String.valueOf(Math.round(totalCo2 / CO2_KG_PER_TREE)));
        return detail;
    }

    /** A device's figures are the station's, in the share of its rated power. */
    private JsonObject deviceRow(JsonObject station, JsonObject device) {
        double share = capacity(station) == 0 ? 0 : ratedPower(text(device, "sn")) / capacity(station);
        boolean running = text(device, "status").equals("Normal");
        JsonObject row = new JsonObject();
        row.addProperty("inventersn", text(device, "sn"));
        row.addProperty("name", "Inverter " + text(device, "sn").substring(10));
        row.addProperty("power", kW(running ? currentPower(station) * share : 0));
        row.addProperty("status", text(device, "status"));
        row.addProperty("eday", number(dayEnergy(station) * share) + "kWh");
        row.addProperty("etotal", number(totalEnergy(station) * share) + "kWh");
        row.addProperty("errormsg", running ? "" : "No data from the device");
        return row;
    }

    private JsonObject mapRow(JsonObject station) {
        JsonObject row = new JsonObject();
        row.addProperty("stationId", text(station, "id"));
        row.addProperty("stationName", text(station, "name"));
        row.add("latitude", station.get("latitude"));
        row.add("longitude", station.get("longitude"));
        return row;
    }

    /** queryType 0: energy per day of the date's month; 1: per month of its year. */
    private JsonArray barChart(JsonObject station, String queryType, LocalDate date) {
        JsonArray bars = new JsonArray();
        if ("0".equals(queryType)) {
            for (int d = 1; d <= date.lengthOfMonth(); d++) {
                LocalDate day = date.withDayOfMonth(d);
                bars.add(point(d, station == null ? 0 : energy(station, day, day)));
            }
        } else if ("1".equals(queryType)) {
            for (int m = 1; m <= 12; m++) {
                LocalDate first = date.withDayOfMonth(1).withMonth(m);
                bars.add(point(m, station == null ? 0 : energy(station, first, first.withDayOfMonth(first.lengthOfMonth()))));
            }
        }
        return bars;
    }

    /**
     * The rated watts that an SN encodes: with ES, BP or EM its second character in kW; else the
     * first five characters, with a K characters 1 to 3 in kW, without one characters 1 to 4 in W.
     */
    private static double ratedPower(String sn) {
        try {
            if (sn.contains("ES") || sn.contains("BP") || sn.contains("EM")) {
                return Integer.parseInt(sn.substring(1, 2)) * 1000;
            }
            String power = sn.substring(0, 5);
            return power.contains("K") ? Integer.parseInt(power.substring(1, 4)) * 1000 : Integer.parseInt(power.substring(1, 5));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double capacity(JsonObject station) {
        double watts = 0;
        for (JsonElement d : station.getAsJsonArray("devices")) {
            watts += ratedPower(text(d, "sn"));
        }
        return watts;
    }

    private static double currentPower(JsonObject station) {
        JsonArray readings = station.getAsJsonArray("readings");
        return readings.size() == 0 ? 0 : readings.get(readings.size() - 1).getAsJsonArray().get(1).getAsDouble();
    }

    /** kWh between two dates, both included: the readings' day (x in ten minutes, watts) counts. */
    private static double energy(JsonObject station, LocalDate from, LocalDate to) {
        LocalDate day = LocalDate.parse(text(station, "day"));
        if (day.isBefore(from) || day.isAfter(to)) {
            return 0;
        }
        JsonArray readings = station.getAsJsonArray("readings");
        double wattHours = 0;
        for (int i = 1; i < readings.size(); i++) {
            JsonArray a = readings.get(i - 1).getAsJsonArray();
            JsonArray b = readings.get(i).getAsJsonArray();
            wattHours += (b.get(0).getAsDouble() - a.get(0).getAsDouble()) / 6 * (a.get(1).getAsDouble() + b.get(1).getAsDouble()) / 2;
        }
        return wattHours / 1000;
    }

    /** kWh of the readings' day. */
    private static double dayEnergy(JsonObject station) {
        LocalDate day = LocalDate.parse(text(station, "day"));
        return energy(station, day, day);
    }

    private static double totalEnergy(JsonObject station) {
        return station.get("etotal").getAsDouble() + dayEnergy(station);
    }

    private JsonObject find(String table, String field, String value) {
        return find(data.getAsJsonArray(table), field, value);
    }

    private static JsonObject find(JsonArray rows, String field, String value) {
        for (JsonElement row : rows) {
            if (text(row, field).equals(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonElement row, String field) {
        JsonElement value = row.getAsJsonObject().get(field);
        return value == null ? "" : value.getAsString();
    }

    private static JsonObject point(double x, double y) {
        JsonObject point = new JsonObject();
        point.addProperty("x", x);
        point.addProperty("y", y);
        return point;
    }

    private static String result(String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Result", code);
        if (message != null) {
            reply.addProperty("ErrorMessage", message);
        }
        return reply.toString();
    }

    private static String kW(double watts) {
        return String.format(Locale.US, "%.2fkW", watts / 1000);
    }

    private static String number(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> q = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static byte[] resource(String name) {
        try (InputStream in = PortalServer.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
