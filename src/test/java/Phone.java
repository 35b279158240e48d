import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the Icarus MIDlet in headless MicroEmulator once per JVM and presses keys on
 * the screen it shows, the way MicroEmulator hands them to the MIDlet.
 */
public final class Phone {
  public static final int SOFT_LEFT = -6;
  public static final int SOFT_RIGHT = -7;
  public static final int FIRE = -5;
  public static final int UP = -1;
  public static final int DOWN = -2;
  public static final int LEFT = -3;
  public static final int RIGHT = -4;

  private static Icarus game;

  /** Starts the MIDlet (first call only) and waits for the sound prompt. */
  public static Icarus start() {
    if(game == null) {
      Headless.main(new String[] {"--usesystemclassloader", "Icarus"});
      game = (Icarus)MIDletBridge.getCurrentMIDlet();
      waitFor(IntroScreen.class);
    }
    return game;
  }

  public static Displayable current() {
    return game.display.getCurrent();
  }

  /** Waits up to ten seconds for a screen of the given class to be shown. */
  public static Displayable waitFor(Class screen) {
    long end = System.currentTimeMillis() + 10000;
    while(System.currentTimeMillis() < end) {
      Displayable shown = game.display.getCurrent();
      // the loading screen is a SplashCanvas with no owner; no test waits for it
      boolean loading = shown instanceof SplashCanvas && ((SplashCanvas)shown).owner == null;
      if(screen.isInstance(shown) && !loading) {
        sleep(300);
        return shown;
      }
      sleep(50);
    }
    throw new AssertionError("not shown: " + screen.getName() + ", shown: " + current());
  }

  /** Presses and releases a key, then lets the game's threads take it in. */
  public static void press(int keyCode) {
    DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
    display.keyPressed(keyCode);
    display.keyReleased(keyCode);
    sleep(150);
  }

  public static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch(InterruptedException e) {
      throw new RuntimeException(e);
    }
  }
}
