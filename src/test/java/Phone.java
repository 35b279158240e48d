import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the Icarus MIDlet in headless MicroEmulator once per JVM and presses keys on
 * the screen it shows, the way MicroEmulator hands them to the MIDlet.
 */
public final class Phone {
  /**
   * These are the negative codes MicroEmulator sends for the soft and navigation keys. Digit keys
   * are pressed as their characters, such as '5'.
   */
  public static final int SOFT_LEFT = -6;
  public static final int SOFT_RIGHT = -7;
  public static final int FIRE = -5;
  public static final int UP = -1;
  public static final int DOWN = -2;
  public static final int LEFT = -3;
  public static final int RIGHT = -4;

  /**
   * There is one MIDlet per JVM. Every test shares it, so state carries over between tests run in
   * the same JVM.
   */
  private static Icarus game;

  /** Starts the MIDlet (first call only) and waits for the sound prompt. */
  public static Icarus start() {
    if(game == null) {
      // MicroEmulator does not hand the MIDlet's context on to the threads the MIDlet starts, and
      // finds images through it: the loading thread that Icarus's constructor starts would load
      // none until the emulator sets the current MIDlet.
      MicroEmulatorStart.handOnMIDletContext();
      // The system class loader is used so that the MIDlet's classes are the ones the tests cast
      // to and reach into. A class from another loader would fail the Icarus cast.
      Headless.main(new String[] {"--usesystemclassloader", "Icarus"});
      game = (Icarus)MIDletBridge.getCurrentMIDlet();
      // The first screen is the sound prompt, an IntroScreen.
      waitFor(IntroScreen.class);
    }
    return game;
  }

  /** Starts the MIDlet, answers Yes to sound, and dismisses the splash: the menu is shown. */
  public static MenuCanvas toMenu() {
    start();
    // Soft left answers Yes to sound.
    press(SOFT_LEFT);
    waitFor(SplashCanvas.class);
    press(FIRE);
    return (MenuCanvas)waitFor(MenuCanvas.class);
  }

  /** Starts the MIDlet with sound off and, while the splash shows, saves a game as Icarus does. */
  public static MenuCanvas toMenuWithSave(int level, int score, int lives, int health, int ammo,
      int foundKnight, int maxLevel, int canResume) {
    start();
    press(SOFT_RIGHT);
    waitFor(SplashCanvas.class);
    // The game is saved before FIRE builds the menu, so the menu's Resume item follows this save.
    SaveStore.saveGameData(level, score, lives, health, ammo, foundKnight, maxLevel, canResume,
        "savegame");
    press(FIRE);
    return (MenuCanvas)waitFor(MenuCanvas.class);
  }

  /** From the menu: New Game, level 1 from level select, and a key past its intro text. */
  public static MazeCanvas newGame() {
    press(FIRE);
    MazeCanvas maze = (MazeCanvas)waitFor(MazeCanvas.class);
    // The first FIRE picks level 1, where the level select starts. The second FIRE passes the
    // level intro.
    press(FIRE);
    press(FIRE);
    return maze;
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
        // This leaves the shown screen time to settle before keys reach it.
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
    // Both press and release are sent, as a real key press would send them.
    display.keyPressed(keyCode);
    display.keyReleased(keyCode);
    // This gives the game's threads time to act on the key.
    sleep(120);
  }

  public static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch(InterruptedException e) {
      // The interrupt is rethrown unchecked so callers need no throws clause.
      throw new RuntimeException(e);
    }
  }
}
