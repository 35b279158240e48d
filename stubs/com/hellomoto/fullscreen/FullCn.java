/*
 * Stand-in for the handset maker's full-screen canvas library, which no registry serves: a
 * Canvas that hands each key code on unchanged to KEYPRESSED, KEYRELEASED and KEYREPEATED, which
 * the screens override.
 */
package com.hellomoto.fullscreen;

import javax.microedition.lcdui.Canvas;

public abstract class FullCn extends Canvas {
  protected void keyPressed(int keyCode) {
    KEYPRESSED(keyCode);
  }

  protected void keyReleased(int keyCode) {
    KEYRELEASED(keyCode);
  }

  protected void keyRepeated(int keyCode) {
    KEYREPEATED(keyCode);
  }

  public void KEYPRESSED(int keyCode) {
  }

  public void KEYRELEASED(int keyCode) {
  }

  public void KEYREPEATED(int keyCode) {
  }
}
