/*
 * Answers the sound prompt with soft right, No, and checks that sound stays off while the splash
 * still leads to the menu.
 */
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Job 1: the sound prompt answered No. */
public class StartSoundOffTest {
  @Test
  public void noTurnsSoundOffAndTheSplashStillLeadsToTheMenu() {
    Icarus game = Phone.start();
    Phone.press(Phone.SOFT_RIGHT);
    Phone.waitFor(SplashCanvas.class);
    assertFalse(game.soundEnabled);
    Phone.press(Phone.FIRE);
    Phone.waitFor(MenuCanvas.class);
  }
}
