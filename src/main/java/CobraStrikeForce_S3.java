/*
 * Runs the whole game as one MIDlet: it loads every image, a looping MIDI player and the saved top
 * scores, then a thread repaints the canvas about every 50 ms. Each draw method, given a Graphics,
 * moves one kind of object by one frame, tests it against the others and paints it. Objects live
 * in fixed arrays where null marks a free slot; freeSlot finds room, and a new object is dropped
 * when none is free. Hits cut health through hit and hitHero, kills add score, hit counts,
 * explosions and bonuses, and addTopScore keeps the best five scores in a record store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class CobraStrikeForce_S3 extends MIDlet implements Runnable
{
  int state;
  int screen;
  int selection;
  int page;
  int pageCount;
  int loadProgress;
  int menuTicks;
  int frameCount;
  int introY;
  int leftSkyX;
  int rightSkyX;
  int leftGroundX;
  int rightGroundX;
  int score;
  int stage;
  int bossType;
  int volume;
  int soundOn;
  int resumeMusic;
  boolean paused;
  boolean musicStopped;
  boolean frozen;
  boolean flashing;
  boolean newGame;
  boolean scoreSubmit;
  private boolean bossActive;
  private VolumeControl volumeControl;
  private boolean running;
  /**
   * Frames left of the bomb flash; drawHeroShots counts it down and clears flashing at zero.
   */
  private int flashFrames;
  final int screenWidth;
  final int screenHeight;
  /**
   * Five best scores in falling order; a slot never filled stays 0.
   */
  int[] topScores;
  /**
   * Kills per kind: index 0 counts bosses, 1 to 4 the enemy kinds; SubmitForm.finish zeroes it
   * after each game.
   */
  int[] hitCounts;
  final Display display;
  final GameCanvas canvas;
  final GameFont font;
  final EnemySpawner spawner;
  final Random random;
  Hero hero;
  Enemy boss;
  Enemy[] enemies;
  Bullet[] bullets;
  /**
   * Hero shots have their own ten slots apart from the enemy bullets, and only they are tested
   * against enemies.
   */
  final Bullet[] shots;
  Rocket[] rockets;
  Bonus[] bonuses;
  Explosion[] explosions;
  Player music;
  final WorldScoreForm worldScoreForm;
  final SubmitForm submitForm;
  final Image backgroundImage;
  final Image splashImage;
  final Image loadingImage;
  final Image soundPromptImage;
  final Image buttonImage;
  final Image selectedButtonImage;
  final Image volumeImage;
  final Image volumeLevelImage;
  final Image leftSkyImage;
  final Image rightSkyImage;
  final Image backLayerImage;
  final Image frontLayerImage;
  final Image groundImage;
  final Image bottomLayerImage;
  final Image shadowImage;
  final Image exhaustImage;
  final Image hudImage;
  final Image healthBarImage;
  final Image gameOverImage;
  final Image[] heroFrames;
  final Image[] explosionFrames;
  final Image[] scoreDigits;
  final Image[] counterDigits;
  final Image[] scoreIcons;

  /**
   * screenWidth and screenHeight are read from the canvas, so it must be built before them.
   */
  public CobraStrikeForce_S3()
  {
    this.state = 1;
    this.screen = -2;
    this.introY = 300;
    this.leftSkyX = 0; this.rightSkyX = 240;
    this.leftGroundX = 0; this.rightGroundX = 244;
    // volume 5 is VolumeControl level 100, the level of a new player
    this.volume = 5;
    this.soundOn = 1;
    this.topScores = new int[5];
    this.hitCounts = new int[5];
    loadTopScores();

    this.backgroundImage = ResourceLoader.load("/img/background.png");
    this.splashImage = ResourceLoader.load("/img/splash.png");
    this.loadingImage = ResourceLoader.load("/img/loading.png");
    this.soundPromptImage = ResourceLoader.load("/img/soundprompt.png");
    this.buttonImage = ResourceLoader.load("/img/button.png");
    this.selectedButtonImage = ResourceLoader.load("/img/button_selected.png");
    this.volumeImage = ResourceLoader.load("/img/volume.png");
    this.volumeLevelImage = ResourceLoader.load("/img/volume_level.png");
    this.leftSkyImage = ResourceLoader.load("/img/sky_left.png");
    this.rightSkyImage = ResourceLoader.load("/img/sky_right.png");
    this.backLayerImage = ResourceLoader.load("/img/layer_back.png");
    this.frontLayerImage = ResourceLoader.load("/img/layer_front.png");
    this.groundImage = ResourceLoader.load("/img/ground.png");
    this.bottomLayerImage = ResourceLoader.load("/img/layer_bottom.png");
    this.shadowImage = ResourceLoader.load("/img/shadow.png");
    this.exhaustImage = ResourceLoader.load("/img/exhaust.png");
    this.hudImage = ResourceLoader.load("/img/hud.png");
    this.healthBarImage = ResourceLoader.load("/img/health.png");
    this.gameOverImage = ResourceLoader.load("/img/gameover.png");
    this.heroFrames = loadImages("/img/hero", 2);
    this.explosionFrames = loadImages("/img/explosion", 6);
    this.scoreDigits = loadImages("/img/digit", 10);
    this.counterDigits = loadImages("/img/counter", 10);
    this.scoreIcons = loadImages("/img/enemy", 5);

    try {
      // Loop count -1 repeats the tune without end, and realize does the loading now rather than
      // at first start; if either step fails the error is only printed.
      this.music = Manager.createPlayer(getClass().getResourceAsStream("/snd/music.mid"), "audio/midi");
      this.music.setLoopCount(-1);
      this.music.realize();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    catch (MediaException e) {
      e.printStackTrace();
    }

    this.display = Display.getDisplay(this);
    this.canvas = new GameCanvas(this);
    this.screenWidth = this.canvas.getWidth();
    this.screenHeight = this.canvas.getHeight();
    this.font = new GameFont();
    this.spawner = new EnemySpawner();
    this.random = new Random();
    this.hero = new Hero(this);
    // Pool sizes cap what can exist at once: four enemies, thirty enemy bullets, ten shots, three
    // rockets, three bonuses and twenty-five explosions.
    this.enemies = new Enemy[4];
    this.bullets = new Bullet[30];
    this.shots = new Bullet[10];
    this.rockets = new Rocket[3];
    this.bonuses = new Bonus[3];
    this.explosions = new Explosion[25];
    this.worldScoreForm = new WorldScoreForm(this);
    this.submitForm = new SubmitForm(this);
  }

  /**
   * Loads prefix0.png up to prefix(count-1).png, e.g. /img/hero with 2 gives /img/hero0.png and
   * /img/hero1.png; a missing file leaves a null entry.
   */
  private static Image[] loadImages(String prefix, int count)
  {
    Image[] images = new Image[count];
    for (int i = 0; i < count; i++) {
      images[i] = ResourceLoader.load(new StringBuffer().append(prefix).append(i).append(".png").toString());
    }
    return images;
  }

  public void startApp()
  {
    this.display.setCurrent(this.canvas);
    // The flag keeps a second loop thread from starting when the MIDlet is shown again after a
    // pause.
    if (!this.running) {
      this.running = true;
      new Thread(this).start();
    }
  }

  public void pauseApp()
  {
  }

  public void destroyApp(boolean unconditional)
  {
    // Only clears the flag; the loop thread ends after its current sleep.
    this.running = false;
  }

  // The game loop: one paint of the canvas about every 50 ms.
  public void run()
  {
    while (this.running) {
      this.canvas.repaint();
      // serviceRepaints waits until the paint has run, so each frame's work is done before the
      // sleep and two frames never overlap.
      this.canvas.serviceRepaints();
      try {
        Thread.sleep(50);
      }
      catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  void exit()
  {
    // The loop is stopped first, then the music, and only then is the platform told the MIDlet has
    // ended.
    this.running = false;
    try {
      this.music.stop();
    }
    catch (MediaException e) {
      e.printStackTrace();
    }
    notifyDestroyed();
  }

  /**
   * Static accessors for the private boss flag and volume control, used from other classes such as
   * EnemySpawner and the tests.
   */
  static void setBossActive(CobraStrikeForce_S3 game, boolean active)
  {
    game.bossActive = active;
  }

  static boolean isBossActive(CobraStrikeForce_S3 game)
  {
    return game.bossActive;
  }

  static void setVolumeControl(CobraStrikeForce_S3 game, VolumeControl control)
  {
    game.volumeControl = control;
  }

  static VolumeControl getVolumeControl(CobraStrikeForce_S3 game)
  {
    return game.volumeControl;
  }

  void setScoreSubmit(boolean submit)
  {
    this.scoreSubmit = submit;
  }

  // The five best scores, highest first, are one record of five ints.
  void loadTopScores()
  {
    try {
      // The true argument creates the store on first run, when it has no records and the scores
      // stay 0; record 1 is the first id a store hands out, the one addTopScore writes.
      RecordStore store = RecordStore.openRecordStore("topScores", true);
      if (store.getNumRecords() > 0) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        for (int i = 0; i < this.topScores.length; i++)
          this.topScores[i] = in.readInt();
      }
      store.closeRecordStore();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Shifts lower scores down one place until the new score fits, e.g. {50,40,30,20,10} with 35
   * gives {50,40,35,30,20}; a score not above the last one is not added, and a tie goes after the
   * equal score.
   */
  void addTopScore(int newScore)
  {
    int i = this.topScores.length;
    while ((i > 0) && (this.topScores[i - 1] < newScore)) {
      if (i < this.topScores.length)
        this.topScores[i] = this.topScores[i - 1];
      i--;
    }
    if (i < this.topScores.length)
      this.topScores[i] = newScore;
    // The whole array is written each time, added as the first record in an empty store and
    // overwritten at id 1 after that.
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      for (int j = 0; j < this.topScores.length; j++)
        out.writeInt(this.topScores[j]);
      byte[] record = bytes.toByteArray();
      RecordStore store = RecordStore.openRecordStore("topScores", true);
      if (store.getNumRecords() == 0)
        store.addRecord(record, 0, record.length);
      else
        store.setRecord(1, record, 0, record.length);
      store.closeRecordStore();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  // The hero's own weapons: a shot every few frames while ammo lasts, rockets while a boss lives,
  // and a bomb when every enemy slot is full.
  void drawHeroShots(Graphics g)
  {
    // The flash countdown runs before the hero check, so it still ends while the hero is down.
    if (this.flashing) {
      this.flashFrames -= 1;
      if (this.flashFrames <= 0)
        this.flashing = false;
    }
    Hero hero = this.hero;
    if (hero.state <= 0) {
      return;
    }
    int slot = freeSlot(this.shots);
    // A shot goes out only on every sixth frame, with ammo left and a free slot, 18 px ahead of
    // the hero; it is drawn here at its start point because drawShots moves a shot before painting
    // it.
    if ((this.frameCount % 6 == 0) && (hero.ammo > 0) && (slot >= 0)) {
      this.shots[slot] = new Bullet(hero.x + 18, hero.y, 8);
      hero.ammo -= 1;
      g.setColor(255, 255, 0);
      g.fillRect(hero.x + 18, hero.y - 1, 6, 2);
    }
    slot = freeSlot(this.rockets);
    // Rockets need an active boss and leave at most once every 20 frames.
    if ((this.bossActive) && (this.frameCount % 20 == 0) && (hero.rockets > 0) && (slot >= 0)) {
      this.rockets[slot] = new Rocket(hero.x + 18, hero.y + 6);
      hero.rockets -= 1;
    }
    // The bomb goes off by itself when all four enemy slots are full; it kills, with score and
    // bonus chances, only enemies already on screen, so those still right of the edge survive.
    if ((freeSlot(this.enemies) < 0) && (hero.bombs > 0)) {
      hero.bombs -= 1;
      for (int i = 0; i < this.enemies.length; i++) {
        if (this.enemies[i].x < this.screenWidth)
          killEnemy(i);
      }
      this.flashing = true;
      this.flashFrames = 6;
    }
  }

  void drawShots(Graphics g)
  {
    g.setColor(255, 255, 0);
    for (int i = 0; i < this.shots.length; i++) {
      Bullet shot = this.shots[i];
      if (shot == null) {
        continue;
      }
      // Shots move before the tests, so they hit at their new position; hit spends damage 1 and
      // the shot on the first target found.
      shot.x += shot.dx;
      if ((shot.finished) || (shot.x > this.screenWidth) || (hit(shot.x, shot.y, 1))) {
        this.shots[i] = null;
        continue;
      }
      g.fillRect(shot.x, shot.y - 1, 6, 2);
    }
  }

  void drawRockets(Graphics g)
  {
    g.setColor(255, 255, 255);
    for (int i = 0; i < this.rockets.length; i++) {
      Rocket rocket = this.rockets[i];
      if (rocket == null) {
        continue;
      }
      // Rockets fly 6 px a frame and steer 4 px toward the boss's y, moving up when level, so they
      // zigzag around its line; a hit costs 5 health, five shots' worth.
      rocket.x += 6;
      // rockets steer towards the boss
      if (this.boss != null)
        rocket.y += (this.boss.y > rocket.y) ? 4 : -4;
      if ((rocket.finished) || (rocket.x > this.screenWidth) || (hit(rocket.x, rocket.y, 5))) {
        this.rockets[i] = null;
        continue;
      }
      g.fillRect(rocket.x, rocket.y - 1, 10, 3);
    }
  }

  void drawEnemies(Graphics g)
  {
    // The spawner runs first, so an enemy placed this frame is also moved and drawn in it.
    this.spawner.update(this);
    for (int i = 0; i < this.enemies.length; i++) {
      Enemy enemy = this.enemies[i];
      if (enemy == null) {
        continue;
      }
      enemy.x -= 3;
      if (enemy.x < -20) {
        this.enemies[i] = null;
        continue;
      }
      // an enemy that meets the hero explodes without a score
      if (hitHero(enemy.x, enemy.y, 100)) {
        this.enemies[i] = null;
        addExplosion(enemy.x, enemy.y);
        continue;
      }
      // Each enemy on screen has a 1 in 60 chance a frame to fire a bullet moving left 6 px a
      // frame, placed 16 px in front of it.
      if ((enemy.x < this.screenWidth) && (this.random.nextInt(60) == 0)) {
        fire(enemy.x - 16, enemy.y, -6);
      }
      // Anchor 3 is HCENTER|VCENTER, so x,y is the sprite's centre, as the boxes in near assume;
      // kinds 1 to 4 use icons 1 to 4, the boss icon 0.
      g.drawImage(this.scoreIcons[enemy.kind], enemy.x, enemy.y, 3);
    }
  }

  void drawBullets(Graphics g)
  {
    g.setColor(255, 0, 0);
    for (int i = 0; i < this.bullets.length; i++) {
      Bullet bullet = this.bullets[i];
      if (bullet == null) {
        continue;
      }
      bullet.x += bullet.dx;
      // Enemy bullets leave at the left edge or on hitting the hero for 50 health.
      if ((bullet.x < 0) || (hitHero(bullet.x, bullet.y, 50))) {
        this.bullets[i] = null;
        continue;
      }
      g.fillRect(bullet.x - 2, bullet.y - 1, 4, 3);
    }
  }

  void drawBonuses(Graphics g)
  {
    Hero hero = this.hero;
    for (int i = 0; i < this.bonuses.length; i++) {
      Bonus bonus = this.bonuses[i];
      if (bonus == null) {
        continue;
      }
      // Bonuses drift left 2 px a frame and are picked up within 24 px across and 16 px down of
      // the hero's centre, adding 30 ammo, one rocket or one bomb.
      bonus.x -= 2;
      if ((bonus.finished) || (bonus.x < -10)) {
        this.bonuses[i] = null;
        continue;
      }
      if ((hero.state > 0) && (near(hero.x, hero.y, bonus.x, bonus.y, 24, 16))) {
        if (bonus.kind == 0)
          hero.ammo += 30;
        else if (bonus.kind == 1)
          hero.rockets += 1;
        else
          hero.bombs += 1;
        this.bonuses[i] = null;
        continue;
      }
      // Colour follows kind: 0 gives (0,255,0), 1 gives (0,155,100), 2 gives (0,55,200).
      g.setColor(0, 255 - 100 * bonus.kind, 100 * bonus.kind);
      g.fillRect(bonus.x - 5, bonus.y - 5, 10, 10);
    }
  }

  void drawExplosions(Graphics g)
  {
    for (int i = 0; i < this.explosions.length; i++) {
      Explosion explosion = this.explosions[i];
      if (explosion == null) {
        continue;
      }
      // Each paint shows one frame and then advances, so an explosion lasts six paints and frees
      // its slot after the last.
      g.drawImage(this.explosionFrames[explosion.frame], explosion.x, explosion.y, 3);
      explosion.frame += 1;
      if (explosion.frame >= this.explosionFrames.length)
        this.explosions[i] = null;
    }
  }

  // The boss comes in from the right once GameCanvas turns the flag on, and the scenery stops
  // until it is killed.
  void drawBoss(Graphics g)
  {
    // The boss is made on the first frame the flag is on with none alive, its health 20 per boss
    // type, e.g. bossType 3 gives 60, sixty shots or twelve rockets.
    if ((this.bossActive) && (this.boss == null)) {
      this.boss = new Enemy(this.screenWidth + 30, 120, 0, 20 * this.bossType);
      this.boss.dy = 2;
      this.frozen = true;
    }
    Enemy boss = this.boss;
    if (boss == null) {
      return;
    }
    // Death is handled here, a frame after hit takes health to 0 or below: the stage rise shortens
    // the spawner's interval, and clearing frozen lets the scenery move again.
    if (boss.health <= 0) {
      addExplosion(boss.x, boss.y);
      this.score += 5;
      this.hitCounts[0] += 1;
      this.boss = null;
      this.bossActive = false;
      this.frozen = false;
      this.stage += 1;
      return;
    }
    // It slides in 2 px a frame until within 40 px of the right edge, then bounces between y 50
    // and screenHeight-80, firing every 15 frames from 22 px in front.
    if (boss.x > this.screenWidth - 40) {
      boss.x -= 2;
    } else {
      boss.y += boss.dy;
      if ((boss.y < 50) || (boss.y > this.screenHeight - 80))
        boss.dy = -boss.dy;
      if (this.frameCount % 15 == 0)
        fire(boss.x - 22, boss.y, -6);
    }
    g.drawImage(this.scoreIcons[0], boss.x, boss.y, 3);
  }

  // A shot or rocket at x,y takes damage from the first enemy or boss it meets.
  private boolean hit(int x, int y, int damage)
  {
    // Enemies are tried before the boss and the first box holding the point wins, so one
    // projectile never damages two targets.
    for (int i = 0; i < this.enemies.length; i++) {
      Enemy enemy = this.enemies[i];
      if ((enemy != null) && (near(enemy.x, enemy.y, x, y, 16, 12))) {
        enemy.health -= damage;
        if (enemy.health <= 0)
          killEnemy(i);
        return true;
      }
    }
    if ((this.boss != null) && (near(this.boss.x, this.boss.y, x, y, 22, 16))) {
      this.boss.health -= damage;
      return true;
    }
    return false;
  }

  private void killEnemy(int i)
  {
    Enemy enemy = this.enemies[i];
    this.enemies[i] = null;
    addExplosion(enemy.x, enemy.y);
    // Kind k scores 5-k, so kind 1 gives 4 points and kind 4 gives 1; one time in four, when a
    // bonus slot is free, a bonus of random kind 0, 1 or 2 drops where the enemy died.
    this.score += 5 - enemy.kind;
    this.hitCounts[enemy.kind] += 1;
    int slot = freeSlot(this.bonuses);
    if ((slot >= 0) && (this.random.nextInt(4) == 0)) {
      this.bonuses[slot] = new Bonus(enemy.x, enemy.y, this.random.nextInt(3));
    }
  }

  // Only a hero in play, not dying or blinking after a respawn, can be hit.
  private boolean hitHero(int x, int y, int damage)
  {
    Hero hero = this.hero;
    // The hit box is 24 px across and 14 px down from the hero's centre.
    if ((hero.state > 0) && (!hero.respawning) && (near(hero.x, hero.y, x, y, 24, 14))) {
      hero.health -= damage;
      return true;
    }
    return false;
  }

  private void fire(int x, int y, int dx)
  {
    // With all 30 bullet slots in use the bullet is dropped.
    int slot = freeSlot(this.bullets);
    if (slot >= 0)
      this.bullets[slot] = new Bullet(x, y, dx);
  }

  private void addExplosion(int x, int y)
  {
    int slot = freeSlot(this.explosions);
    if (slot >= 0)
      this.explosions[slot] = new Explosion(x, y);
  }

  private static boolean near(int x1, int y1, int x2, int y2, int width, int height)
  {
    // Strict less-than means points exactly width apart do not touch, e.g. width 16 counts a gap
    // of 15 but not 16.
    return (Math.abs(x1 - x2) < width) && (Math.abs(y1 - y2) < height);
  }

  /**
   * Returns the first null index, or -1 when full; every caller treats -1 as no room and creates
   * nothing.
   */
  static int freeSlot(Object[] slots)
  {
    for (int i = 0; i < slots.length; i++) {
      if (slots[i] == null)
        return i;
    }
    return -1;
  }
}
