/*
 * Gives the panels of the toolbar and cards a raised border. paint draws the top and left edges in
 * the light colour and the right and bottom edges in the dark one; the last pixel on each axis is
 * at size minus one.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;

/**
 * Base panel of the toolbar and the cards: a background colour and a border drawn in a light
 * and a dark colour.
 */
public class BorderedPanel extends Panel
{
   Color lightColor, darkColor;

   BorderedPanel(Color light, Color dark, Color back)
   {
      lightColor = light;
      darkColor = dark;
      setBackground(back);
   }

   public void paint(Graphics g)
   {
      // Returns at once if there is no graphics context to paint on.
      if (g == null) return;
      Dimension d = size();
      g.setColor(lightColor);
      g.drawLine(0, 0, d.width - 1, 0);
      g.drawLine(0, 0, 0, d.height - 1);
      g.setColor(darkColor);
      g.drawLine(d.width - 1, 0, d.width - 1, d.height - 1);
      g.drawLine(0, d.height - 1, d.width - 1, d.height - 1);
   }
}
