/*
 * Checks movement, pausing, canvas visibility and the in-game menu against one game, which is
 * started at the menu once for the class and whose play is restarted before each test. Tests send
 * keys through the canvas or Emulator.press, step or wait on frames, and read the hero's position,
 * frameCount, paused, state, screen and the music Player's state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest
{
  private static CobraStrikeForce_S3 game;

  @BeforeClass
  public static void startGame() throws Exception
  {
    game = Emulator.startAtMenu();
  }

  @Before
  public void play() throws Exception
  {
    Emulator.play(game);
  }

  @Test
  public void sceneryScrollsAndHeroMovesInsideThePlayArea() throws Exception
  {
    int sky = game.leftSkyX;
    // Holding -4 and 50 for 45 frames must change leftSkyX and bring the hero to x equal to
    // screenWidth and y 30.
    game.canvas.keyPressed(-4);
    game.canvas.keyPressed(50);
    Emulator.frames(game, 45);
    assertNotEquals(sky, game.leftSkyX);
    assertEquals(game.screenWidth, game.hero.x);
    assertEquals(30, game.hero.y);
    // Releasing both keys must zero dx while the music keeps playing.
    game.canvas.keyReleased(-4);
    game.canvas.keyReleased(50);
    assertEquals(0, game.hero.dx);
    assertEquals(Player.STARTED, game.music.getState());
  }

  @Test
  public void pauseKeyStopsAndResumesPlayAndMusic() throws Exception
  {
    Emulator.frames(game, 1);
    // Pressing 35 must stop the music. Pressing it again must restart the music, and frameCount
    // must then advance within one frame.
    Emulator.press(game, 35);
    Emulator.waitFor("music to stop", () -> game.music.getState() != Player.STARTED);
    int frame = game.frameCount;
    Emulator.press(game, 35);
    Emulator.waitFor("music to start", () -> game.music.getState() == Player.STARTED);
    Emulator.frames(game, 1);
    assertNotEquals(frame, game.frameCount);
  }

  @Test
  public void hiddenCanvasStopsMusicAndShownStartsIt() throws Exception
  {
    Emulator.frames(game, 1);
    // Showing another Displayable must stop the music and set paused. Showing the canvas again
    // must restart the music and clear paused.
    game.display.setCurrent(new Form(""));
    Emulator.waitFor("music to stop", () -> game.music.getState() != Player.STARTED && game.paused);
    game.display.setCurrent(game.canvas);
    Emulator.waitFor("music to start", () -> game.music.getState() == Player.STARTED && !game.paused);

    // in the in-game menu the music is off, and a screen shown over it and gone again leaves it off
    Emulator.press(game, 42);
    game.display.setCurrent(game.worldScoreForm);
    Emulator.waitFor("the form", () -> game.paused);
    game.display.setCurrent(game.canvas);
    Emulator.waitFor("the canvas", () -> !game.paused);
    assertNotEquals(Player.STARTED, game.music.getState());
  }

  @Test
  public void inGameMenuContinuesRestartsAndLeaves() throws Exception
  {
    Hero hero = game.hero;
    // Pressing 42 must give screen 99 with state 1. Pressing -5 then gives state 2 with the same
    // Hero object, not a new one.
    Emulator.press(game, 42);
    assertEquals(99, game.screen);
    assertEquals(1, game.state);
    Emulator.press(game, -5);
    assertEquals(2, game.state);
    assertSame(hero, game.hero);

    // With score 7, the keys 42, -2, -5 must reach screen 20, and a further -5 must give state 2
    // with score 0.
    game.score = 7;
    Emulator.press(game, 42);
    Emulator.press(game, -2);
    Emulator.press(game, -5);
    assertEquals(20, game.screen);
    Emulator.press(game, -5);
    assertEquals(2, game.state);
    assertEquals(0, game.score);

    // The same three keys, pressed again from play, must end at state 1 and screen 0.
    Emulator.press(game, 42);
    Emulator.press(game, -2);
    Emulator.press(game, -5);
    assertEquals(1, game.state);
    assertEquals(0, game.screen);
  }
}
