import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

/** Job 17, and the first half of job 13: Exit saves the game played in this run and ends. */
public class ExitTest {
  @Test
  public void exitSavesTheGameAndEndsTheMidlet() throws Exception {
    MenuCanvas menu = Phone.toMenu();
    MazeCanvas maze = Phone.newGame();
    // One shot leaves 80 ammo, the value the saved data is checked for below.
    Phone.press(Phone.FIRE);
    PlayTest.move('2');
    Phone.press(Phone.SOFT_LEFT);
    Phone.waitFor(MenuCanvas.class);

    // the emulator would end this JVM with the MIDlet; here it goes back to its launcher instead
    Field exit = Common.class.getDeclaredField("exitOnMIDletDestroy");
    exit.setAccessible(true);
    exit.setBoolean(MIDletBridge.getMicroEmulator(), false);
    Icarus game = Phone.start();
    // The loop presses UP until the sixth item, Exit, is selected.
    while(menu.selectedIndex != 5) {
      Phone.press(Phone.UP);
    }
    Phone.press(Phone.FIRE);
    // This gives the save and the MIDlet's end time to happen.
    Phone.sleep(500);

    // level, score, lives, health, ammo, foundKnight, maxLevel, canResume
    assertArrayEquals(new int[] {1, 0, 3, 170, 80, 0, 1, 1}, SaveStore.loadGameData("savegame"));
    assertTrue(maze.paused);
    // The emulator's launcher is now the current MIDlet, not the game.
    assertNotSame(game, MIDletBridge.getCurrentMIDlet());
  }
}
