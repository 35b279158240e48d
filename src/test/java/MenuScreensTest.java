/*
 * Opens High Scores, Story and About from one menu shared by the class and checks how each screen
 * returns to it. Story's scrolling is judged by comparing the screen's rendered pixels, not by
 * reading any scroll field.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 11 and 12: High Scores, Story and About from the menu. */
public class MenuScreensTest {
  /** The screen's pixels as it paints them now. */
  private static int[] pixels(IntroScreen screen) {
    // Painting into an offscreen image of the screen's size gives pixels that can be compared
    // without the display.
    Image image = Image.createImage(screen.getWidth(), screen.getHeight());
    screen.paint(image.getGraphics());
    int[] rgb = new int[image.getWidth() * image.getHeight()];
    image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
    return rgb;
  }

  private static void press(int key, int times) {
    for(int i = 0; i < times; i++) {
      Phone.press(key);
    }
  }

  private static MenuCanvas menu;

  @BeforeClass
  public static void toMenu() {
    menu = Phone.toMenu();
  }

  /** Moves down the menu to the given item and selects it. */
  private static void choose(int index) {
    // Any starting item works because DOWN wraps from the last item to the first.
    while(menu.selectedIndex != index) {
      Phone.press(Phone.DOWN);
    }
    Phone.press(Phone.FIRE);
  }

  @Test
  public void job11HighScoresShowTheListAndAnyKeyReturns() {
    choose(2);
    Phone.waitFor(HighScoreScreen.class);
    Phone.press('7');
    assertSame(menu, Phone.waitFor(MenuCanvas.class));
  }

  @Test
  public void job12StoryScrollsWithinItsLinesAndAboutReturnsOnAnyKey() {
    choose(3);
    IntroScreen story = (IntroScreen)Phone.waitFor(IntroScreen.class);
    int[] top = pixels(story);
    // Forty DOWN presses are assumed to reach the end of the text; one more leaving the pixels
    // unchanged shows scrolling stops there, and 41 UP presses must undo all of them.
    press(Phone.DOWN, 40);
    int[] bottom = pixels(story);
    assertFalse(Arrays.equals(top, bottom));
    Phone.press(Phone.DOWN);
    assertArrayEquals(bottom, pixels(story));
    press(Phone.UP, 41);
    assertArrayEquals(top, pixels(story));
    Phone.press(Phone.SOFT_LEFT);
    assertSame(menu, Phone.waitFor(MenuCanvas.class));

    choose(4);
    // About is shown by the same IntroScreen instance that showed Story.
    assertSame(story, Phone.waitFor(IntroScreen.class));
    Phone.press(Phone.FIRE);
    assertSame(menu, Phone.waitFor(MenuCanvas.class));
  }
}
