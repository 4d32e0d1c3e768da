/*
 * Stand-in for the weather API that PredictionFlowServiceImpl asks for its forecast (weather.address).
 * It is not that service: it listens on 127.0.0.1 and answers any GET with the days of the
 * requested cityid read from a forecast file at each request, as {"data":[{"date":..,"wea":..}]}.
 *
 * Run: java stubs/WeatherApiStub.java <port> <forecast-file>
 * The file has one line a day: cityid,yyyy-MM-dd,weather word (e.g. 101010100,2026-12-18,小雨).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

/**
 * main binds the server and prints one line once it is listening; each request then goes to
 * answer, which rereads the file and keeps only the lines whose cityid matches the one parsed from
 * the raw query.
 */
public class WeatherApiStub {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, Path.of(args[1])));
        server.start();
        System.out.println("weather stand-in listening on 127.0.0.1:" + port);
    }

    private static void answer(HttpExchange exchange, Path forecast) throws IOException {
        List<String[]> days = Files.readAllLines(forecast, StandardCharsets.UTF_8).stream()
                .filter(line -> !line.isBlank()).map(line -> line.trim().split("\\s*,\\s*")).collect(Collectors.toList());
        String cityid = cityid(exchange.getRequestURI().getRawQuery());
        String data = days.stream().filter(day -> day[0].equals(cityid))
                .map(day -> "{\"date\":\"" + day[1] + "\",\"wea\":\"" + day[2] + "\"}").collect(Collectors.joining(","));
        byte[] body = ("{\"cityid\":\"" + cityid + "\",\"data\":[" + data + "]}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String cityid(String query) {
        for (String param : query == null ? new String[0] : query.split("&")) {
            String[] pair = param.split("=", 2);
            if (pair[0].equals("cityid") && pair.length == 2) {
                return URLDecoder.decode(pair[1], StandardCharsets.UTF_8);
            }
        }
        return "";
    }
}
