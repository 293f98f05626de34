public final class EnemySpawner
{
  // set by resetGame: the spawn count starts again
  boolean reset;
}
