/**
 * Explosion position plus the animation frame drawExplosions shows next, from 0.
 */
public final class Explosion
{
  int x;
  int y;
  int frame;

  public Explosion(int x, int y)
  {
    this.x = x; this.y = y;
  }
}
