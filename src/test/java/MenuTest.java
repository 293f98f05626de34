/*
 * Drives the menu of one emulated game shared by every test: wrapping selection and the start,
 * help, about, sound and high-score items. atMenu puts screen and selection back before each test,
 * so no test depends on the order they run in.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest
{
  private static CobraStrikeForce_S3 game;

  @BeforeClass
  public static void startGame() throws Exception
  {
    game = Emulator.startAtMenu();
  }

  @Before
  public void atMenu()
  {
    game.screen = 0;
    game.selection = 0;
  }

  @Test
  public void selectionWrapsAtBothEnds() throws Exception
  {
    // From item 0, key -1 wraps to the last item 6, and key 56 from 6 wraps back to 0.
    Emulator.press(game, -1);
    assertEquals(6, game.selection);
    Emulator.press(game, 56);
    assertEquals(0, game.selection);
  }

  @Test
  public void startShowsTheIntroTextOverTheBackground() throws Exception
  {
    Emulator.press(game, -5);
    assertEquals(20, game.screen);
    // Paints one frame offscreen and passes if any pixel is pure white, the colour GameFont uses
    // for plain text.
    Image frame = Image.createImage(game.screenWidth, game.screenHeight);
    game.canvas.paint(frame.getGraphics());
    int[] pixels = new int[game.screenWidth * game.screenHeight];
    frame.getRGB(pixels, 0, game.screenWidth, 0, 0, game.screenWidth, game.screenHeight);
    boolean text = false;
    for (int i = 0; i < pixels.length; i++)
      text |= (pixels[i] & 0xffffff) == 0xffffff;
    assertTrue(text);
  }

  @Test
  public void helpAndAboutKeepToTheirPageAndGoBack() throws Exception
  {
    int[][] itemAndScreen = { { 1, 11 }, { 5, 15 } };
    for (int i = 0; i < itemAndScreen.length; i++) {
      game.selection = itemAndScreen[i][0];
      Emulator.press(game, -5);
      assertEquals(itemAndScreen[i][1], game.screen);
      // After key -2 and two frames, the page must still read 1 of 1.
      Emulator.press(game, -2);
      Emulator.frames(game, 2);
      assertEquals(1, game.page);
      assertEquals(1, game.pageCount);
      Emulator.press(game, -5);
      assertEquals(0, game.screen);
    }
  }

  @Test
  public void soundItemTogglesAndSetsTheVolume() throws Exception
  {
    game.selection = 2;
    Emulator.press(game, -5);
    assertEquals(0, game.soundOn);
    Emulator.press(game, -5);
    assertEquals(1, game.soundOn);
    // Key -3 lowers the volume from 5 to 4; two presses of -4 bring it back and hold it at 5.
    Emulator.press(game, -3);
    assertEquals(4, game.volume);
    // MicroEmulator's MIDI VolumeControl keeps no level: that it was taken from the player is what shows
    assertNotNull(CobraStrikeForce_S3.getVolumeControl(game));
    Emulator.press(game, -4);
    Emulator.press(game, -4);
    assertEquals(5, game.volume);
  }

  @Test
  public void highScoresShowAndGoBack() throws Exception
  {
    game.selection = 3;
    Emulator.press(game, -5);
    assertEquals(13, game.screen);
    Emulator.frames(game, 2);
    Emulator.press(game, -5);
    assertEquals(0, game.screen);
  }
}
