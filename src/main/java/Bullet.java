/**
 * Shot that moves dx pixels a frame along x, used by hero and enemies alike.
 */
public final class Bullet
{
  int x;
  int y;
  int dx;
  boolean finished;

  public Bullet(int x, int y, int dx)
  {
    this.x = x; this.y = y;
    this.dx = dx;
  }
}
