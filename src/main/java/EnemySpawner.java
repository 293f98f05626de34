public final class EnemySpawner
{
  // set by resetGame: the spawn count starts again
  boolean reset;
  private int count;

  // Called once a game frame: a new enemy every so many frames, fewer at a higher stage, into a free
  // slot, and none while a boss is active.
  final void update(CobraStrikeForce_S3 game)
  {
    if (this.reset) {
      this.reset = false;
      this.count = 0;
    }
    this.count += 1;
    int slot = CobraStrikeForce_S3.freeSlot(game.enemies);
    // The interval is max(10, 40 - 6*stage): 40 frames at stage 0, 16 at stage 4, 10 from stage 5.
    if ((CobraStrikeForce_S3.isBossActive(game)) || (this.count < Math.max(10, 40 - 6 * game.stage)) || (slot < 0)) {
      return;
    }
    int kind = 1 + game.random.nextInt(4);
    // y runs from 50 to screenHeight - 71, so screenHeight must exceed 120.
    game.enemies[slot] = new Enemy(game.screenWidth + 20, 50 + game.random.nextInt(game.screenHeight - 120), kind, 5 - kind);
    this.count = 0;
  }
}
