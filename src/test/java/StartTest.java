/*
 * Answers Yes to sound, passes the splash, then checks sound is on and how the menu's six items
 * wrap.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 1 to 3: the sound prompt answered Yes, the splash, and the main menu. */
public class StartTest {
  private static Icarus game;

  @BeforeClass
  public static void answerYesAndDismissSplash() {
    Phone.toMenu();
    game = Phone.start();
  }

  @Test
  public void yesTurnsSoundOnAndTheSplashLeadsToTheMenu() {
    assertTrue(game.soundEnabled);
    assertTrue(game.soundPlayer != null);
    assertEquals(0, game.menuCanvas.selectedIndex);
  }

  @Test
  public void menuWrapsOverSixItemsAndSkipsResumeWithNoSavedGame() {
    MenuCanvas menu = game.menuCanvas;
    // With no saved game, DOWN from 0 skips Resume at 1, goes on to 5, then wraps to 0.
    int[] down = {2, 3, 4, 5, 0};
    for(int i = 0; i < down.length; i++) {
      Phone.press(Phone.DOWN);
      assertEquals(down[i], menu.selectedIndex);
    }
    Phone.press(Phone.UP);
    assertEquals(5, menu.selectedIndex);
    // Four UP presses from 5 go 4, 3, 2, then 0, skipping 1.
    Phone.press(Phone.UP);
    Phone.press(Phone.UP);
    Phone.press(Phone.UP);
    Phone.press(Phone.UP);
    assertEquals(0, menu.selectedIndex);
  }
}
