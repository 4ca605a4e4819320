/*
 * Fills the fixed 128x160 screen by repeating one image from the top-left corner, row by row and
 * column by column.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Background
{
    public static void drawTiled(Graphics graphics, Image image)
    {
        // The image's width and height must be positive, or these loops never end; the last row
        // and column may run past the screen edge.
        for (int y = 0; y < 160; y += image.getHeight())
        {
            for (int x = 0; x < 128; x += image.getWidth())
            {
                graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
