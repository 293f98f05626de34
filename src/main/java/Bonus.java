// Kind 0 gives ammo, 1 a rocket, 2 a bomb.
public final class Bonus
{
  int x;
  int y;
  int kind;
  boolean finished;

  /**
   * x and y are the centre, picked up within 24 by 16.
   */
  public Bonus(int x, int y, int kind)
  {
    this.x = x; this.y = y;
    this.kind = kind;
  }
}
