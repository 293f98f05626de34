import javax.microedition.lcdui.Form;

public final class SubmitForm extends Form
{
  private final CobraStrikeForce_S3 game;

  public SubmitForm(CobraStrikeForce_S3 midlet)
  {
    super("Achko");
    this.game = midlet;
  }

  void start()
  {
  }
}
