import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ResourceLoader
{
  // Callers use the result with no try, so a missing resource is printed and gives null.
  public static Image load(String path)
  {
    try {
      // Paths are absolute in the jar, as in /img/name.png.
      return Image.createImage(path);
    }
    catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }
}
