/**
 * Player state shared with the game: a centred position, health 500, three lives, and the ammo,
 * rocket and bomb stocks that drawHeroShots spends and bonuses refill.
 */
public final class Hero
{
  final CobraStrikeForce_S3 game;
  int x;
  int y;
  int dx;
  int dy;
  int state;
  int frame;
  int health;
  int lives;
  int ammo;
  int rockets;
  int bombs;
  boolean respawning;
  boolean skipFrame;
  boolean nearGround;
  boolean engineOn;

  public Hero(CobraStrikeForce_S3 midlet)
  {
    this.game = midlet;
    this.x = 40; this.y = 120;
    this.state = 1;
    this.health = 500;
    this.lives = 3;
    this.ammo = 99;
    this.rockets = 5; this.bombs = 3;
    this.engineOn = true;
  }
}
