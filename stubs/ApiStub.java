// Stand-in for the SDK's API server (the real one can't be had here), for the example game.
// Serves on this machine's loopback: POST /float/config (checks the sign that RequestParamsBuilder
// makes, answers the float config or an error without data), /pages.zip (zipped from stubs/pages,
// its htmlKey made the way FloatViewManager checks it), /logo.png and /edge.png.
// Run: java stubs/ApiStub.java PORT APP_KEY
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiStub {

  public static void main(String[] args) throws Exception {
    String appKey = args[1];
    byte[] zip = zip(new File("stubs/pages"));
    String htmlKey = md5((md5(zip) + "YOUR_CHECKSUM_SALT").getBytes(UTF_8));
    HttpServer server = HttpServer.create(
        new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
    server.createContext("/float/config", ex -> {
      Map<String, String> p = new HashMap<>();
      for (String pair : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
        String[] kv = pair.split("=", 2);
        p.put(URLDecoder.decode(kv[0], UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], UTF_8));
      }
      String signed = p.get("appId") + p.get("packageName") + p.get("time") + appKey;
      String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
      String json = !md5(signed.getBytes(UTF_8)).equals(p.get("sign"))
          ? "{\"code\":1,\"msg\":\"bad sign\"}"
          : "{\"code\":0,\"msg\":\"ok\",\"data\":{\"showFloat\":true,\"image\":\"" + base
              + "logo.png\",\"edgeImage\":\"" + base + "edge.png\",\"htmlUrl\":\"" + base
              + "pages.zip\",\"htmlKey\":\"" + htmlKey + "\"}}";
      send(ex, json.getBytes(UTF_8));
    });
    server.createContext("/pages.zip", ex -> send(ex, zip));
    for (String image : new String[] {"logo.png", "edge.png"}) {
      server.createContext("/" + image, ex -> send(ex, Files.readAllBytes(new File("stubs", image).toPath())));
    }
    server.start();
    System.out.println("ApiStub on port " + args[0]);
  }

  static void send(HttpExchange ex, byte[] body) throws IOException {
    ex.sendResponseHeaders(200, body.length);
    ex.getResponseBody().write(body);
    ex.close();
  }

  static byte[] zip(File dir) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (ZipOutputStream zos = new ZipOutputStream(out)) {
      for (File page : dir.listFiles()) {
        zos.putNextEntry(new ZipEntry(page.getName()));
        zos.write(Files.readAllBytes(page.toPath()));
      }
    }
    return out.toByteArray();
  }

  static String md5(byte[] data) {
    try {
      return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
