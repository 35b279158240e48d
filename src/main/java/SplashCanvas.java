import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full screen image canvas that centres one image, or cycles frames from a sprite grid when
 * frameCount is above 1; any key release or tap tells owner it was dismissed.
 */
public final class SplashCanvas extends Canvas implements Runnable {
  private Image image = null; // Image to animate
  private boolean painted = false; // Indicates whether the background has been painted
  public Icarus owner = null; // The owner of this canvas.
  private int backgroundColor = 0xffffff; // The background colour
  private int frameDelay = 50; // The delay between frames in a multi-frame image.
  private int frameIndex = 0; // The current image frame.
  private int frameWidth = 0; // Width of each frame;
  private int frameHeight = 0;
  private int framesPerRow = 0;
  private int frameCount = 0;
  private Thread animThread;

  // default constructor
  public SplashCanvas() {
  }

  public SplashCanvas(String skin, int bg) {
    // With 0 frames, 1 per row, frameCount stays 0, so paint always takes the single centred image
    // branch and frameHeight is the full image height.
    loadImage(skin, 0, 0, 1);
    backgroundColor = bg;
  }

  // generic function to load images
  private void loadImage(final String fileName, final int width, final int frameCount,
      final int framesPerRow) {
    // Initialise variables based on the image parameters
    frameWidth = width;
    this.frameCount = frameCount;
    // This stores frameCount / framesPerRow, and frameHeight divides by the argument; with the (0,
    // 1) call both give 0 and full height.
    this.framesPerRow = (frameCount / framesPerRow);
    try {
      image = Image.createImage(fileName);
    } catch(IOException e) {
      System.out.println("Cannot load PNG: " + fileName);
    }
    if(image != null) {
      frameHeight = image.getHeight() / framesPerRow;
    }
  }

  // run function
  public final void run() {
    final Thread thisThread = Thread.currentThread();
    // The loop runs only while animThread is this thread; setting animThread to another value
    // stops it.
    while(thisThread == animThread) {
      synchronized(this) {
        try {
          // Wraps the frame index to 0 after the last frame, e.g. with 4 frames it runs 0,1,2,3,0.
          frameIndex = (frameIndex >= frameCount - 1 ? 0 : frameIndex + 1);
          // Repaint
          repaint();
          // flush
          serviceRepaints();
          // Take a nap
          this.wait(frameDelay);
        } catch(InterruptedException ex) {
          // Swallow in case of interrupt
        }
      }
    }
  }

  // called to paint the splash screen
  public final void paint(Graphics g) {
    // When first painted, fill the background
    if(painted == false) {
      // The background is filled only on the first paint after a show, since hideNotify resets
      // painted.
      g.setClip(0, 0, getWidth(), getHeight());
      g.setColor(backgroundColor);
      g.fillRect(0, 0, getWidth(), getHeight());
      painted = true;
    }
    // Paint the current frame of the animation
    if(image != null) {
      // Could be any size, use clipping
      if(frameCount > 1) {
        final int xOffset = (getWidth() >> 1) - (frameWidth >> 1);
        final int yOffset = (getHeight() >> 1) - (frameHeight >> 1);
        // The whole sheet is shifted so the chosen frame falls in the clip; e.g. frame 5 with 4
        // per row and width 20 moves the sheet 20 left and one frame height up.
        final int srcx = xOffset - frameIndex % framesPerRow * frameWidth;
        final int srcy = yOffset - frameIndex / framesPerRow * frameHeight;
        g.setClip(xOffset, yOffset, frameWidth, frameHeight);
        g.drawImage(image, srcx, srcy, Graphics.LEFT | Graphics.TOP);
      } else {
        // Set up so that the image will be centered on the screen
        g.drawImage(image, (getWidth() >> 1) - (image.getWidth() >> 1), (getHeight() >> 1)
            - (image.getHeight() >> 1), Graphics.LEFT | Graphics.TOP);
      }
    }
  }

  public final void hideNotify() {
    painted = false;
  }

  public final void keyReleased(int keyCode) {
    if(owner != null) {
      owner.onCanvasDismissed(this);
    }
  }

  public final void pointerPressed(int x, int y) {
    if(owner != null) {
      owner.onCanvasDismissed(this);
    }
  }

  public final void releaseImage() {
    if(image != null) {
      image = null;
      System.gc();
    }
  }
}
