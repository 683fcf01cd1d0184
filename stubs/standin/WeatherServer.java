// Stand-in for the shut-down Dark Sky forecast API (/forecast/<key>/<lat>,<lon>) and the OpenWeatherMap
// tile server (/map/<layer>/<z>/<x>/<y>.png); values come from plain formulas of place and time.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import javax.imageio.ImageIO;

public class WeatherServer {
    private static final List<String> LAYERS =
            Arrays.asList("temp", "precipitation", "wind", "clouds", "pressure", "rain", "snow");
    private final HttpServer server;

    private WeatherServer(HttpServer server) {
        this.server = server;
    }

    public static WeatherServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", WeatherServer::handle);
        http.start();
        return new WeatherServer(http);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        WeatherServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("http://127.0.0.1:" + s.port() + "/");
    }

    private static void handle(HttpExchange ex) throws IOException {
        String[] p = ex.getRequestURI().getRawPath().split("/", -1);
        try {
            if (p.length >= 3 && p[1].equals("forecast") && "GET".equals(ex.getRequestMethod())) {
                if (p.length == 3 || p[2].isEmpty()) {
                    send(ex, 403, "text/plain", "missing key".getBytes(StandardCharsets.UTF_8));
                } else if (p.length != 4) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String[] c = p[3].split(",", -1);
                    double lat = c.length == 2 ? Double.parseDouble(c[0]) : Double.NaN;
                    double lon = c.length == 2 ? Double.parseDouble(c[1]) : Double.NaN;
                    if (!(Math.abs(lat) <= 90 && Math.abs(lon) <= 180)) throw new NumberFormatException();
                    byte[] body = forecast(lat, lon, System.currentTimeMillis() / 1000).getBytes(StandardCharsets.UTF_8);
                    send(ex, 200, "application/json", body);
                }
            } else if (p.length == 6 && p[1].equals("map") && LAYERS.contains(p[2]) && p[5].endsWith(".png")) {
                int z = Integer.parseInt(p[3]), x = Integer.parseInt(p[4]);
                int y = Integer.parseInt(p[5].substring(0, p[5].length() - 4));
                send(ex, 200, "image/png", tile(p[2], z, x, y));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (NumberFormatException e) {
            boolean tileReq = p.length > 1 && p[1].equals("map");
            send(ex, tileReq ? 404 : 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Sunrise and sunset (epoch seconds) of the solar day holding t. */
    static long[] sun(double lat, double lon, long t) {
        long day = Math.floorDiv(t + (long) (lon / 15 * 3600), 86400);
        double noon = day * 86400 + 43200 - lon / 15 * 3600;
        double cosH = -Math.tan(Math.toRadians(lat)) * Math.tan(Math.toRadians(decl(day)));
        // Clamping keeps the result defined near the poles: with cosH above 1 (polar night), half
        // is 0 and sunrise and sunset both fall at noon; below -1 (polar day), half is 12 hours.
        // Dark Sky instead left these fields out when the sun did not rise or set.
        double half = Math.acos(Math.max(-1, Math.min(1, cosH))) * 12 / Math.PI * 3600;
        return new long[] {Math.round(noon - half), Math.round(noon + half)};
    }

    static double decl(long epochDay) {
        int n = LocalDate.ofEpochDay(epochDay).getDayOfYear();
        return -23.44 * Math.cos(2 * Math.PI * (n + 10) / 365);
    }

    /** Conditions at t: temperature °F, humidity, precipProbability, windSpeed, pressure, uvIndex, visibility, day. */
    static double[] wx(double lat, double lon, long t) {
        double solar = t / 3600.0 + lon / 15;
        long day = (long) Math.floor(solar / 24);
        double hour = solar - day * 24;
        int n = LocalDate.ofEpochDay(day).getDayOfYear();
        double temp = 84 - 0.7 * Math.abs(lat)
                + 0.3 * lat * Math.cos(2 * Math.PI * (n - 200) / 365)
                + 9 * Math.cos(2 * Math.PI * (hour - 15) / 24)
                + 5 * Math.sin(day * 0.9 + lon * 0.3 + lat * 0.2);
        double hum = clamp(0.6 + 0.25 * Math.sin(day * 1.7 + lat * 0.13 + lon * 0.07)
                + 0.1 * Math.cos(2 * Math.PI * (hour - 5) / 24), 0.05, 1);
        double precip = clamp((hum - 0.7) * 3 + 0.15 * Math.sin(t / 3600.0 * 0.37 + lon), 0, 1);
        double wind = 2 + 8 * (1 + Math.sin(day * 1.1 + lat * 0.21 + t / 3600.0 * 0.13));
        double pressure = 1013 + 10 * Math.sin(day * 0.8 + lon * 0.05) - 12 * precip;
        long[] s = sun(lat, lon, t);
        boolean light = t >= s[0] && t < s[1];
        double uv = light ? Math.max(0, Math.round(11 * Math.cos(Math.toRadians(lat - decl(day)))
                * Math.sin(Math.PI * (t - s[0]) / (s[1] - s[0])) * (1 - 0.6 * precip))) : 0;
        double vis = clamp(10 - 7 * precip - (hum > 0.88 ? 6 : 0), 0.5, 10);
        return new double[] {temp, hum, precip, wind, pressure, uv, vis, light ? 1 : 0};
    }

    static String icon(double[] w) {
        String part = w[7] > 0 ? "day" : "night";
        if (w[1] > 0.88 && w[3] < 7) return "fog";
        if (w[2] >= 0.6) return w[0] <= 30 ? "snow" : w[0] <= 36 ? "sleet" : "rain";
        if (w[3] >= 17) return "wind";
        if (w[1] > 0.78) return "cloudy";
        return w[1] > 0.62 ? "partly-cloudy-" + part : "clear-" + part;
    }

    static String summary(String icon) {
        if (icon.startsWith("clear")) return "Clear";
        if (icon.startsWith("partly")) return "Partly Cloudy";
        switch (icon) {
            case "cloudy": return "Overcast";
            case "fog": return "Foggy";
            case "wind": return "Windy";
            default: return Character.toUpperCase(icon.charAt(0)) + icon.substring(1);
        }
    }

    /**
     * The body holds only timezone, currently, hourly and daily, while Dark Sky also sent
     * latitude, longitude, offset, minutely and flags, and more fields in each block.
     */
    static String forecast(double lat, double lon, long now) {
        int off = (int) Math.round(lon / 15);
        // Dark Sky gave a region zone name with daylight saving, while here the zone is a fixed
        // offset from longitude. Etc/GMT names flip the sign, so lon 75 gives off 5 and Etc/GMT-5,
        // five hours ahead of UTC.
        StringBuilder sb = new StringBuilder("{\"timezone\":\"Etc/GMT").append(off == 0 ? "" : (off > 0 ? "-" : "+") + Math.abs(off)).append('"');
        double[] c = wx(lat, lon, now);
        sb.append(",\"currently\":{");
        head(sb, now, icon(c));
        sb.append(",\"temperature\":").append(r(c[0])).append(",\"humidity\":").append(r(c[1]))
                .append(",\"precipProbability\":").append(r(c[2])).append(",\"windSpeed\":").append(r(c[3]))
                .append(",\"pressure\":").append(r(c[4])).append(",\"uvIndex\":").append((int) c[5])
                .append(",\"visibility\":").append(r(c[6])).append("},\"hourly\":{\"data\":[");
        long h0 = now - Math.floorMod(now, 3600);
        for (int i = 0; i < 49; i++) {
            double[] w = wx(lat, lon, h0 + i * 3600L);
            sb.append(i > 0 ? ",{" : "{");
            head(sb, h0 + i * 3600L, icon(w));
            sb.append(",\"temperature\":").append(r(w[0])).append('}');
        }
        sb.append("]},\"daily\":{\"data\":[");
        long local = now + off * 3600L;
        long mid = local - Math.floorMod(local, 86400) - off * 3600L;
        for (int i = 0; i < 8; i++) {
            long d = mid + i * 86400L;
            double max = -999, min = 999;
            for (int h = 0; h < 24; h++) {
                double tp = wx(lat, lon, d + h * 3600L)[0];
                max = Math.max(max, tp);
                min = Math.min(min, tp);
            }
            double[] w = wx(lat, lon, d + 13 * 3600L);
            long[] s = sun(lat, lon, d + 12 * 3600L);
            sb.append(i > 0 ? ",{" : "{");
            head(sb, d, icon(w));
            sb.append(",\"temperatureMax\":").append(r(max)).append(",\"temperatureMin\":").append(r(min))
                    .append(",\"humidity\":").append(r(w[1])).append(",\"windSpeed\":").append(r(w[3]))
                    .append(",\"visibility\":").append(r(w[6])).append(",\"sunriseTime\":").append(s[0])
                    .append(",\"sunsetTime\":").append(s[1]).append('}');
        }
        return sb.append("]}}").toString();
    }

    private static void head(StringBuilder sb, long time, String icon) {
        sb.append("\"time\":").append(time).append(",\"icon\":\"").append(icon)
                .append("\",\"summary\":\"").append(summary(icon)).append('"');
    }

    static byte[] tile(String layer, int z, int x, int y) throws IOException {
        int hue = LAYERS.indexOf(layer);
        double n = Math.pow(2, z);
        BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
        for (int py = 0; py < 256; py++) {
            double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (y + py / 256.0) / n))));
            for (int px = 0; px < 256; px++) {
                double lon = (x + px / 256.0) / n * 360 - 180;
                double v = layer.equals("temp") ? 1 - Math.abs(lat) / 90
                        : 0.5 + 0.5 * Math.sin(lat * 0.2 * (hue + 1) + lon * 0.1);
                float h = layer.equals("temp") ? (float) (0.66 * (1 - v)) : hue / 7f;
                int rgb = Color.HSBtoRGB(h, 0.8f, (float) (0.4 + 0.6 * v)) & 0xffffff;
                img.setRGB(px, py, ((int) (60 + 140 * v) << 24) | rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static double clamp(double v, double lo, double hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    private static double r(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
