/*
 * Tests wrapping, splitting, width and clipping on the font the started game built.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The game's bitmap font, as Icarus sets it up (cells 6 px wide, spacing -1). */
public class TextUtilTest {
  private static TextUtil font;

  @BeforeClass
  public static void startGame() {
    font = Phone.start().font;
  }

  @Test
  public void wrapsAtTheWidthAndKeepsTheTextsOwnBreaks() {
    // With 6 px cells and spacing -1 a string of n characters is 5n + 1 wide: "aaa bbb" is 36,
    // within 40, but adding " ccc" gives 56.
    assertEquals("aaa bbb\nccc", font.wrapText("aaa bbb ccc", 40));
    assertEquals("one\n\ntwo three", font.wrapText("one\n\ntwo three", 120));
    // a word wider than the width stands alone on its line
    assertEquals("a\nverylongwordhere\nb", font.wrapText("a verylongwordhere b", 30));
    // No line can pass 60 here because every word of the sentence fits within 60 on its own.
    Vector lines = TextUtil.split("\n", font.wrapText("Steer King Arthur with the key pad and shoot fire balls.", 60));
    for(int i = 0; i < lines.size(); i++) {
      assertTrue(font.stringWidth((String)lines.elementAt(i)) <= 60);
    }
  }

  @Test
  public void splitKeepsEmptyParts() {
    // Two separators in a row give an empty part, and the trailing one gives a last empty part:
    // four parts.
    Vector parts = TextUtil.split("\n", "x\n\ny\n");
    assertEquals(4, parts.size());
    assertEquals("", parts.elementAt(1));
    assertEquals("y", parts.elementAt(2));
    assertEquals("", parts.elementAt(3));
  }

  @Test
  public void widthCountsSpacingBetweenCharacters() {
    assertEquals(3 * 6 - 2, font.stringWidth("abc"));
    assertEquals(0, font.stringWidth(""));
  }

  @Test
  public void drawingLeavesTheCallersClip() {
    Graphics g = Image.createImage(50, 20).getGraphics();
    g.setClip(2, 3, 40, 15);
    // The accented character lies outside 32 to 126, so no cell is drawn for it, yet the clip must
    // still be restored.
    font.drawString(g, "Yes\u00e9", 5, 4);
    assertEquals(2, g.getClipX());
    assertEquals(3, g.getClipY());
    assertEquals(40, g.getClipWidth());
    assertEquals(15, g.getClipHeight());
  }
}
