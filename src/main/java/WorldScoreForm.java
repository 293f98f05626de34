import javax.microedition.lcdui.Form;

public final class WorldScoreForm extends Form
{
  private final CobraStrikeForce_S3 game;

  public WorldScoreForm(CobraStrikeForce_S3 midlet)
  {
    super("Dunyo achkosi");
    this.game = midlet;
  }

  void start()
  {
  }
}
