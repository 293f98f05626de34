// Stand-in for the game's world-score server, for trying the game and for its tests: it keeps the
// scores in memory only. Plain HTTP on loopback: GET answers at most 10 lines "name score", best
// first; POST with the body "score name" (UTF-8) adds one.
// Start: java stubs/ScoreServer.java [port]   (8080 when none is given)
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class ScoreServer
{
  private static final class Entry
  {
    final String name;
    final int score;

    Entry(String name, int score)
    {
      this.name = name;
      this.score = score;
    }
  }

  private static final List<Entry> scores = new ArrayList<Entry>();

  public static void main(String[] args) throws IOException
  {
    int port = (args.length > 0) ? Integer.parseInt(args[0]) : 8080;
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/scores", ScoreServer::handle);
    server.start();
    System.out.println("score server on http://localhost:" + port + "/scores");
  }

  private static void handle(HttpExchange exchange) throws IOException
  {
    int status = 200;
    StringBuffer reply = new StringBuffer();
    synchronized (scores) {
      if ("POST".equals(exchange.getRequestMethod())) {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        int space = body.indexOf(' ');
        try {
          String name = body.substring(space + 1).trim();
          if ((space < 0) || (name.length() == 0))
            throw new NumberFormatException(body);
          scores.add(new Entry(name, Integer.parseInt(body.substring(0, space))));
          scores.sort((a, b) -> b.score - a.score);
        } catch (NumberFormatException e) {
          status = 400;
          reply.append("expected \"score name\"\n");
        }
      } else {
        for (int i = 0; i < Math.min(10, scores.size()); i++)
          reply.append(scores.get(i).name).append(' ').append(scores.get(i).score).append('\n');
      }
    }
    byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
    exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    OutputStream out = exchange.getResponseBody();
    out.write(bytes);
    out.close();
  }

}
