// Kinds 1..4 are the enemy planes, kind 0 the boss.
public final class Enemy
{
  int x;
  int y;
  int dy;
  int kind;
  int health;

  /**
   * Health is 5 - kind for planes, or 20 times bossType for the boss.
   */
  public Enemy(int x, int y, int kind, int health)
  {
    this.x = x; this.y = y;
    this.kind = kind;
    this.health = health;
  }
}
