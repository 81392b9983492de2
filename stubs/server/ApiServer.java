package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the app's web API (the PHP endpoints declared in app/main/ApiService), for runs and tests on
 * this machine. JDK only (com.sun.net.httpserver), on loopback. Every answer is computed from the stations data
 * file (stubs/data/stations.tsv) and the request; it also serves the images and the streams (a generated WAV
 * tone) that the data names, all at URLs built from the host and port a request arrived on.
 * <p>
 * Run: {@code java stubs/server/ApiServer.java [port] [data file]} (port 8080 by default).
 * In a test: {@code ApiServer s = ApiServer.start(0); s.baseUrl(); s.errorReports(); s.stop();}
 * <p>
 * Requests are POST with a JSON object of strings (Retrofit + Gson). A request that lacks what the endpoint
 * needs, or is not a JSON object, gets HTTP 400 with {"success":0,"message":...}, which the request classes
 * report as failure; a well-formed request that finds nothing gets HTTP 200 with "success":0.
 */
public final class ApiServer {
    /** Stations per page of the paged lists (curentpage 1, 2, ...). */
    public static final int PAGE_SIZE = 20;
    static final int RATE = 8000, SECONDS = 3600;

    record Country(String code, String name, String image) { }

    record Language(String name, String trans, String code, String image) { }

    record Genre(String name, String image) { }

    record Station(String id, String name, String cc, String state, String genre, String language, double freq,
                   String image, String link) { }

    final List<Country> countries = new ArrayList<>();
    final List<Language> languages = new ArrayList<>();
    final List<Genre> genres = new ArrayList<>();
    final List<Station> stations = new ArrayList<>();
    final Set<String> imagePaths = new HashSet<>();
    final Map<String, byte[]> images = new ConcurrentHashMap<>();
    final List<Map<String, String>> errorReports = new ArrayList<>();
    final List<Map<String, String>> registrations = new ArrayList<>();
    final Map<String, String> anonymousIds = new HashMap<>();
    HttpServer http;
    ExecutorService executor;
    boolean verbose;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer server = start(port, args.length > 1 ? Path.of(args[1]) : defaultDataFile());
        server.verbose = true;
        System.out.println(server.baseUrl());
    }

    /** Starts on 127.0.0.1 at the port (0 = a free one) with stubs/data/stations.tsv. */
    public static ApiServer start(int port) throws IOException {
        return start(port, defaultDataFile());
    }

    public static ApiServer start(int port, Path dataFile) throws IOException {
        ApiServer s = new ApiServer();
        s.load(dataFile);
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The error_station reports received so far, each the request's keys and values. */
    public List<Map<String, String>> errorReports() {
        synchronized (errorReports) {
            return new ArrayList<>(errorReports);
        }
    }

    /** The user_anonymous registrations received so far, each the request's keys and values plus a_id. */
    public List<Map<String, String>> registrations() {
        synchronized (registrations) {
            return new ArrayList<>(registrations);
        }
    }

    /** stubs/data/stations.tsv, looked for beside this file's folder, above the class location, then from here. */
    static Path defaultDataFile() {
        Path rel = Path.of("data", "stations.tsv");
        try {
            for (Path d = Path.of(ApiServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                 d != null; d = d.getParent()) {
                for (Path p : new Path[]{d.resolve(rel), d.resolve("stubs").resolve(rel)}) {
                    if (Files.isRegularFile(p)) return p;
                }
            }
        } catch (Exception ignored) {
        }
        return Path.of("stubs").resolve(rel);
    }

    void load(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t", -1);
            switch (f[0]) {
                case "country" -> countries.add(new Country(f[1], f[2], f[3]));
                case "language" -> languages.add(new Language(f[1], f[2], f[3], f[4]));
                case "genre" -> genres.add(new Genre(f[1], f[2]));
                case "station" -> stations.add(new Station(f[1], f[2], f[3], f[4], f[5], f[6],
                        Double.parseDouble(f[7]), f[8], f[9]));
                default -> throw new IllegalArgumentException("unknown record in " + file + ": " + line);
            }
        }
        countries.forEach(c -> imagePaths.add(c.image()));
        languages.forEach(l -> imagePaths.add(l.image()));
        genres.forEach(g -> imagePaths.add(g.image()));
        stations.forEach(s -> imagePaths.add(s.image()));
    }

    // ---------------------------------------------------------------- HTTP

    void handle(HttpExchange ex) {
        int status = 500;
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
            if (path.endsWith(".php")) {
                Map<String, Object> reply;
                status = 200;
                try {
                    reply = api(path.substring(1),
                            parseJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)),
                            base);
                    if (reply == null) {
                        status = 404;
                        reply = obj("success", 0, "message", "Unknown endpoint " + path);
                    }
                } catch (IllegalArgumentException e) {
                    status = 400;
                    reply = obj("success", 0, "message", e.getMessage());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    status = 500;
                    reply = obj("success", 0, "message", "Server fault: " + e);
                }
                send(ex, status, "application/json; charset=utf-8", json(reply).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/") && imagePaths.contains(path.substring(1))) {
                status = 200;
                send(ex, status, "image/png", images.computeIfAbsent(path, ApiServer::png));
            } else if (path.startsWith("/stream/") && path.endsWith(".wav")
                    && byId(path.substring(8, path.length() - 4)) != null) {
                status = 200;
                stream(ex, byId(path.substring(8, path.length() - 4)));
            } else {
                status = 404;
                send(ex, status, "text/plain; charset=utf-8", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            if (!(e instanceof IOException)) e.printStackTrace(); // a client that hangs up is no fault
        } finally {
            if (verbose) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + status);
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    /** A WAV file (16-bit mono PCM) of one hour of the station's tone, its pitch four times its frequency. */
    static void stream(HttpExchange ex, Station s) throws IOException {
        int dataLength = RATE * 2 * SECONDS;
        ex.getResponseHeaders().set("Content-Type", "audio/wav");
        // Each station's stream here is a fixed-length tone: 8000 samples/s of 2 bytes for 3600 s
        // is 57,600,000 bytes plus the 44-byte header, 57,600,044 in all. A live radio stream has
        // no set end and carries the broadcast.
        ex.sendResponseHeaders(200, 44L + dataLength);
        ByteBuffer b = ByteBuffer.allocate(44 + RATE * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLength)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLength);
        long hz = Math.round(s.freq() * 4);
        for (int i = 0; i < RATE; i++) {
            b.putShort((short) (9000 * Math.sin(2 * Math.PI * hz * i / RATE)));
        }
        byte[] second = b.array();
        OutputStream out = ex.getResponseBody();
        out.write(second);
        for (int i = 1; i < SECONDS; i++) out.write(second, 44, RATE * 2);
    }

    /** A 64x64 PNG of one solid colour taken from the image's path. */
    static byte[] png(String path) {
        int rgb = (path.hashCode() * 0x9E3779B1) >>> 8 & 0xBFBFBF | 0x202020;
        byte[] raw = new byte[64 * (1 + 64 * 3)];
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                int p = y * (1 + 64 * 3) + 1 + x * 3;
                raw[p] = (byte) (rgb >> 16);
                raw[p + 1] = (byte) (rgb >> 8);
                raw[p + 2] = (byte) rgb;
            }
        }
        try {
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                d.write(raw);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(64).putInt(64).put(new byte[]{8, 2, 0, 0, 0}).array());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    // ---------------------------------------------------------------- endpoints

    Map<String, Object> api(String endpoint, Map<String, String> q, String base) {
        switch (endpoint) {
            case "default.php": {
                if (stations.isEmpty()) return obj("success", 0, "message", "No stations");
                Map<String, Object> st = station(stations.get(0), base);
                st.put("ads", 0);
                return obj("success", 1, "message", "ok", "data", List.of(st));
            }
            case "browse_list.php": {
                String cc = need(q, "cc"), lc = has(q, "lc");
                return obj("success", 1, "message", "ok", "data", obj("country_data", countryItems(cc, base),
                        "genre_data", genreItems(cc, base), "lang_data", languageItems(cc, lc, base)));
            }
            case "country_list.php": {
                String cc = need(q, "cc");
                List<Object> items = countryItems(cc, base);
                return obj("success", 1, "message", items.size() + " countries", "data", items);
            }
            case "language_list.php": {
                String cc = need(q, "cc"), lc = has(q, "lc");
                List<Object> items = languageItems(cc, lc, base);
                return obj("success", 1, "message", items.size() + " languages", "data", items);
            }
            case "genre_list.php": {
                String cc = need(q, "cc");
                List<Object> items = genreItems(cc, base);
                return obj("success", 1, "message", items.size() + " genres", "data", items);
            }
            case "freq_list.php": {
                String cc = need(q, "cc");
                List<Station> local = where(s -> s.cc().equalsIgnoreCase(cc));
                TreeSet<Integer> bands = new TreeSet<>();
                for (Station s : local.isEmpty() ? stations : local) bands.add((int) s.freq() / 2 * 2);
                List<Object> items = new ArrayList<>();
                bands.forEach(lo -> items.add(obj("key", lo + " - " + (lo + 2) + " MHz", "value", lo + "-" + (lo + 2))));
                return obj("success", 1, "message", items.size() + " bands", "data", items);
            }
            case "stations_list.php": {
                String cc = need(q, "c_code"), state = q.getOrDefault("state", "").trim();
                List<Station> in = where(s -> s.cc().equalsIgnoreCase(cc));
                boolean all = state.isEmpty() || state.equalsIgnoreCase("Popular");
                Map<String, Object> reply = page(all ? in : in.stream().filter(s -> s.state().equalsIgnoreCase(state))
                        .toList(), q, base, cc + (all ? "" : "/" + state));
                if (state.isEmpty() && !in.isEmpty()) {
                    List<Object> states = new ArrayList<>();
                    for (String name : new LinkedHashSet<>(in.stream().map(Station::state).toList())) {
                        states.add(obj("name", name));
                    }
                    reply.put("state_data", states);
                }
                return reply;
            }
            case "genre_stations_list.php": {
                String genre = need(q, "genre_name");
                return page(where(s -> s.genre().equalsIgnoreCase(genre)), q, base, genre);
            }
            case "lang_stations_list.php": {
                String lang = need(q, "lang_name");
                return page(where(s -> s.language().equalsIgnoreCase(lang)), q, base, lang);
            }
            case "recommended_list.php": {
                String cc = need(q, "cc"), lc = has(q, "lc");
                List<Station> rec = where(s -> s.cc().equalsIgnoreCase(cc));
                rec.sort(Comparator.comparing(s -> !languageCode(s).equalsIgnoreCase(lc)));
                if (rec.isEmpty()) rec = where(s -> languageCode(s).equalsIgnoreCase(lc));
                if (rec.isEmpty()) return obj("success", 1, "message", "No recommended stations", "data", "");
                return obj("success", 1, "message", "ok", "data", stations(rec.subList(0, Math.min(PAGE_SIZE, rec.size())), base));
            }
            case "search_recommended_list.php": {
                String cc = need(q, "cc");
                List<Station> local = where(s -> s.cc().equalsIgnoreCase(cc));
                List<Object> tags = new ArrayList<>();
                for (String g : new LinkedHashSet<>((local.isEmpty() ? stations : local).stream().map(Station::genre).toList())) {
                    tags.add(obj("term", g));
                }
                return obj("success", 1, "message", "ok", "data", obj("search_tag", tags,
                        "reco", stations(local.subList(0, Math.min(10, local.size())), base)));
            }
            case "overall_search.php": {
                // search is left out when the app has no query (a filter-only search)
                String text = q.getOrDefault("search", "").trim().toLowerCase(Locale.ROOT);
                String country = q.getOrDefault("country", "").trim(), freq = q.getOrDefault("freq", "").trim();
                if (text.isEmpty() && country.isEmpty() && freq.isEmpty()) {
                    return obj("success", 1, "message", "", "data", "");
                }
                List<Station> hits = where(s -> (text.isEmpty() || String.join("\n", s.name(), s.genre(), s.state(),
                        countryName(s.cc())).toLowerCase(Locale.ROOT).contains(text))
                        && (country.isEmpty() || s.cc().equalsIgnoreCase(country))
                        && (freq.isEmpty() || inBand(s.freq(), freq)));
                if (hits.isEmpty()) return obj("success", 0, "message", "No station found");
                return obj("success", 1, "message", hits.size() + " stations found", "data", stations(hits, base));
            }
            case "get_st_info.php": {
                Station s = byId(need(q, "st_id"));
                if (s == null) return obj("success", 0, "message", "Station not found");
                return obj("success", 1, "message", "ok", "data", station(s, base));
            }
            case "stations_pls.php": {
                String path = URI.create(need(q, "id")).getPath();
                Station s = path == null || !path.startsWith("/") ? null : byLink(path.substring(1));
                if (s == null || !s.link().endsWith(".pls")) {
                    return obj("success", 0, "message", "Not a playlist of this server", "streamLink", "");
                }
                return obj("success", 1, "message", "ok", "streamLink", base + "stream/" + s.id() + ".wav");
            }
            case "error_station.php": {
                Station s = byId(need(q, "station_id"));
                if (s == null) return obj("success", 0, "message", "Unknown station");
                synchronized (errorReports) {
                    errorReports.add(new LinkedHashMap<>(q));
                }
                return obj("success", 1, "message", "reported");
            }
            case "user_anonymous.php": {
                String token = need(q, "fcm_id");
                Map<String, String> r = new LinkedHashMap<>(q);
                for (String k : new String[]{"device_make", "device_model"}) {
                    if (r.get(k) != null) r.put(k, URLDecoder.decode(r.get(k), StandardCharsets.UTF_8));
                }
                synchronized (registrations) {
                    r.put("a_id", anonymousIds.computeIfAbsent(token,
                            t -> String.format("anon-%06d", anonymousIds.size() + 1)));
                    registrations.add(r);
                }
                return obj("success", 1, "message", "registered", "data", obj("a_id", r.get("a_id")));
            }
            default:
                return null;
        }
    }

    /** One page of a station list; curentpage echoes the page asked for. */
    Map<String, Object> page(List<Station> list, Map<String, String> q, String base, String what) {
        String asked = need(q, "curentpage");
        int page = asked.matches("[0-9]{1,9}") ? Integer.parseInt(asked) : 0;
        if (page < 1) throw new IllegalArgumentException("curentpage is a page number from 1");
        if (list.isEmpty()) return obj("success", 0, "message", "No stations for " + what, "curentpage", page);
        int from = (int) Math.min((long) (page - 1) * PAGE_SIZE, list.size());
        int to = Math.min(from + PAGE_SIZE, list.size());
        return obj("success", 1, "message", (to - from) + " of " + list.size() + " stations", "curentpage", page,
                "data", stations(list.subList(from, to), base));
    }

    /** Countries with stations, the device's country first. */
    List<Object> countryItems(String cc, String base) {
        List<Country> list = new ArrayList<>(countries);
        list.sort(Comparator.comparing(c -> !c.code().equalsIgnoreCase(cc)));
        List<Object> items = new ArrayList<>();
        for (Country c : list) {
            List<Station> in = where(s -> s.cc().equals(c.code()));
            if (in.isEmpty()) continue;
            Map<String, Integer> spoken = new HashMap<>();
            in.forEach(s -> spoken.merge(s.language(), 1, Integer::sum));
            String main = in.stream().map(Station::language).max(Comparator.comparing(spoken::get)).orElse("");
            items.add(obj("c_name", c.name(), "image", base + c.image(), "cc", c.code(), "c_lang", main,
                    "total_radio_stations", String.valueOf(in.size())));
        }
        return items;
    }

    /** Languages with stations: the device's language first, then those spoken in the device's country. */
    List<Object> languageItems(String cc, String lc, String base) {
        List<Language> list = new ArrayList<>(languages);
        list.sort(Comparator.comparing((Language l) -> !l.code().equalsIgnoreCase(lc))
                .thenComparing(l -> where(s -> s.cc().equalsIgnoreCase(cc) && s.language().equals(l.name())).isEmpty()));
        List<Object> items = new ArrayList<>();
        for (Language l : list) {
            int n = where(s -> s.language().equals(l.name())).size();
            if (n > 0) items.add(obj("lang_name", l.name(), "lang_trans", l.trans(), "lang_image", base + l.image(),
                    "total_radio_stations", String.valueOf(n)));
        }
        return items;
    }

    /** Genres with stations, those heard in the device's country first. */
    List<Object> genreItems(String cc, String base) {
        List<Genre> list = new ArrayList<>(genres);
        list.sort(Comparator.comparing(g -> where(s -> s.cc().equalsIgnoreCase(cc) && s.genre().equals(g.name())).isEmpty()));
        List<Object> items = new ArrayList<>();
        for (Genre g : list) {
            int n = where(s -> s.genre().equals(g.name())).size();
            if (n > 0) items.add(obj("genre_name", g.name(), "genre_image", base + g.image(), "genre_lang", g.name(),
                    "total_radio_stations", String.valueOf(n)));
        }
        return items;
    }

    Map<String, Object> station(Station s, String base) {
        return obj("st_id", s.id(), "name", s.name(), "image", base + s.image(), "genre", s.genre(),
                "region", s.state(), "st_link", base + s.link(), "country_name", countryName(s.cc()));
    }

    List<Object> stations(List<Station> list, String base) {
        List<Object> out = new ArrayList<>();
        list.forEach(s -> out.add(station(s, base)));
        return out;
    }

    List<Station> where(Predicate<Station> p) {
        return new ArrayList<>(stations.stream().filter(p).toList());
    }

    Station byId(String id) {
        return stations.stream().filter(s -> s.id().equals(id)).findFirst().orElse(null);
    }

    Station byLink(String link) {
        return stations.stream().filter(s -> s.link().equals(link)).findFirst().orElse(null);
    }

    String countryName(String cc) {
        return countries.stream().filter(c -> c.code().equals(cc)).map(Country::name).findFirst().orElse(cc);
    }

    String languageCode(Station s) {
        return languages.stream().filter(l -> l.name().equals(s.language())).map(Language::code).findFirst().orElse("");
    }

    /** A frequency filter: "lo-hi" in MHz (lo included, hi not), or one frequency. */
    static boolean inBand(double f, String filter) {
        try {
            int dash = filter.indexOf('-', 1);
            if (dash < 0) return Math.abs(f - Double.parseDouble(filter)) < 0.05;
            return f >= Double.parseDouble(filter.substring(0, dash).trim())
                    && f < Double.parseDouble(filter.substring(dash + 1).trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("freq is neither a frequency nor a band lo-hi: " + filter);
        }
    }

    /** The value of a key the endpoint cannot do without (present and not blank). */
    static String need(Map<String, String> q, String key) {
        String v = q.get(key);
        if (v == null || v.isBlank()) throw new IllegalArgumentException("Missing " + key);
        return v.trim();
    }

    /** The value of a key the client always sends, which may be empty. */
    static String has(Map<String, String> q, String key) {
        String v = q.get(key);
        if (v == null) throw new IllegalArgumentException("Missing " + key);
        return v;
    }

    // ---------------------------------------------------------------- JSON

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    static String json(Object v) {
        StringBuilder b = new StringBuilder();
        json(b, v);
        return b.toString();
    }

    static void json(StringBuilder b, Object v) {
        if (v instanceof Map<?, ?> m) {
            b.append('{');
            m.forEach((k, x) -> {
                if (b.charAt(b.length() - 1) != '{') b.append(',');
                json(b, k);
                b.append(':');
                json(b, x);
            });
            b.append('}');
        } else if (v instanceof List<?> l) {
            b.append('[');
            for (int i = 0; i < l.size(); i++) {
                if (i > 0) b.append(',');
                json(b, l.get(i));
            }
            b.append(']');
        } else if (v instanceof Number) {
            b.append(v);
        } else {
            b.append('"');
            for (char c : String.valueOf(v).toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }

    /** A JSON object whose values are strings, numbers, booleans or null (null values are left out). */
    static Map<String, String> parseJson(String s) {
        Map<String, String> m = new HashMap<>();
        int[] p = {0};
        try {
            if (peek(s, p) == 0) return m;
            expect(s, p, '{');
            while (peek(s, p) != '}') {
                String key = string(s, p);
                peek(s, p);
                expect(s, p, ':');
                String value;
                if (peek(s, p) == '"') {
                    value = string(s, p);
                } else {
                    int start = p[0];
                    while (p[0] < s.length() && ",} \t\r\n".indexOf(s.charAt(p[0])) < 0) p[0]++;
                    value = s.substring(start, p[0]);
                    if (!value.matches("-?[0-9][0-9.eE+-]*|true|false|null")) {
                        throw new IllegalArgumentException("The body is not a flat JSON object");
                    }
                }
                if (!value.equals("null")) m.put(key, value);
                if (peek(s, p) != ',') break;
                p[0]++;
                peek(s, p);
            }
            expect(s, p, '}');
        } catch (IndexOutOfBoundsException e) {
            throw new IllegalArgumentException("The body ends inside its JSON");
        }
        if (peek(s, p) != 0) throw new IllegalArgumentException("Text after the JSON object");
        return m;
    }

    /** Skips white space and returns the next character, or 0 at the end. */
    static char peek(String s, int[] p) {
        while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0]))) p[0]++;
        return p[0] < s.length() ? s.charAt(p[0]) : 0;
    }

    static void expect(String s, int[] p, char c) {
        if (peek(s, p) != c) throw new IllegalArgumentException("Expected " + c + " in the JSON body");
        p[0]++;
    }

    static String string(String s, int[] p) {
        expect(s, p, '"');
        StringBuilder b = new StringBuilder();
        while (true) {
            if (p[0] >= s.length()) throw new IllegalArgumentException("Unfinished JSON string");
            char c = s.charAt(p[0]++);
            if (c == '"') return b.toString();
            if (c != '\\') {
                b.append(c);
                continue;
            }
            char e = s.charAt(p[0]++);
            switch (e) {
                case 'b' -> b.append('\b');
                case 'f' -> b.append('\f');
                case 'n' -> b.append('\n');
                case 'r' -> b.append('\r');
                case 't' -> b.append('\t');
                case 'u' -> {
                    b.append((char) Integer.parseInt(s.substring(p[0], p[0] + 4), 16));
                    p[0] += 4;
                }
                default -> b.append(e);
            }
        }
    }
}
