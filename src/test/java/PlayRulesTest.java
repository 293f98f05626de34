/*
 * Drives one emulated game through its play rules: enemy spawning and movement, shots and kills,
 * pick-ups, the bomb, damage and game over, and the boss. startGame brings a single game to the
 * menu once for the class. Before each test, play() restarts play and sets the hero's y to 30, so
 * every test shares that one object. Tests place enemies, bullets or bonuses straight into the
 * game's slot arrays, step frames or wait on a condition through Emulator, and then assert on
 * score, hitCounts and hero fields.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlayRulesTest
{
  private static CobraStrikeForce_S3 game;

  @BeforeClass
  public static void startGame() throws Exception
  {
    game = Emulator.startAtMenu();
  }

  // Play from the start, the hero at the top edge, where no spawned enemy flies.
  @Before
  public void play() throws Exception
  {
    Emulator.play(game);
    game.hero.y = 30;
  }

  /**
   * Counts the filled enemy slots as the array length minus the null slots; for example, a 4-slot
   * array with one null slot gives 3.
   */
  private static int enemyCount()
  {
    return game.enemies.length - countNull(game.enemies);
  }

  /**
   * Counts null entries by a linear scan; an empty array gives 0.
   */
  private static int countNull(Object[] slots)
  {
    int n = 0;
    for (int i = 0; i < slots.length; i++) {
      if (slots[i] == null)
        n++;
    }
    return n;
  }

  @Test
  public void enemiesComeInFlyLeftAndFire() throws Exception
  {
    Emulator.waitFor("an enemy", () -> enemyCount() > 0);
    // Takes slot 1 when freeSlot returns 0 and slot 0 otherwise, so the enemy read always comes
    // from a slot other than the one freeSlot returns.
    Enemy enemy = game.enemies[CobraStrikeForce_S3.freeSlot(game.enemies) == 0 ? 1 : 0];
    int x = enemy.x;
    // After two frames the same object's x must be smaller.
    Emulator.frames(game, 2);
    assertTrue(enemy.x < x);
    Emulator.waitFor("an enemy bullet", () -> countNull(game.bullets) < game.bullets.length);
  }

  @Test
  public void spawnerWaitsFewerFramesAtHigherStageAndNoneWithBoss() throws Exception
  {
    game.state = 1;
    Emulator.frames(game, 1);
    int[] framesByStage = new int[2];
    // Counts spawner.update calls until slot 0 of a fresh 4-slot array fills, once at stage 0 and
    // once at stage 3, setting reset before each count.
    for (int stage = 0; stage < 2; stage++) {
      game.enemies = new Enemy[4];
      game.stage = stage * 3;
      game.spawner.reset = true;
      // This loop has no limit, so it runs until the spawner fills slot 0.
      while (game.enemies[0] == null) {
        game.spawner.update(game);
        framesByStage[stage]++;
      }
    }
    assertTrue(framesByStage[1] < framesByStage[0]);
    game.enemies = new Enemy[4];
    // With the boss flag set, 100 updates must leave all slots empty.
    CobraStrikeForce_S3.setBossActive(game, true);
    for (int i = 0; i < 100; i++)
      game.spawner.update(game);
    assertEquals(0, enemyCount());
  }

  @Test
  public void heroFiresShotsThatKillAndScore() throws Exception
  {
    Emulator.waitFor("a shot", () -> game.hero.ammo < 99 && countNull(game.shots) < game.shots.length);
    int kills = game.hitCounts[2];
    // Places the target in slot 3, 150 ahead of the hero on its row (y 30). The kill must add 3 to
    // score and 1 to hitCounts[2].
    game.enemies[3] = new Enemy(game.hero.x + 150, 30, 2, 3);
    Emulator.waitFor("the kill", () -> game.enemies[3] == null);
    assertEquals(3, game.score);
    assertEquals(kills + 1, game.hitCounts[2]);
    assertNotNull(game.explosions[0]);
  }

  @Test
  public void bonusesGiveAmmoRocketOrBomb() throws Exception
  {
    Hero hero = game.hero;
    int ammo = hero.ammo;
    int rockets = hero.rockets;
    int bombs = hero.bombs;
    for (int kind = 0; kind < 3; kind++) {
      // Places one bonus of each kind 0, 1 and 2 just 4 to the right of the hero at its y.
      game.bonuses[kind] = new Bonus(hero.x + 4, hero.y, kind);
    }
    Emulator.waitFor("the pick-ups", () -> countNull(game.bonuses) == 3);
    // Ammo must rise by more than 20, and rockets and bombs by exactly one each.
    assertTrue(hero.ammo > ammo + 20);
    assertEquals(rockets + 1, hero.rockets);
    assertEquals(bombs + 1, hero.bombs);
  }

  @Test
  public void fullEnemySlotsSetOffABomb() throws Exception
  {
    int bombs = game.hero.bombs;
    int kills = game.hitCounts[4];
    // Slot 0 gets one enemy at (300, 200), and slots 1 to 3 get enemies at x 200 and y 100, 140
    // and 180, which fills slots 0 to 3.
    game.enemies[0] = new Enemy(300, 200, 1, 4);
    for (int i = 1; i < 4; i++) {
      game.enemies[i] = new Enemy(200, 60 + 40 * i, 4, 1);
    }
    Emulator.waitFor("the bomb", () -> game.hero.bombs < bombs);
    // The bomb must cost exactly one bomb, give score 3, add three kills to hitCounts[4] and set
    // flashing. It must leave the slot-0 enemy alive.
    assertEquals(bombs - 1, game.hero.bombs);
    assertEquals(3, game.score);
    assertEquals(kills + 3, game.hitCounts[4]);
    assertTrue(game.flashing);
    assertNotNull(game.enemies[0]);
    Emulator.waitFor("the flash to end", () -> !game.flashing);
  }

  @Test
  public void bulletsAndEnemiesTakeHealthUntilGameOver() throws Exception
  {
    Hero hero = game.hero;
    game.bullets[0] = new Bullet(hero.x + 6, hero.y, -6);
    // The bullet starts 6 ahead, moving at -6. Health must reach exactly 450 after it, then 350
    // after the crash, so the crash costs 100.
    Emulator.waitFor("the hit", () -> hero.health == 450);
    game.enemies[0] = new Enemy(hero.x + 3, hero.y, 1, 4);
    Emulator.waitFor("the crash", () -> hero.health == 350);
    assertNull(game.enemies[0]);
    assertEquals(0, game.score);

    // At health 50, one bullet must cost a life (lives 2) and start a respawn. On the last life,
    // the same hit must give state 3.
    hero.health = 50;
    game.bullets[0] = new Bullet(hero.x + 6, hero.y, -6);
    Emulator.waitFor("the respawn", () -> hero.lives == 2 && hero.respawning);
    Emulator.waitFor("the end of the respawn", () -> !hero.respawning);
    hero.lives = 1;
    hero.health = 50;
    game.bullets[0] = new Bullet(hero.x + 6, hero.y, -6);
    Emulator.waitFor("game over", () -> game.state == 3);
    // Two presses of -5 must step the state from 3 to 4 and then to 1, ending on screen 29.
    Emulator.press(game, -5);
    assertEquals(4, game.state);
    Emulator.press(game, -5);
    assertEquals(1, game.state);
    assertEquals(29, game.screen);
  }

  @Test
  public void bossFreezesSceneryTakesRocketsAndScoresWhenKilled() throws Exception
  {
    int kills = game.hitCounts[0];
    // With idleFrames at 1001 the boss must appear and freeze the scenery, so leftSkyX stays
    // unchanged while the hero fires a rocket.
    game.canvas.idleFrames = 1001;
    Emulator.waitFor("the boss", () -> game.boss != null);
    assertTrue(game.frozen);
    int sky = game.leftSkyX;
    int rockets = game.hero.rockets;
    Emulator.waitFor("a rocket", () -> game.hero.rockets < rockets);
    assertEquals(sky, game.leftSkyX);
    // Zeroing the boss's health must remove it, give score 5, count one kill in hitCounts[0], set
    // stage 1, and clear both frozen and the boss flag.
    game.boss.health = 0;
    Emulator.waitFor("the boss's end", () -> game.boss == null);
    assertEquals(5, game.score);
    assertEquals(kills + 1, game.hitCounts[0]);
    assertEquals(1, game.stage);
    assertFalse(game.frozen);
    assertFalse(CobraStrikeForce_S3.isBossActive(game));
  }
}
