/*
 * Selecting menu item 6 must end the MIDlet, seen as MicroEmulator no longer holding it as
 * current.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
  @Test
  public void exitItemEndsTheMidlet() throws Exception
  {
    CobraStrikeForce_S3 game = Emulator.startAtMenu();
    game.selection = 6;
    Emulator.press(game, -5);
    Emulator.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != game);
  }
}
