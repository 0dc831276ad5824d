// Stand-in for the country lookup service (https://api.country.is) that CountryCodeFetcher asks.
// GET / answers {"ip":"<caller's address>","country":"<code>"}, the code found for the caller's
// address in a range table (ranges.txt beside this file: a CIDR range and a code a line); an
// address the table lacks gets 404 with {"error":"..."}.
// Start: java stubs/country/CountryService.java [port, default 8090] [range table]
package country;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class CountryService {

    record Range(byte[] network, int bits, String country) {
        boolean contains(byte[] address) {
            if (address.length != network.length) {
                return false;
            }
            for (int i = 0; i < bits; i++) {
                int mask = 0x80 >> (i % 8);
                if ((address[i / 8] & mask) != (network[i / 8] & mask)) {
                    return false;
                }
            }
            return true;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        Path table = Path.of(args.length > 1 ? args[1] : "stubs/country/ranges.txt");
        List<Range> ranges = new ArrayList<>();
        for (String line : Files.readAllLines(table)) {
            String[] parts = line.strip().split("\\s+");
            if (parts.length < 2 || parts[0].startsWith("#")) {
                continue;
            }
            String[] cidr = parts[0].split("/");
            ranges.add(new Range(InetAddress.getByName(cidr[0]).getAddress(), Integer.parseInt(cidr[1]), parts[1]));
        }

        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> {
            InetAddress caller = exchange.getRemoteAddress().getAddress();
            String country = null;
            for (Range range : ranges) {
                if (range.contains(caller.getAddress())) {
                    country = range.country();
                    break;
                }
            }
            String ip = caller.getHostAddress();
            int status = country != null ? 200 : 404;
            String body = country != null
                    ? "{\"ip\":\"" + ip + "\",\"country\":\"" + country + "\"}"
                    : "{\"error\":\"no country known for " + ip + "\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("country service on http://127.0.0.1:" + port + "/");
    }
}
