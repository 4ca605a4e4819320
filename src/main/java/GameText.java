/*
 * Loads three system font slots and uses them to draw single strings or wrapped, partly revealed
 * paragraphs. load must run first, because it fills the font array that drawString and drawWrapped
 * index by slot number. drawWrapped measures text with the same font and passes each row to
 * drawString with that slot's default colour.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameText
{
    public static boolean fontLoaded = false;
    public static boolean bengaliSupported = false;
    /* flashHeights[0]: height of the band drawn behind a font 1 banner */
    public static int[] flashHeights = new int[1];
    private static Font[] fonts = new Font[3];
    /* font 0 small, 1 medium, 2 medium in the highlight colour */
    private static int[] colours = { 0xFFFFFF, 0xFFFFFF, 0xFFD200 };

    public static void load()
    {
        fonts[0] = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        fonts[1] = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        // Slots 1 and 2 share one font object, and only their entries in the colours array differ.
        fonts[2] = fonts[1];
        flashHeights[0] = fonts[1].getHeight();
        // True when the small font reports a nonzero width for a character from the Unicode
        // Bengali block.
        bengaliSupported = fonts[0].charWidth('\u0995') > 0;
        fontLoaded = true;
    }

    /* anchor as in Graphics (3 centres both ways); colour -1 keeps the font's own colour */
    public static void drawString(Graphics graphics, int font, String text, int x, int y, int anchor, int colour)
    {
        Font face = fonts[font];
        // Anchors are applied by hand and the text is then drawn TOP|LEFT. For example, anchor 3
        // with a string 40 pixels wide and 14 pixels high at 64,48 is drawn at 44,41.
        if ((anchor & Graphics.RIGHT) != 0)
        {
            x -= face.stringWidth(text);
        }
        else if ((anchor & Graphics.LEFT) == 0 && (anchor & Graphics.HCENTER) != 0)
        {
            x -= face.stringWidth(text) >> 1;
        }
        if ((anchor & Graphics.VCENTER) != 0)
        {
            y -= face.getHeight() >> 1;
        }
        else if ((anchor & Graphics.BOTTOM) != 0)
        {
            y -= face.getHeight();
        }
        graphics.setFont(face);
        graphics.setColor(colour == -1 ? colours[font] : colour);
        graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /* wraps the lines into width and shows only their first chars characters, maxLines rows from row firstLine */
    public static void drawWrapped(Graphics graphics, int font, String[] lines, int x, int y, int width, int maxLines,
            int firstLine, int lineGap, int chars, boolean wordWrap)
    {
        Font face = fonts[font];
        int row = 0, shown = 0;
        for (int index = 0; index < lines.length; index++)
        {
            String text = lines[index];
            int start = 0;
            while (start < text.length() && shown < chars)
            {
                int end = start + 1;
                // Grows the row one character at a time while it still fits, so every row takes at
                // least one character, even if that character is wider than width.
                while (end < text.length() && face.substringWidth(text, start, end + 1 - start) <= width)
                {
                    end++;
                }
                // Moves back to the last space at or before end, if that space comes after start.
                // With "ab cd" and room for four characters, end goes from 4 to 2.
                if (end < text.length() && wordWrap && text.lastIndexOf(' ', end) > start)
                {
                    end = text.lastIndexOf(' ', end);
                }
                if (row >= firstLine && row < firstLine + maxLines)
                {
                    drawString(graphics, font, text.substring(start, Math.min(end, start + chars - shown)), x,
                            y + (row - firstLine) * (face.getHeight() + lineGap), Graphics.TOP | Graphics.LEFT, -1);
                }
                // shown counts each row's characters plus the spaces skipped below. chars
                // therefore cuts off the row where the count runs out and stops every later row.
                shown += end - start;
                row++;
                for (start = end; start < text.length() && text.charAt(start) == ' '; start++)
                {
                    shown++;
                }
            }
        }
    }
}
