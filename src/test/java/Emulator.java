import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the real MIDlet in MicroEmulator with no window, once a JVM, and drives it by keys.
final class Emulator
{
  static CobraStrikeForce_S3 start(String... extra) throws InterruptedException
  {
    // RMS in memory keeps scores from lasting between runs. The device is 240 by 320, and extra
    // arguments go at the end.
    String[] args = new String[] { "--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "320", "CobraStrikeForce_S3" };
    String[] all = new String[args.length + extra.length];
    System.arraycopy(args, 0, all, 0, args.length);
    System.arraycopy(extra, 0, all, args.length, extra.length);
    Headless.main(all);
    // Headless.main returns before the MIDlet is up, so this polls for it.
    waitFor("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() instanceof CobraStrikeForce_S3);
    return (CobraStrikeForce_S3)MIDletBridge.getCurrentMIDlet();
  }

  // The menu as the player reaches it: loading bar, sound prompt answered yes, splash, select.
  static CobraStrikeForce_S3 startAtMenu(String... extra) throws InterruptedException
  {
    CobraStrikeForce_S3 game = start(extra);
    waitFor("the sound prompt", () -> game.screen == -11);
    press(game, 42);
    press(game, -5);
    return game;
  }

  // From the menu: Boshlash, then select on the intro text.
  static void play(CobraStrikeForce_S3 game) throws InterruptedException
  {
    game.state = 1;
    // state, screen and selection are set directly, so play works from any screen.
    game.screen = 0;
    game.selection = 0;
    press(game, -5);
    frames(game, 1);
    press(game, -5);
    waitFor("play", () -> game.state == 2);
  }

  // The question after the tally of a finished game, whether to add the score to the world scores.
  static void afterGame(CobraStrikeForce_S3 game) throws InterruptedException
  {
    // afterGame sets state 4 directly, then one key press leads to the question.
    waitFor("the canvas", () -> game.display.getCurrent() == game.canvas);
    game.state = 4;
    press(game, -5);
    waitFor("the question", () -> game.screen == 29);
  }

  // Yes to that question, then the name and the send command.
  static void submit(CobraStrikeForce_S3 game, String name) throws InterruptedException
  {
    press(game, 42);
    waitFor("the submit form", () -> game.display.getCurrent() == game.submitForm);
    game.submitForm.nameField.setString(name);
    game.submitForm.commandAction(game.submitForm.sendCommand, game.submitForm);
  }

  // On the thread that paints, between two frames, so a key never lands inside a frame.
  static void press(CobraStrikeForce_S3 game, int keyCode) throws InterruptedException
  {
    boolean[] done = new boolean[1];
    // callSerially runs after the current paint, so the key never lands inside a frame.
    game.display.callSerially(() -> {
      game.canvas.keyPressed(keyCode);
      game.canvas.keyReleased(keyCode);
      done[0] = true;
    });
    // Returns only once both key calls have run.
    waitFor("the key", () -> done[0]);
  }

  // Waits for the game loop to paint a number of frames.
  static void frames(CobraStrikeForce_S3 game, int count) throws InterruptedException
  {
    for (int i = 0; i < count; i++) {
      // menuTicks counts in menus and frameCount in play, so their sum changes each frame on
      // either.
      int before = game.menuTicks + game.frameCount;
      waitFor("a frame", () -> game.menuTicks + game.frameCount != before);
    }
  }

  // The arguments that give the MIDlet a Score-URL on this machine's given port.
  static String[] scoreUrl(int port) throws IOException
  {
    // A temporary jad gives the MIDlet Score-URL through getAppProperty.
    File jad = File.createTempFile("scores", ".jad");
    jad.deleteOnExit();
    FileWriter out = new FileWriter(jad);
    out.write("Score-URL: http://localhost:" + port + "/scores\n");
    out.close();
    return new String[] { "--propertiesjad", jad.getPath() };
  }

  static int freePort() throws IOException
  {
    // Port 0 makes the system choose, and the socket is closed so a test server can bind it.
    ServerSocket socket = new ServerSocket(0);
    int port = socket.getLocalPort();
    socket.close();
    return port;
  }

  static String text(Form form)
  {
    StringBuffer text = new StringBuffer();
    for (int i = 0; i < form.size(); i++)
      text.append(((StringItem)form.get(i)).getText());
    return text.toString();
  }

  static void waitFor(String what, BooleanSupplier condition) throws InterruptedException
  {
    // Waits up to 15 s, polling every 20 ms, then fails with the name of what it was waiting for.
    long end = System.currentTimeMillis() + 15000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting for " + what);
      }
      Thread.sleep(20);
    }
  }
}
