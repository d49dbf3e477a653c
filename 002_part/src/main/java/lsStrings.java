/*
 * Measures text with the FontMetrics of the current font in the given Graphics: height, descent
 * and width.
 */
import java.awt.FontMetrics;
import java.awt.Graphics;

//this class is used for measuring strings
public class lsStrings {
  public int stringDescent(Graphics g)
  { FontMetrics fm= g.getFontMetrics();
    return fm.getDescent();
  }

  public int stringHeight(Graphics g)
  { FontMetrics fm= g.getFontMetrics();
    // Adds an extra descent on top of the font height, so this is one descent larger than
    // stringLesserHeight.
    return (fm.getHeight()+ fm.getDescent() );
  }

  public int stringLesserHeight(Graphics g)
  { FontMetrics fm= g.getFontMetrics();
    return (fm.getHeight());
  }

  public int stringWidth(String str, Graphics g) {
    FontMetrics fm= g.getFontMetrics();
    int len=0;
    int width=0;

    len= str.length();

    // Width is the sum of the widths of the individual characters.
    for (int j=0; j<len; j++)
      width= width+fm.charWidth(str.charAt(j));

    return width;
  }

  lsStrings() {
  }
}
