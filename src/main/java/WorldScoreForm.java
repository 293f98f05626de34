/*
 * Fetches and lists the world scores: start clears the form, shows a wait line and starts run on a
 * new thread, which reads Score-URL by GET and replaces the items with the lines read or an error
 * message. Any command returns to the game canvas.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

// The world scores: up to ten "name score" lines read from Score-URL, best first.
public final class WorldScoreForm extends Form implements CommandListener, Runnable
{
  private final CobraStrikeForce_S3 game;
  final Command backCommand;

  public WorldScoreForm(CobraStrikeForce_S3 midlet)
  {
    super("Dunyo achkosi");
    this.game = midlet;
    this.backCommand = new Command("Ortga", Command.BACK, 1);
    addCommand(this.backCommand);
    setCommandListener(this);
  }

  public void commandAction(Command c, Displayable d)
  {
    this.game.display.setCurrent(this.game.canvas);
  }

  void start()
  {
    // Clearing first keeps a repeat visit from piling up old lines.
    deleteAll();
    append("Kuting...");
    new Thread(this).start();
  }

  public void run()
  {
    String text;
    try {
      text = read();
    }
    catch (Exception e) {
      e.printStackTrace();
      deleteAll();
      append(new StringBuffer().append("Xato: ").append(e.getMessage()).toString());
      return;
    }
    deleteAll();
    int lines = 0;
    int from = 0;
    // Splits on newline, trims each line, skips blanks and stops at ten kept lines; e.g. a 5, an
    // empty line, then b 3 with trailing spaces shows a 5 and b 3, and trim also drops the
    // carriage return of CRLF endings.
    while ((from < text.length()) && (lines < 10)) {
      int end = text.indexOf('\n', from);
      if (end < 0)
        end = text.length();
      String line = text.substring(from, end).trim();
      if (line.length() > 0) {
        append(new StringBuffer().append(line).append('\n').toString());
        lines++;
      }
      from = end + 1;
    }
  }

  private String read() throws IOException
  {
    HttpConnection connection = (HttpConnection)Connector.open(this.game.getAppProperty("Score-URL"));
    try {
      if (connection.getResponseCode() != HttpConnection.HTTP_OK)
        throw new IOException(new StringBuffer().append("HTTP ").append(connection.getResponseCode()).toString());
      InputStream in = connection.openInputStream();
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      int b;
      // The body is read a byte at a time to its end and decoded only once whole, so multi-byte
      // letters are never split.
      while ((b = in.read()) != -1)
        bytes.write(b);
      in.close();
      return new String(bytes.toByteArray(), "UTF-8");
    } finally {
      connection.close();
    }
  }
}
