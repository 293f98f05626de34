import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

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
  int creditsY;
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
  final int screenWidth;
  final int screenHeight;
  int[] topScores;
  int[] hitCounts;
  final Display display;
  final GameCanvas canvas;
  final GameFont font;
  final EnemySpawner spawner;
  Hero hero;
  Enemy boss;
  Enemy[] enemies;
  Bullet[] bullets;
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

  public CobraStrikeForce_S3()
  {
    this.state = 1;
    this.screen = -2;
    this.creditsY = 300;
    this.leftSkyX = 0; this.rightSkyX = 240;
    this.leftGroundX = 0; this.rightGroundX = 244;
    // volume 5 is VolumeControl level 100, the level of a new player
    this.volume = 5;
    this.soundOn = 1;
    this.topScores = new int[5];
    this.hitCounts = new int[5];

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
    this.hero = new Hero(this);
    this.enemies = new Enemy[4];
    this.bullets = new Bullet[30];
    this.shots = new Bullet[10];
    this.rockets = new Rocket[3];
    this.bonuses = new Bonus[3];
    this.explosions = new Explosion[25];
    this.worldScoreForm = new WorldScoreForm(this);
    this.submitForm = new SubmitForm(this);
  }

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
    this.running = false;
  }

  // The game loop: one paint of the canvas about every 50 ms.
  public void run()
  {
    while (this.running) {
      this.canvas.repaint();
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
    this.running = false;
    try {
      this.music.stop();
    }
    catch (MediaException e) {
      e.printStackTrace();
    }
    notifyDestroyed();
  }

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

  void drawHeroShots(Graphics g)
  {
  }

  void drawShots(Graphics g)
  {
  }

  void drawRockets(Graphics g)
  {
  }

  void drawEnemies(Graphics g)
  {
  }

  void drawBullets(Graphics g)
  {
  }

  void drawBonuses(Graphics g)
  {
  }

  void drawExplosions(Graphics g)
  {
  }

  void drawBoss(Graphics g)
  {
  }
}
