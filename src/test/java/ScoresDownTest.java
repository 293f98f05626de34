/*
 * Covers both world-score views failing. The world-score list must show text starting with "Xato",
 * and its back command must return to the canvas. A failed submit must stay on the submit form
 * with that same prefix, and its back command must return to screen 0 with the score still stored
 * in topScores.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

// Score-URL points at a port where no server listens.
public class ScoresDownTest
{
  private static CobraStrikeForce_S3 game;

  @BeforeClass
  public static void start() throws Exception
  {
    game = Emulator.startAtMenu(Emulator.scoreUrl(Emulator.freePort()));
  }

  @Test
  public void worldScoresShowAnErrorAndGoBack() throws Exception
  {
    game.screen = 0;
    // Selection 4 on screen 0, followed by -5 and 42, opens the world-score list.
    game.selection = 4;
    Emulator.press(game, -5);
    Emulator.press(game, 42);
    Emulator.waitFor("the error", () -> Emulator.text(game.worldScoreForm).startsWith("Xato"));
    game.worldScoreForm.commandAction(game.worldScoreForm.backCommand, game.worldScoreForm);
    Emulator.waitFor("the canvas", () -> game.display.getCurrent() == game.canvas);
  }

  @Test
  public void submitShowsAnErrorAndBackKeepsTheHighScore() throws Exception
  {
    Emulator.afterGame(game);
    game.score = 55;
    Emulator.submit(game, "Ali");
    Emulator.waitFor("the error", () -> game.submitForm.status.getText().startsWith("Xato"));
    assertTrue(game.display.getCurrent() == game.submitForm);
    game.submitForm.commandAction(game.submitForm.backCommand, game.submitForm);
    Emulator.waitFor("the menu", () -> game.display.getCurrent() == game.canvas);
    assertEquals(0, game.screen);
    assertEquals(55, game.topScores[0]);
  }
}
