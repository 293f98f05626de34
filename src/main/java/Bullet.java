public final class Bullet
{
  int x;
  int y;
  int dx;
  int dy;
  boolean finished;

  public Bullet(int x, int y, int dx, int dy)
  {
    this.x = x; this.y = y;
    this.dx = dx; this.dy = dy;
  }
}
