import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font: the glyph sheet is one row of equal cells holding the characters ' ' (32) to '~'
 * (126). Text is drawn cell by cell, each cell cut out of the sheet with the clip.
 */
public final class TextUtil {
  private static final int FIRST_CHAR = 32;
  private static final int LAST_CHAR = 126;
  private Image glyphs = null;
  private int cellWidth = 0;
  private int cellHeight = 0;
  // pixels added after each character's cell, negative to draw them closer
  public int spacing = 0;
  public int lineHeight = 0;

  public TextUtil(String name, int lineGap) {
    try {
      glyphs = Image.createImage(name + ".png");
      // The sheet's width is split into 95 equal cells, one per character from 32 to 126. A 570 px
      // sheet gives 6 px cells. Any leftover pixels at the right edge are never drawn.
      cellWidth = glyphs.getWidth() / (LAST_CHAR - FIRST_CHAR + 1);
      cellHeight = glyphs.getHeight();
    } catch(Exception e) {
      System.out.println("Cannot load font: " + name);
    }
    // If the image failed to load, cellHeight stays 0, so lineHeight is just lineGap. In that case
    // drawString draws nothing but still moves x on by spacing.
    lineHeight = cellHeight + lineGap;
  }

  public final void drawString(Graphics g, String s, int x, int y) {
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipWidth = g.getClipWidth();
    int clipHeight = g.getClipHeight();
    for(int i = 0; i < s.length(); i++) {
      int index = s.charAt(i) - FIRST_CHAR;
      if(glyphs != null && index >= 0 && index <= LAST_CHAR - FIRST_CHAR) {
        // the caller's clip narrowed to this character's cell
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        g.clipRect(x, y, cellWidth, cellHeight);
        // The whole sheet is shifted left by index cells so that the wanted cell lands at x. With
        // 6 px cells, 'A' (65) is index 33 and the sheet is drawn at x - 198.
        g.drawImage(glyphs, x - index * cellWidth, y, Graphics.LEFT | Graphics.TOP);
      }
      // x moves on even for characters outside 32..126, so each of them leaves a blank cell.
      x += cellWidth + spacing;
    }
    g.setClip(clipX, clipY, clipWidth, clipHeight);
  }

  public final int stringWidth(String s) {
    if(s.length() == 0) {
      return 0;
    }
    // Spacing falls only between characters, not after the last one. With 6 px cells and spacing
    // -1, "abc" is 3 * 5 + 1 = 16.
    return s.length() * (cellWidth + spacing) - spacing;
  }

  /**
   * Puts '\n' between words so that no line is wider than width; the text's own '\n' stay.
   */
  public final String wrapText(String text, int width) {
    StringBuffer wrapped = new StringBuffer();
    Vector paragraphs = split("\n", text);
    for(int p = 0; p < paragraphs.size(); p++) {
      if(p > 0) {
        wrapped.append('\n');
      }
      Vector words = split(" ", (String)paragraphs.elementAt(p));
      // split always returns at least one part, so element 0 exists even for an empty paragraph.
      String line = (String)words.elementAt(0);
      for(int w = 1; w < words.size(); w++) {
        String word = (String)words.elementAt(w);
        // A word wider than width still gets a line of its own. It is never broken.
        if(stringWidth(line + " " + word) > width) {
          wrapped.append(line).append('\n');
          line = word;
        } else {
          line = line + " " + word;
        }
      }
      wrapped.append(line);
    }
    return wrapped.toString();
  }

  /**
   * The parts of text between separators, empty parts kept.
   */
  public static Vector split(String separator, String text) {
    Vector parts = new Vector();
    int start = 0;
    int end;
    while((end = text.indexOf(separator, start)) >= 0) {
      parts.addElement(text.substring(start, end));
      start = end + separator.length();
    }
    // Whatever follows the last separator is kept, so a trailing separator yields an empty last
    // part.
    parts.addElement(text.substring(start));
    return parts;
  }
}
