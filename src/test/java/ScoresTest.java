/*
 * Runs stubs/ScoreServer.java as a child java process on a free port, waits until it accepts a TCP
 * connection, then starts one game aimed at it. The process is destroyed after the class. Before
 * each test the game is brought to the end-of-game question and hitCounts[1] is set to 2; tests
 * then check it returning to 0.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.Socket;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ScoresTest
{
  private static Process server;
  private static CobraStrikeForce_S3 game;

  // The score server stand-in on a free port, and the game pointed at it.
  @BeforeClass
  public static void start() throws Exception
  {
    int port = Emulator.freePort();
    // inheritIO sends the server's output to the test run's console.
    server = new ProcessBuilder("java", "stubs/ScoreServer.java", String.valueOf(port)).inheritIO().start();
    // Polls by opening and closing a socket; any exception, such as a refused connection, counts
    // as not ready yet.
    Emulator.waitFor("the score server", () -> {
      try {
        new Socket("localhost", port).close();
        return true;
      } catch (Exception e) {
        return false;
      }
    });
    game = Emulator.startAtMenu(Emulator.scoreUrl(port));
  }

  @AfterClass
  public static void stop()
  {
    server.destroy();
  }

  // The question after the tally of a finished game.
  @Before
  public void afterGame() throws Exception
  {
    Emulator.afterGame(game);
    game.hitCounts[1] = 2;
  }

  @Test
  public void noKeepsTheFiveBestHighestFirstAcrossARestart() throws Exception
  {
    // Seven games end with these scores, each one answered with 35. topScores must keep only the
    // five highest, in descending order, which drops 10 and 5.
    int[] scores = { 30, 50, 10, 20, 40, 5, 60 };
    game.topScores = new int[5];
    for (int i = 0; i < scores.length; i++) {
      // afterGame runs again for every score, because each answer returns to screen 0.
      afterGame();
      game.score = scores[i];
      Emulator.press(game, 35);
      Emulator.waitFor("the high score", () -> game.hitCounts[1] == 0);
      assertEquals(0, game.screen);
    }
    assertArrayEquals(new int[] { 60, 50, 40, 30, 20 }, game.topScores);
    // Clearing the array and calling loadTopScores must bring the same five back.
    game.topScores = new int[5];
    game.loadTopScores();
    assertArrayEquals(new int[] { 60, 50, 40, 30, 20 }, game.topScores);
  }

  @Test
  public void yesSendsTheScoreToTheWorldScores() throws Exception
  {
    // Submitting 777 must return to the canvas, put 777 first in topScores and reset hitCounts[1].
    game.score = 777;
    Emulator.submit(game, "Ali");
    Emulator.waitFor("the menu", () -> game.display.getCurrent() == game.canvas);
    assertEquals(777, game.topScores[0]);
    assertEquals(0, game.hitCounts[1]);

    game.selection = 4;
    Emulator.press(game, -5);
    Emulator.press(game, 42);
    // The server's GET replies with "name score" lines, best first, so the submitted score must be
    // the first line.
    Emulator.waitFor("the world scores", () -> Emulator.text(game.worldScoreForm).startsWith("Ali 777\n"));
    game.worldScoreForm.commandAction(game.worldScoreForm.backCommand, game.worldScoreForm);
    Emulator.waitFor("the canvas", () -> game.display.getCurrent() == game.canvas);
  }

  @Test
  public void anEmptyNameIsNotSent() throws Exception
  {
    // A name of a single space must be refused with the message below. The game must stay on the
    // form and must not record 999.
    game.score = 999;
    Emulator.submit(game, " ");
    Emulator.waitFor("the refusal", () -> game.submitForm.status.getText().equals("Ism kiriting"));
    assertSame(game.submitForm, game.display.getCurrent());
    assertTrue(game.topScores[0] != 999);
    game.submitForm.commandAction(game.submitForm.backCommand, game.submitForm);
  }
}
