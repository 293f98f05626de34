/*
 * Runs every screen of the game on one full-screen canvas. paint branches on game.state (1 menus
 * and text pages, 2 the running level, 3 game over, 4 score summary) and, in state 1, on
 * game.screen. keyPressed and keyReleased change those same fields, so input reaches drawing only
 * through the shared game object. Each paint call also advances the game: scroll positions, hero
 * movement, death and respawn, the loading bar and the intro text all move one step per frame.
 * onSelect acts on the current screen and selection, resetGame clears the level, and the music
 * player is started and stopped according to soundOn, musicStopped and resumeMusic.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class GameCanvas extends Canvas
{
  /**
   * Main menu labels, in the same order as the selection cases 0 to 6 in onSelect; index 2 is the
   * sound toggle label, which keyPressed and onSelect rewrite and drawMenu checks.
   */
  private String[] menuItems;
  /**
   * Pause menu labels for screen 99, in the same order as onSelect's selection cases 0 to 3.
   */
  private String[] subMenuItems;
  private int lineIndex;
  /**
   * Text for the paged screens 11, 14, 15 and 29, replaced just before each of those screens is
   * entered and read by drawPagedMenu.
   */
  private String[] helpLines;
  /**
   * Intro text for screen 20, set when New Game is chosen from the main menu.
   */
  private String[] introLines;
  /**
   * While true, scrollOffset falls by one each level frame; it starts true.
   */
  boolean scrolling;
  /**
   * Shared scroll position for the parallax layers; it only decreases from 0 and wraps back to 0,
   * so the remainders taken from it in paint are zero or negative.
   */
  private int scrollOffset;
  /**
   * Counts running frames while no boss is active; past 1000 it forces a boss in.
   */
  int idleFrames;
  final CobraStrikeForce_S3 game;

  /**
   * Sets up both menus and switches to full-screen mode, so the drawing coordinates cover the
   * whole display.
   */
  public GameCanvas(CobraStrikeForce_S3 midlet)
  {
    this.game = midlet;
    this.scrolling = true;
    this.scrollOffset = 0; this.idleFrames = 0;

    this.menuItems = new String[] { "Boshlash", "Yordam", "Ovoz BOR", "Achkolar", "Dunyo achkosi", "O'yin haqida", "Chiqish" };

    this.subMenuItems = new String[] { "Davomidan", "Yangi o'yin", "Bosh menyu", "Chiqish" };

    setFullScreenMode(true);
  }

  /**
   * Runs when the canvas becomes visible again. Music restarts only if hideNotify stopped it while
   * sound was on. The pause flags are cleared whatever their earlier values were.
   */
  public final void showNotify()
  {
    try {
      if (this.game.resumeMusic != 0) {
        // Cleared before starting, so a later showNotify does not restart the player a second
        // time.
        this.game.resumeMusic = 0;
        this.game.music.start();
      }
    }
    catch (MediaException e) {
      e.printStackTrace();
    }
    this.game.paused = false;
    this.game.musicStopped = false;
  }

  /**
   * Runs when the canvas is hidden, for example when onSelect puts a form on the display. The game
   * is marked paused only when a music player exists.
   */
  public final void hideNotify()
  {
    if (this.game.music != null) {
      // Only playing music is stopped. Hiding the canvas also marks the game as paused.
      if (this.game.music.getState() == Player.STARTED) {
        try {
          this.game.music.stop();
          // Remembers to resume only when sound is enabled, so showNotify will not start music the
          // player turned off.
          if (this.game.soundOn == 1)
            this.game.resumeMusic = 1;
        }
        catch (MediaException e) {
          e.printStackTrace();
        }
      }
      this.game.paused = true;
    }
  }

  /**
   * Draws one frame and also steps the game state. Each state branch clears or overdraws the
   * screen itself, and any state or screen value not handled here leaves the frame undrawn.
   */
  public final void paint(Graphics g)
  {
    // Menu and text screens. menuTicks counts from 0 up to 501 and then wraps to 0.
    if (this.game.state == 1) {
      this.game.frozen = false;
      if (this.game.menuTicks > 500)
        this.game.menuTicks = 0;
      else
        this.game.menuTicks += 1;

      // Restores the full-screen clip, because the level HUD and drawMenu's volume bar leave the
      // clip narrowed.
      g.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);

      switch (this.game.screen) {
      case 0:
        drawMenu(g, this.menuItems);
        return;
      case 99:
        drawMenu(g, this.subMenuItems);
        return;
      case 20:
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
        g.drawImage(this.game.backgroundImage, 0, 0, 20);
        drawIntro(g);

        return;
      case -1:
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
        // Anchor 3 (HCENTER|VCENTER) centres the splash image on the screen midpoint.
        g.drawImage(this.game.splashImage, this.game.screenWidth / 2, this.game.screenHeight / 2, 3);

        return;
      case -2:
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
        g.drawImage(this.game.loadingImage, this.game.screenWidth / 2, this.game.screenHeight / 2, 3);
        g.setColor(0, 0, 0);
        // The progress bar's fill is 5 * loadProgress pixels wide inside a 101-pixel outline. For
        // example, loadProgress 10 draws 50 pixels. One step is added per paint, and when the
        // count reaches 20 the bar is full at 100 pixels and the next paint moves on to the sound
        // prompt.
        g.drawRect(75, 250, 101, 9);
        g.setColor(255, 0, 0);
        g.fillRect(76, 251, 5 * this.game.loadProgress, 8);
        if (this.game.loadProgress < 20)
          this.game.loadProgress += 1;
        else {
          this.game.screen = -11;
        }

        return;
      case -11:
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
        this.game.font.setStyle(1);
        // Sound prompt: keyPressed turns sound on with star or off with pound, then shows the
        // splash screen.
        g.drawImage(this.game.soundPromptImage, 0, 0, 20);
        this.game.font.drawString(g, "HA(*)", 5, 295, 20);
        this.game.font.drawString(g, "YO'Q(#)", 205, 295, 20);

        return;
      case 11:
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
        g.drawImage(this.game.backgroundImage, 0, 0, 20);
        // Help text, 9 lines per page starting at y=110 under the title.
        drawPagedMenu(g, this.helpLines, "Yordam", 110, 9);

        return;
      case 29:
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
        g.drawImage(this.game.backgroundImage, 0, 0, 20);
        // Asks whether to submit the score, with 8 lines per page. Star submits through onSelect
        // and pound declines in keyPressed.
        drawPagedMenu(g, this.helpLines, "", 110, 8);
        this.game.font.setStyle(1);
        this.game.font.drawString(g, "Yo'q(#)", this.game.screenWidth - 40, this.game.screenHeight - 35, 20);
        this.game.font.drawString(g, "Ha(*)", 10, this.game.screenHeight - 35, 20);

        return;
      case 15:
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
        g.drawImage(this.game.backgroundImage, 0, 0, 20);
        drawPagedMenu(g, this.helpLines, "O'yin haqida", 110, 9);

        return;
      case 14:
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
        g.drawImage(this.game.backgroundImage, 0, 0, 20);
        // World score intro: star opens the world score form through onSelect, and pound returns
        // to the main menu because this screen is only reached with selection 4.
        drawPagedMenu(g, this.helpLines, "Dunyo achkosi", 110, 9);
        this.game.font.setStyle(1);
        this.game.font.drawString(g, "Ortga(#)", this.game.screenWidth - 55, this.game.screenHeight - 40, 20);
        this.game.font.drawString(g, "Davom etish(*)", 10, this.game.screenHeight - 40, 20);

        return;
      case 13:
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
        g.drawImage(this.game.backgroundImage, 0, 0, 20);
        this.game.font.setStyle(1);
        int i;
        // Top five table: each row is 25 pixels below the last, starting at y=140, with a rule 15
        // pixels under each row. topScores must hold at least five entries.
        for (i = 0; i < 5; i++)
        {
          this.game.font.drawString(g, new StringBuffer().append(this.game.topScores[i]).append("").toString(), 180, 140 + i * 25, 24);
        }

        for (i = 0; i < 5; i++)
        {
          this.game.font.drawString(g, String.valueOf(i + 1), 65, 140 + i * 25, 20);
        }

        for (i = 0; i < 5; i++) {
          g.setColor(255, 255, 255);
          g.drawLine(50, 155 + i * 25, this.game.screenWidth - 50, 155 + i * 25);
        }

        this.game.font.drawString(g, "5 talik", 55, 110, 20);
        this.game.font.drawString(g, "Achko", 162, 110, 20);

        return;
      }
    } else {
      if (this.game.state == 2) {
        // While paused, only a banner is drawn over the previous frame and nothing advances; music
        // is stopped here when the pause also set musicStopped.
        if (this.game.paused)
        {
          if ((this.game.musicStopped) && (this.game.soundOn == 1)) {
            try {
              this.game.music.stop();
            } catch (MediaException e) {
              e.printStackTrace();
            }
          }
          g.setColor(0, 0, 0);
          g.fillRect(5, this.game.screenHeight / 2 - 20, this.game.screenWidth - 10, 20);
          g.setColor(255, 255, 255);
          this.game.font.setStyle(1);
          this.game.font.drawString(g, "- PAUZA -", this.game.screenWidth / 2, this.game.screenHeight / 2 - 18, 17);

          return;
        }
        // frameCount increases once per running frame, and its parity drives the flashing colours
        // below.
        this.game.frameCount += 1;
        g.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);

        // After more than 1000 boss-free frames both counters restart, and if no boss object
        // exists a type 1 boss is switched on. Because the count stops while a boss is active, a
        // boss is forced at most once per 1001 boss-free frames.
        if (this.idleFrames > 1000)
        {
          this.idleFrames = 0;
          this.game.frameCount = 0;

          if (this.game.boss == null)
          {
            this.game.bossType = 1;
            CobraStrikeForce_S3.setBossActive(this.game, true);
          }
        }

        if (!CobraStrikeForce_S3.isBossActive(this.game)) {
          this.idleFrames += 1;
        }

        g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
        // The two sky images move 1 pixel left per unfrozen frame. An image that reaches -240
        // jumps to 240, so if the pair starts 240 apart, each one re-enters just behind the other.
        g.drawImage(this.game.leftSkyImage, this.game.leftSkyX, 0, 20);
        g.drawImage(this.game.rightSkyImage, this.game.rightSkyX, 0, 20);

        if (!this.game.frozen)
        {
          this.game.leftSkyX -= 1;
          this.game.rightSkyX -= 1;
          if (this.game.leftSkyX <= -240)
            this.game.leftSkyX = 240;
          if (this.game.rightSkyX <= -240) {
            this.game.rightSkyX = 240;
          }
        }
        // With a negative offset, scrollOffset % 560 lies between -559 and 0. The first copy is
        // placed by that value, and a second copy 560 to the right is drawn while it still reaches
        // the screen. For example, at offset -400 the first copy's back layer is at x=-321, and
        // the second copy's back layer is at x=239 when the width is over 160.
        if (this.scrollOffset % 560 < this.game.screenWidth) {
          g.drawImage(this.game.backLayerImage, 79 + this.scrollOffset % 560, 220, 20);

          g.drawImage(this.game.frontLayerImage, 361 + this.scrollOffset % 560, 264, 20);
        }

        if (560 + this.scrollOffset % 560 < this.game.screenWidth) {
          g.drawImage(this.game.backLayerImage, 639 + this.scrollOffset % 560, 220, 20);

          g.drawImage(this.game.frontLayerImage, 921 + this.scrollOffset % 560, 264, 20);
        }

        // The ground pair leapfrogs the same way as the sky, but with a 244-pixel period.
        g.drawImage(this.game.groundImage, this.game.leftGroundX, 242, 20);
        g.drawImage(this.game.groundImage, this.game.rightGroundX, 242, 20);

        if (!this.game.frozen)
        {
          this.game.leftGroundX -= 1;
          this.game.rightGroundX -= 1;
          if (this.game.leftGroundX <= -244)
            this.game.leftGroundX = 244;
          if (this.game.rightGroundX <= -244) {
            this.game.rightGroundX = 244;
          }

        }

        // The bottom layer scrolls twice as fast: 2 * scrollOffset % 240 lies between -239 and 0.
        // Anchor 36 (BOTTOM|LEFT) pins the image's lower edge to the screen bottom.
        if (2 * this.scrollOffset % 240 < this.game.screenWidth) {
          g.drawImage(this.game.bottomLayerImage, 2 * this.scrollOffset % 240, this.game.screenHeight, 36);
        }

        if (240 + 2 * this.scrollOffset % 240 < this.game.screenWidth) {
          g.drawImage(this.game.bottomLayerImage, 240 + 2 * this.scrollOffset % 240, this.game.screenHeight, 36);
        }

        if (this.scrolling)
          this.scrollOffset -= 1;
        // -215040 is a multiple of both 560 and 120, so going back to 0 leaves every layer in the
        // same place and the scenery does not jump.
        if (this.scrollOffset == -215040) {
          this.scrollOffset = 0;
        }

        // shadow under the hero when it flies low
        if (this.game.hero.nearGround)
        {
          // nearGround is updated further down in this method, so the shadow follows the hero's
          // position from the previous frame.
          g.drawImage(this.game.hero.game.shadowImage, this.game.hero.x, this.game.hero.game.screenHeight - 20, 3);
        }

        // The call order sets the layering. The flash overlay covers bonuses, enemies, bullets,
        // rockets, explosions, shots and the boss, while the hero's shots and the hero are drawn
        // after it and stay visible.
        this.game.drawBonuses(g);
        this.game.drawEnemies(g);
        this.game.drawBullets(g);
        this.game.drawRockets(g);
        this.game.drawExplosions(g);
        this.game.drawShots(g);
        this.game.drawBoss(g);

        if (this.game.flashing)
        {
          if (this.game.frameCount % 2 == 0) {
            g.setColor(255, 0, 0);
            g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
          } else {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
          }
        }

        this.game.drawHeroShots(g);

        Hero hero = this.game.hero;

        // A positive hero.state means the hero is flying. After death, the state counts down from
        // -1 through the explosion frames.
        if (hero.state > 0) {
          // While respawning, state counts up from 1, and after 39 frames it reaches 40 and the
          // hero returns to normal. During that time the hero is skipped every third frame, so it
          // blinks.
          if (hero.respawning)
          {
            hero.state += 1;
            if (hero.state >= 40) {
              hero.respawning = false;
              hero.state = 1;
            }
            if (hero.frame % 3 != 0) {
              g.drawImage(hero.game.exhaustImage, hero.x + 15, hero.y + 3, 20);

              // Math.abs keeps the index at 0 or 1 even if frame overflows to a negative value,
              // where % 2 would give -1.
              g.drawImage(hero.game.heroFrames[Math.abs(hero.frame % 2)], hero.x, hero.y, 3);
            }
          } else {
            // When skipFrame is set, the hero is left undrawn for exactly one frame and the flag
            // is cleared.
            if (!hero.skipFrame) {
              if ((hero.engineOn) && (hero.frame % 2 == 0)) {
                g.drawImage(hero.game.exhaustImage, hero.x + 15, hero.y + 3, 20);
              }
              g.drawImage(hero.game.heroFrames[Math.abs(hero.frame % 2)], hero.x, hero.y, 3);
              // With a screen height of 320, y above 256 sets nearGround, y below 256 clears it,
              // and y of exactly 256 keeps the previous value.
              if (hero.y + 4 > hero.game.screenHeight - 60)
                hero.nearGround = true;
              if (hero.y + 4 < hero.game.screenHeight - 60)
                hero.nearGround = false;
            } else {
              hero.skipFrame = false;
            }
          }
          // Zero health starts the explosion countdown on the next paint.
          if (hero.health <= 0) {
            hero.state = -1;
            hero.game.frozen = false;
          }

          hero.frame += 1;

          // A step that takes the hero outside x 0 to screenWidth or y 30 to screenHeight-45 is
          // undone. For example, with dx 5 and x 238 on a 240-wide screen, x goes to 243 and then
          // back to 238, so the hero can stop up to 4 pixels short of the edge.
          hero.x += hero.dx;
          hero.y += hero.dy;

          if ((hero.x > hero.game.screenWidth) || (hero.x < 0)) {
            hero.x -= hero.dx;
          }
          if ((hero.y > hero.game.screenHeight - 45) || (hero.y < 30)) {
            hero.y -= hero.dy;
          }
        }
        else {
          // States -1 to -6 show explosion frames 0 to 5, and at -7 a life is spent.
          g.drawImage(hero.game.explosionFrames[(-hero.state - 1)], hero.x, hero.y - 15, 3);

          hero.state -= 1;

          if (hero.state == -7) {
            hero.lives -= 1;

            // With lives left, the hero reappears at (40, 120) with 500 health and blinks.
            // Otherwise the game moves to state 3, game over.
            if (hero.lives > 0) {
              hero.x = 40;
              hero.y = 120;
              hero.health = 500;
              hero.frame = 0;
              hero.state = 1;
              hero.respawning = true;
            } else {
              hero.game.state = 3;
            }
          }

        }

        // Top 20-pixel HUD strip: the band is filled and the HUD image is drawn over it before the
        // counters.
        g.fillRect(0, 0, this.game.screenWidth, 20);
        g.drawImage(this.game.hudImage, 0, 0, 20);
        // The score is shown as four digit images at x 40, 30, 20 and 10, from the ones digit on
        // the right to the thousands on the left, with leading zeros. For example, 347 shows 7 at
        // 40, 4 (347 % 100 / 10) at 30, 3 at 20 and 0 at 10.
        if (this.game.score <= 0) {
          g.drawImage(this.game.scoreDigits[0], 40, 10, 20);
          g.drawImage(this.game.scoreDigits[0], 30, 10, 20);
          g.drawImage(this.game.scoreDigits[0], 20, 10, 20);
          g.drawImage(this.game.scoreDigits[0], 10, 10, 20);
        }
        if ((this.game.score < 10) && (this.game.score > 0)) {
          g.drawImage(this.game.scoreDigits[this.game.score], 40, 10, 20);
          g.drawImage(this.game.scoreDigits[0], 30, 10, 20);
          g.drawImage(this.game.scoreDigits[0], 20, 10, 20);
          g.drawImage(this.game.scoreDigits[0], 10, 10, 20);
        }
        if ((this.game.score < 100) && (this.game.score >= 10)) {
          g.drawImage(this.game.scoreDigits[this.game.score % 10], 40, 10, 20);
          g.drawImage(this.game.scoreDigits[(this.game.score / 10)], 30, 10, 20);
          g.drawImage(this.game.scoreDigits[0], 20, 10, 20);
          g.drawImage(this.game.scoreDigits[0], 10, 10, 20);
        }
        if ((this.game.score < 1000) && (this.game.score >= 100)) {
          g.drawImage(this.game.scoreDigits[(this.game.score % 100 % 10)], 40, 10, 20);
          g.drawImage(this.game.scoreDigits[(this.game.score % 100 / 10)], 30, 10, 20);
          g.drawImage(this.game.scoreDigits[(this.game.score / 100)], 20, 10, 20);
          g.drawImage(this.game.scoreDigits[0], 10, 10, 20);
        }
        if ((this.game.score < 10000) && (this.game.score >= 1000)) {
          g.drawImage(this.game.scoreDigits[(this.game.score % 1000 % 100 % 10)], 40, 10, 20);
          g.drawImage(this.game.scoreDigits[(this.game.score % 1000 % 100 / 10)], 30, 10, 20);
          g.drawImage(this.game.scoreDigits[(this.game.score % 1000 / 100)], 20, 10, 20);
          g.drawImage(this.game.scoreDigits[(this.game.score / 1000)], 10, 10, 20);
        }
        // Ammo uses two digits at x 95 and 103, and any value of 100 or more shows 99. For
        // example, 42 draws 2 at 103 and 4 at 95.
        if (this.game.hero.ammo <= 0) {
          g.drawImage(this.game.counterDigits[0], 103, 8, 20);
          g.drawImage(this.game.counterDigits[0], 95, 8, 20);
        }
        if ((this.game.hero.ammo > 0) && (this.game.hero.ammo < 10)) {
          g.drawImage(this.game.counterDigits[(this.game.hero.ammo % 10)], 103, 8, 20);
          g.drawImage(this.game.counterDigits[0], 95, 8, 20);
        }
        if ((this.game.hero.ammo >= 10) && (this.game.hero.ammo < 100)) {
          g.drawImage(this.game.counterDigits[(this.game.hero.ammo % 10)], 103, 8, 20);
          g.drawImage(this.game.counterDigits[(this.game.hero.ammo / 10)], 95, 8, 20);
        }
        if (this.game.hero.ammo >= 100) {
          g.drawImage(this.game.counterDigits[9], 103, 8, 20);
          g.drawImage(this.game.counterDigits[9], 95, 8, 20);
        }
        // Rockets use the same two-digit scheme as ammo, at x 156 and 163.
        if (this.game.hero.rockets <= 0) {
          g.drawImage(this.game.counterDigits[0], 163, 8, 20);
          g.drawImage(this.game.counterDigits[0], 156, 8, 20);
        }
        if ((this.game.hero.rockets > 0) && (this.game.hero.rockets < 10)) {
          g.drawImage(this.game.counterDigits[(this.game.hero.rockets % 10)], 163, 8, 20);
          g.drawImage(this.game.counterDigits[0], 156, 8, 20);
        }
        if ((this.game.hero.rockets >= 10) && (this.game.hero.rockets < 100)) {
          g.drawImage(this.game.counterDigits[(this.game.hero.rockets % 10)], 163, 8, 20);
          g.drawImage(this.game.counterDigits[(this.game.hero.rockets / 10)], 156, 8, 20);
        }
        if (this.game.hero.rockets >= 100) {
          g.drawImage(this.game.counterDigits[9], 163, 8, 20);
          g.drawImage(this.game.counterDigits[9], 156, 8, 20);
        }
        // Bombs use the same two-digit scheme, at x 211 and 218.
        if (this.game.hero.bombs <= 0) {
          g.drawImage(this.game.counterDigits[0], 218, 8, 20);
          g.drawImage(this.game.counterDigits[0], 211, 8, 20);
        }
        if ((this.game.hero.bombs > 0) && (this.game.hero.bombs < 10)) {
          g.drawImage(this.game.counterDigits[(this.game.hero.bombs % 10)], 218, 8, 20);
          g.drawImage(this.game.counterDigits[0], 211, 8, 20);
        }
        if ((this.game.hero.bombs >= 10) && (this.game.hero.bombs < 100)) {
          g.drawImage(this.game.counterDigits[(this.game.hero.bombs % 10)], 218, 8, 20);
          g.drawImage(this.game.counterDigits[(this.game.hero.bombs / 10)], 211, 8, 20);
        }
        if (this.game.hero.bombs >= 100) {
          g.drawImage(this.game.counterDigits[9], 218, 8, 20);
          g.drawImage(this.game.counterDigits[9], 211, 8, 20);
        }

        // The clip width health / 3 crops the bar image, so full health of 500 shows 166 pixels
        // and 150 shows 50. The clip stays narrowed after paint returns.
        g.setClip(71, 30, this.game.hero.health / 3, 9);
        g.drawImage(this.game.healthBarImage, 71, 30, 20);
        // Start is called every running frame while sound is on and not pause-stopped; in MMAPI,
        // starting a player that is already started returns immediately.
        if ((this.game.soundOn == 1) && (!this.game.musicStopped)) {
          try { this.game.music.start();
          }
          catch (MediaException e)
          {
            e.printStackTrace();
          }
        }
        return;
      }
      // Game over: resetGame runs on every paint of this state, clearing the level while the
      // screen waits for key 5.
      if (this.game.state == 3)
      {
        g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
        g.drawImage(this.game.backgroundImage, this.game.screenWidth / 2, this.game.screenHeight / 2, 3);
        g.drawImage(this.game.gameOverImage, this.game.screenWidth / 2, this.game.screenHeight / 2 + 35, 3);
        resetGame();

        return;
      }
      if (this.game.state == 4)
        drawScore(g);
    }
  }

  /**
   * Key handling per state. Each branch only changes shared fields, and the next paint shows the
   * result.
   */
  public final void keyPressed(int keyCode)
  {
    if (this.game.state == 1) {
      switch (keyCode) {
      case -7:
      case KEY_POUND:
        // These checks run in order and are not exclusive, so the screen set by one check is what
        // the next check sees.
        if (this.game.selection == 4) {
          this.game.screen = 0;
        }
        if (this.game.screen == 29)
          {
            this.game.screen = 0;

            // Declining the submission returns to the main menu and starts the submit form with
            // submission turned off.
            this.game.setScoreSubmit(false);
            this.game.submitForm.start();
          }

        // Choosing no sound rewrites the menu label to match and moves on to the splash screen.
        if (this.game.screen == -11) {
          this.game.soundOn = 0;
          this.menuItems[2] = "Ovoz YO'Q";
          this.game.screen = -1;
        }

        return;
      case -6:
      case KEY_STAR:
        if (this.game.screen == -11) {
          this.game.soundOn = 1;
          this.menuItems[2] = "Ovoz BOR";
          this.game.screen = -1;
        }

        if (this.game.screen == 14) {
          onSelect();
        }

        if (this.game.screen == 29) {
          onSelect();
        }

        return;
      case -5:
      case KEY_NUM5:
        // The page is reset to 1 before selecting, so any paged screen opened by this key starts
        // at its first page.
        this.game.page = 1;
        onSelect();

        return;
      case -4:
      case KEY_NUM6:
        // Volume steps from 0 to 5 and only changes while the sound item is selected. setLevel
        // gets volume * 20, which is 0 to 100, the VolumeControl range. The control is fetched
        // from the player again on each step.
        if ((this.game.selection == 2) && (this.game.volume < 5)) {
          this.game.volume += 1;
          CobraStrikeForce_S3.setVolumeControl(this.game, (VolumeControl)this.game.music.getControl("VolumeControl"));
          CobraStrikeForce_S3.getVolumeControl(this.game).setLevel(this.game.volume * 20);

          System.out.println(new StringBuffer().append("volsound11==").append(this.game.volume).toString());
        }
        return;
      case -3:
      case KEY_NUM4:
        if ((this.game.selection == 2) && (this.game.volume > 0)) {
          this.game.volume -= 1;
          CobraStrikeForce_S3.setVolumeControl(this.game, (VolumeControl)this.game.music.getControl("VolumeControl"));
          CobraStrikeForce_S3.getVolumeControl(this.game).setLevel(this.game.volume * 20);
          System.out.println(new StringBuffer().append("volsound==").append(this.game.volume).toString());
        }
        return;
      case -1:
      case 1:
      case KEY_NUM2:
        // The page is changed on every screen, and drawPagedMenu later clamps it. On the two menu
        // screens, moving up from item 0 wraps to the last item, for example 0 becomes 6 on the
        // main menu.
        this.game.page -= 1;
        switch (this.game.screen) {
        case 0:
          this.game.selection = ((this.game.selection <= 0) ? this.game.selection + (this.menuItems.length - 1) : this.game.selection - 1);

          return;
        case 99:
          this.game.selection = ((this.game.selection <= 0) ? this.game.selection + (this.subMenuItems.length - 1) : this.game.selection - 1);
        }

        return;
      case -2:
      case KEY_NUM8:
        this.game.page += 1;
        switch (this.game.screen) {
        case 0:
          // Moving down past the last item wraps to 0.
          this.game.selection = ((this.game.selection >= this.menuItems.length - 1) ? 0 : this.game.selection + 1);

          return;
        case 99:
          this.game.selection = ((this.game.selection >= this.subMenuItems.length - 1) ? 0 : this.game.selection + 1);
        }

        return;
      }

      return;
    }if (this.game.state == 2)
    {
      switch (keyCode) {
      case -7:
      case KEY_POUND:
        // Paused and musicStopped are flipped together, so one pound press both pauses and
        // silences, and the next press undoes both.
        this.game.paused = (!this.game.paused);
        this.game.musicStopped = (!this.game.musicStopped);

        return;
      case -6:
      case KEY_STAR:
        // Opening the pause menu returns to state 1 on screen 99 and stops the music, but only
        // while the game is not paused.
        if (!this.game.paused) {
          this.game.screen = 99;
          this.game.state = 1;
          try {
            this.game.music.stop();
          } catch (Exception e) {
            e.printStackTrace();
          }
          try {
            Image.createImage("/text/whiteHelp.png");
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
        }
        return;
      case -4:
      case KEY_NUM6:
        // Each direction key sets a velocity of 5 pixels per frame, which paint applies and
        // keyReleased zeroes.
        this.game.hero.dx = 5;

        return;
      case -3:
      case KEY_NUM4:
        this.game.hero.dx = -5;

        return;
      case -2:
      case KEY_NUM8:
        this.game.hero.dy = 5;

        return;
      case -1:
      case 1:
      case KEY_NUM2:
        this.game.hero.dy = -5;
      }

      return;
    }if (this.game.state == 3)
    {
      switch (keyCode) {
      case -5:
      case KEY_NUM5:
        this.game.page = 1;
        // Key 5 on the game over screen leads to the score summary, starting on page 1.
        this.game.state = 4;

        return;
      }

    }
    else if (this.game.state == 4)
      switch (keyCode) {
      case -5:
      case KEY_NUM5:
        // Key 5 on the summary loads the submit question into helpLines and shows screen 29 back
        // in state 1.
        this.helpLines = new String[] { "Siz hozirgi natijangizni", "dunyo achkosiga qo'shishni", "xohlaysizmi?", "", "olishingiz mumkin.", "qo'shsangiz Davom etishni bosing." };

        try
        {
          Image.createImage("/text/whiteHelp.png");
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
        this.game.state = 1;
        this.game.screen = 29;

        return;
      case -2:
      case KEY_NUM8:
        this.game.page += 1;

        return;
      case -1:
      case 1:
      case KEY_NUM2:
        this.game.page -= 1;

        return;
      }
  }

  /**
   * Stops movement only during play. Releasing either horizontal key zeroes dx even if the
   * opposite key is still held; the vertical keys behave the same way with dy.
   */
  public final void keyReleased(int keyCode)
  {
    if (this.game.state == 2) {
      switch (keyCode) {
      case -4:
      case -3:
      case KEY_NUM4:
      case KEY_NUM6:
        this.game.hero.dx = 0;

        return;
      case -2:
      case -1:
      case 1:
      case KEY_NUM2:
      case KEY_NUM8:
        this.game.hero.dy = 0;

        return;
      }

      return;
    }
  }

  /**
   * Carries out the confirm action for the current screen, and on the main and pause menus for the
   * highlighted item.
   */
  private void onSelect()
  {
    switch (this.game.screen) {
    case 0:
      switch (this.game.selection) {
      case 0:
        this.introLines = new String[] { "SIZ HOZIR SAMALYOT BILAN", "JANGGA KIRASIZ.DUSHMANLARNI", "AYAB O'TIRMANG BO'LMASA", "O'YINNI YUTQAZIB QO'YISHINGIZ", "MUMKIN.SIZGA OMAD YOR", "BO'LSIN.SIZ ALBATTA G'ALABA", "QOZONASIZ.MARHAMAT", "MIRIQIB O'YNANG VA", "LAZZAT OLING!!!" };

        // Starting from the main menu zeroes the score here, then the intro screen waits for a
        // confirm that calls resetGame.
        this.game.score = 0;
        this.game.screen = 20; return;

      case 1:
        this.helpLines = new String[] { "Bu o'yinni o'ynash uchun", "quyidagi tugmalarni ishlatasiz.", "2-tepaga,4-chapga,", "6-o'ngga,8-pastga.", "Marhamat miriqib", "o'ynang.", "Siz albatta g'alaba", "Q O Z O N A S I Z" };

        this.game.screen = 11; return;

      case 2:
        if (this.game.soundOn == 1) {
          // The return stops the second check from seeing the new value and switching the sound
          // straight back on.
          this.menuItems[2] = "Ovoz YO'Q"; this.game.soundOn = 0; return;
        }
        if (this.game.soundOn == 0) {
          this.menuItems[2] = "Ovoz BOR"; this.game.soundOn = 1;
        }

        return;
      case 3:
        this.game.screen = 13; return;

      case 4:
        this.helpLines = new String[] { "", "Bu yerda siz dunyo", "achkosini bilib,", "", "" };

        this.game.screen = 14; return;

      case 5:
        this.helpLines = new String[] { "Bu o'yinni versiyasi 1.0.4", "By Sardor", "", "@ www.games.example", "", "", "", "", "" };

        this.game.screen = 15; return;

      case 6:
        this.game.exit();
      }

      return;
    case 15:
    case 13:
    case 11:
      this.game.screen = 0; return;
    case 14:
      // Putting a form on the display hides this canvas, which runs hideNotify and pauses the
      // game.
      this.game.display.setCurrent(this.game.worldScoreForm);
      this.game.worldScoreForm.start();

      return;
    case 29:
      // Accepting the submission sets the flag and shows the submit form.
      this.game.setScoreSubmit(true);
      this.game.display.setCurrent(this.game.submitForm);

      return;
    case -1:
      this.game.screen = 0; return;
    case 99:
      switch (this.game.selection) {
      case 0:
        // Resume returns to the running level and restarts the music if sound is on.
        this.game.state = 2;
        try {
          if (this.game.soundOn == 1)
            this.game.music.start();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
        ResourceLoader.load("/text/txt.png");

        return;
      case 1:
        // newGame makes the next resetGame zero the score. introY 300 starts the intro text at its
        // lowest position.
        this.game.newGame = true;
        this.game.frozen = false;
        this.game.screen = 20;
        this.game.introY = 300;
        return;
      case 2:
        // Back to the main menu: the highlight returns to item 0 and the level is cleared
        // immediately.
        this.game.introY = 300;
        this.game.selection = 0;
        this.game.screen = 0;
        resetGame(); return;

      case 3:
        this.game.exit(); return;
      }

      return;
    case 20:
      // Confirming on the intro starts the level with fresh level state, then starts or stops the
      // music according to soundOn.
      resetGame();
      this.game.state = 2;
      if (this.game.soundOn == 1)
        try {
          this.game.music.start();
        } catch (Exception e) {
          e.printStackTrace();
        }
      else {
        try {
          this.game.music.stop(); return;
        } catch (MediaException e) {
          e.printStackTrace(); } return;
      }
    }
  }

  /**
   * Draws a button list with items 30 pixels apart and the highlighted one on a different button
   * image and font style. With a height of 320 the first button is centred at y=88 (53+35) and the
   * second at y=118. Text sits 2 pixels above each button's centre.
   */
  private void drawMenu(Graphics g, String[] menu) {
    g.setColor(0, 0, 0);
    g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
    g.drawImage(this.game.backgroundImage, 0, 0, 20);
    for (int i = 0; i < menu.length; i++) {
      this.game.font.setStyle(2);
      if (i == this.game.selection) {
        g.drawImage(this.game.selectedButtonImage, this.game.screenWidth / 2, this.game.screenHeight / 6 + 35 + i * 30, 3);

        this.game.font.drawString(g, menu[i], this.game.screenWidth / 2, this.game.screenHeight / 6 + 33 + i * 30, 3);
      } else {
        this.game.font.setStyle(1);
        g.drawImage(this.game.buttonImage, this.game.screenWidth / 2, this.game.screenHeight / 6 + 35 + i * 30, 3);

        this.game.font.drawString(g, menu[i], this.game.screenWidth / 2, this.game.screenHeight / 6 + 33 + i * 30, 3);
      }

    }

    // menuItems[2] is only ever assigned string literals, which Java interns, so this identity
    // test matches the same literal. The pause menu's third item never matches it.
    if (menu[2] == "Ovoz BOR") {
      g.drawImage(this.game.volumeImage, 160, 140, 20);
      // The clip of 5 * volume pixels crops the level image, so volume 3 shows 15 pixels.
      g.setClip(169, 140, 5 * this.game.volume, 20);
      g.drawImage(this.game.volumeLevelImage, 169, 141, 20);
    }
  }

  private void drawIntro(Graphics g)
  {
    this.game.font.setStyle(1);
    // The intro lines scroll up 3 pixels per frame and start again at y=300 once the first line
    // passes -150.
    this.game.introY -= 3;
    for (this.lineIndex = 0; this.lineIndex < this.introLines.length; this.lineIndex += 1) {
      // Lines are 25 pixels apart and centred horizontally.
      this.game.font.drawString(g, this.introLines[this.lineIndex], this.game.screenWidth / 2, this.game.introY + 25 * this.lineIndex, 3);
    }

    // Starting from 300, the text reaches -150 after 150 frames and wraps on frame 151, at -153.
    if (this.game.introY < -150)
      this.game.introY = 300;
  }

  /**
   * Draws one page of lines under a title at y=90. pageCount is the ceiling of the line count over
   * linesPerPage, and the page is clamped into 1 to pageCount before drawing. For example, 6 lines
   * at 8 per page give one page.
   */
  private void drawPagedMenu(Graphics g, String[] lines, String title, int startY, int linesPerPage) {
    this.game.font.setStyle(1);
    this.game.font.drawString(g, title, this.game.screenWidth / 2, 90, 3);
    if (lines.length % linesPerPage == 0)
      this.game.pageCount = (lines.length / linesPerPage);
    else {
      this.game.pageCount = (lines.length / linesPerPage + 1);
    }
    if (this.game.page < 1) {
      this.game.page = 1;
    }
    if (this.game.page > this.game.pageCount) {
      this.game.page = this.game.pageCount;
    }
    for (int i = this.game.page * linesPerPage - linesPerPage; i < this.game.page * linesPerPage; i++) {
      // The row within the page is i - (page - 1) * linesPerPage, and rows are placed 20 pixels
      // apart from startY.
      this.game.font.drawString(g, lines[i], this.game.screenWidth / 2, startY + (i - this.game.page * linesPerPage + linesPerPage) * 20, 3);

      // jumping past the page ends the loop after the last line
      if (i == lines.length - 1) {
        i = 100;
      }
    }
  }

  /**
   * Draws the end-of-level summary on a fixed 240 by 320 area. Five icons are placed 40 pixels
   * apart, each beside its hitCounts entry, with the total score at the bottom. scoreIcons and
   * hitCounts need five entries each.
   */
  private void drawScore(Graphics g)
  {
    g.setColor(0, 0, 0);
    g.fillRect(0, 0, 240, 320);
    this.game.font.setStyle(1);

    for (int i = 0; i < 5; i++) {
      g.drawImage(this.game.scoreIcons[i], 80, 60 + i * 40, 3);
    }
    this.game.font.drawString(g, "5   X  ", 140, 55, 20);
    this.game.font.drawString(g, new StringBuffer().append("").append(this.game.hitCounts[0]).toString(), 180, 55, 20);
    this.game.font.drawString(g, "4   X  ", 140, 95, 20);
    this.game.font.drawString(g, new StringBuffer().append("").append(this.game.hitCounts[1]).toString(), 180, 95, 20);
    this.game.font.drawString(g, "3   X  ", 140, 140, 20);
    this.game.font.drawString(g, new StringBuffer().append("").append(this.game.hitCounts[2]).toString(), 180, 140, 20);
    this.game.font.drawString(g, "2   X  ", 140, 175, 20);
    this.game.font.drawString(g, new StringBuffer().append("").append(this.game.hitCounts[3]).toString(), 180, 175, 20);
    this.game.font.drawString(g, "1   X  ", 140, 215, 20);
    this.game.font.drawString(g, new StringBuffer().append("").append(this.game.hitCounts[4]).toString(), 180, 215, 20);
    this.game.font.drawString(g, "Qo'shimcha", 125, 30, 20);
    this.game.font.drawString(g, "Zarbalar", 175, 30, 20);
    this.game.font.drawString(g, "Jami", 80, 260, 20);
    this.game.font.drawString(g, new StringBuffer().append("").append(this.game.score).toString(), 170, 260, 20);
  }

  /**
   * Clears level state before a level starts and on every game over frame. The score is kept
   * unless newGame was set from the pause menu.
   */
  private void resetGame()
  {
    ResourceLoader.load("/text/txt.png");
    if (this.game.newGame) {
      this.game.newGame = false;
      this.game.score = 0;
    }
    this.game.menuTicks = 0;
    this.game.frameCount = 0;
    this.game.stage = 0;
    // Tells the spawner to reset and clears any boss, including the flag that paint tests before
    // counting idle frames.
    this.game.spawner.reset = true;
    this.game.hero.engineOn = true;
    this.game.frameCount = 0;
    this.game.boss = null;
    CobraStrikeForce_S3.setBossActive(this.game, false);
    this.game.flashing = false;
    // Shots stay in their array and are only marked finished. Bonuses and rockets are marked
    // finished and then replaced by new arrays.
    for (int i = 0; i < this.game.shots.length; i++)
      if (this.game.shots[i] != null)
        this.game.shots[i].finished = true;
    for (int i = 0; i < this.game.bonuses.length; i++)
      if (this.game.bonuses[i] != null)
        this.game.bonuses[i].finished = true;
    for (int i = 0; i < this.game.rockets.length; i++)
      if (this.game.rockets[i] != null)
        this.game.rockets[i].finished = true;
    // A new hero and empty arrays replace the old ones: 4 enemies, 30 bullets, 25 explosions, 3
    // bonuses and 3 rockets.
    this.game.hero = new Hero(this.game);
    this.game.enemies = new Enemy[4];
    this.game.bullets = new Bullet[30];
    this.game.explosions = new Explosion[25];
    this.game.bonuses = new Bonus[3];
    this.game.rockets = new Rocket[3];
    try {
      this.game.music.stop();
    } catch (Exception e) {
      e.printStackTrace(); } 
  }
}
