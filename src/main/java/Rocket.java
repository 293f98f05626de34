/**
 * Hero rocket; drawRockets moves it right and steers its y toward the boss.
 */
public final class Rocket
{
  int x;
  int y;
  boolean finished;

  public Rocket(int x, int y)
  {
    this.x = x; this.y = y;
  }
}
