import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameFont
{
  private int style;
  private final Font plainFont;
  private final Font boldFont;

  public GameFont()
  {
    this.plainFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    this.boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    // Text starts plain, and any style but 2 draws plain white.
    this.style = 1;
  }

  // Style 1 is plain white text, style 2 the selected menu item.
  public final void setStyle(int style)
  {
    this.style = style;
  }

  public final void drawString(Graphics g, String text, int x, int y, int anchor)
  {
    Font f = this.plainFont;
    g.setColor(255, 255, 255);
    if (this.style == 2) {
      f = this.boldFont;
      g.setColor(255, 220, 0);
    }
    g.setFont(f);
    // Graphics.drawString refuses VCENTER, so the text is placed by its top edge instead.
    if ((anchor & Graphics.VCENTER) != 0) {
      anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
      // It moves up half the font height: with height 14, y moves up 7.
      y -= f.getHeight() / 2;
    }
    g.drawString(text, x, y, anchor);
  }
}
