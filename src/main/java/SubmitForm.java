/*
 * Collects a name after a game; the send command runs run on a new thread so the network call
 * stays off the event thread. With scoreSubmit on, an empty trimmed name or a failed POST leaves
 * the form up with a status for another try, and success goes on to finish; with it off, send goes
 * straight to finish. The back command calls finish at once, so the score reaches the local high
 * scores either way.
 */
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

// After a game: with scoreSubmit on, sends the score and a name to Score-URL; then, as without it,
// puts the score into the high scores and goes back to the menu.
public final class SubmitForm extends Form implements CommandListener, Runnable
{
  private final CobraStrikeForce_S3 game;
  final TextField nameField;
  final StringItem status;
  final Command sendCommand;
  final Command backCommand;

  /**
   * The name field takes at most 16 characters of any kind.
   */
  public SubmitForm(CobraStrikeForce_S3 midlet)
  {
    super("Dunyo achkosi");
    this.game = midlet;
    this.nameField = new TextField("Ism", "", 16, TextField.ANY);
    this.status = new StringItem("", "");
    this.sendCommand = new Command("Yuborish", Command.OK, 1);
    this.backCommand = new Command("Ortga", Command.BACK, 1);
    append(this.nameField);
    append(this.status);
    addCommand(this.sendCommand);
    addCommand(this.backCommand);
    setCommandListener(this);
  }

  public void commandAction(Command c, Displayable d)
  {
    if (c == this.sendCommand)
      start();
    else
      finish();
  }

  void start()
  {
    new Thread(this).start();
  }

  public void run()
  {
    if (this.game.scoreSubmit) {
      String name = this.nameField.getString().trim();
      // An empty name stops here, before any connection is opened.
      if (name.length() == 0) {
        this.status.setText("Ism kiriting");
        return;
      }
      this.status.setText("Kuting...");
      try {
        // The body is the score, a space and the name, e.g. 120 and ace give 120 ace.
        send(new StringBuffer().append(this.game.score).append(' ').append(name).toString());
      }
      catch (Exception e) {
        e.printStackTrace();
        this.status.setText(new StringBuffer().append("Xato: ").append(e.getMessage()).toString());
        return;
      }
      this.status.setText("");
    }
    finish();
  }

  private void send(String body) throws IOException
  {
    HttpConnection connection = (HttpConnection)Connector.open(this.game.getAppProperty("Score-URL"));
    try {
      // Content-Length counts UTF-8 bytes rather than characters, so non-ASCII names still get the
      // right length.
      byte[] bytes = body.getBytes("UTF-8");
      connection.setRequestMethod(HttpConnection.POST);
      connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
      connection.setRequestProperty("Content-Length", String.valueOf(bytes.length));
      OutputStream out = connection.openOutputStream();
      out.write(bytes);
      out.close();
      // Any reply but 200 becomes an IOException that run shows in the status; finally closes the
      // connection on every path.
      if (connection.getResponseCode() != HttpConnection.HTTP_OK)
        throw new IOException(new StringBuffer().append("HTTP ").append(connection.getResponseCode()).toString());
    } finally {
      connection.close();
    }
  }

  // The score goes into the high scores, the hit counts start again for the next game, and the
  // menu shows.
  private void finish()
  {
    this.game.addTopScore(this.game.score);
    for (int i = 0; i < this.game.hitCounts.length; i++)
      this.game.hitCounts[i] = 0;
    this.game.screen = 0;
    this.game.display.setCurrent(this.game.canvas);
  }
}
