/*
 * Starts a fresh game, which must reach screen -11 with loadProgress 20; key 35 then sets soundOn
 * to 0 and screen to -1, and -5 gives screen 0.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest
{
  @Test
  public void loadingBarThenSoundPromptThenSplashThenMenu() throws Exception
  {
    CobraStrikeForce_S3 game = Emulator.start();
    Emulator.waitFor("the sound prompt", () -> game.screen == -11);
    assertEquals(20, game.loadProgress);
    Emulator.press(game, 35);
    assertEquals(0, game.soundOn);
    assertEquals(-1, game.screen);
    Emulator.press(game, -5);
    assertEquals(0, game.screen);
  }
}
