/*
 * Emulator-side start, no part of the MIDlet: runs MicroEmulator's window
 * (org.microemu.app.Main) with the arguments given, after making the MIDlet's context one that
 * threads inherit. MicroEmulator 2.0.4 keeps that context in a plain ThreadLocal set only on the
 * thread that starts the MIDlet, and finds images through it, so without this step the loading
 * thread that Icarus's constructor starts can find no images and the game starts to a black screen.
 */
import java.lang.reflect.Field;

import org.microemu.MIDletBridge;
import org.microemu.app.Main;

public final class MicroEmulatorStart {
  public static void main(String[] args) {
    handOnMIDletContext();
    Main.main(args);
  }

  /** Makes the MIDlet's context one that the threads started after this inherit. */
  public static void handOnMIDletContext() {
    try {
      Field contexts = MIDletBridge.class.getDeclaredField("threadMIDletContexts");
      contexts.setAccessible(true);
      contexts.set(null, new InheritableThreadLocal());
    } catch(Exception e) {
      throw new RuntimeException(e);
    }
  }
}
