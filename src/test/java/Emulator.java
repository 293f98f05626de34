import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the real MIDlet in MicroEmulator with no window, once a JVM, and drives it by keys.
final class Emulator
{
  static CobraStrikeForce_S3 start(String... extra) throws InterruptedException
  {
    String[] args = new String[] { "--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "320", "CobraStrikeForce_S3" };
    String[] all = new String[args.length + extra.length];
    System.arraycopy(args, 0, all, 0, args.length);
    System.arraycopy(extra, 0, all, args.length, extra.length);
    Headless.main(all);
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
    game.screen = 0;
    game.selection = 0;
    press(game, -5);
    frames(game, 1);
    press(game, -5);
    waitFor("play", () -> game.state == 2);
  }

  static void press(CobraStrikeForce_S3 game, int keyCode)
  {
    game.canvas.keyPressed(keyCode);
    game.canvas.keyReleased(keyCode);
  }

  // Waits for the game loop to paint a number of frames.
  static void frames(CobraStrikeForce_S3 game, int count) throws InterruptedException
  {
    for (int i = 0; i < count; i++) {
      int before = game.menuTicks + game.frameCount;
      waitFor("a frame", () -> game.menuTicks + game.frameCount != before);
    }
  }

  static void waitFor(String what, BooleanSupplier condition) throws InterruptedException
  {
    long end = System.currentTimeMillis() + 15000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting for " + what);
      }
      Thread.sleep(20);
    }
  }
}
