import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Six item main menu; the Resume item at index 1 is skipped by UP and DOWN while skipResume is
 * true.
 */
public final class MenuCanvas extends Canvas {
	public Image mainMenuImage;
	public Image arrowImage;
	public Image arrowImage2;
	
	private Icarus context;
	public int selectedIndex = 0;
	
	public boolean skipResume = true;
	public MenuCanvas(Icarus ctx) {
		mainMenuImage = null;
		arrowImage = null;
		arrowImage2 = null;
		context = null;
		selectedIndex = 0;
		skipResume = true;
		setFullScreenMode(true);
		context = ctx;
		loadImages();
	}
	
	public final void releaseImages() {
		mainMenuImage = null;
		arrowImage = null;
		arrowImage2 = null;
		System.gc();
	}
	
	public final void loadImages() {
		try {
			mainMenuImage = Image.createImage("/icarus/mainmenu.png");
			arrowImage = Image.createImage("/icarus/arrow.png");
			arrowImage2  = Image.createImage("/icarus/arrow2.png");
		} catch(Exception e) {
			// a failure clears all three, so isReleased reports it and they are loaded again
			e.printStackTrace();
			releaseImages();
		}
	}
	
	public final boolean isReleased() {
		if(mainMenuImage == null) {
			return true;
		} else {
			return false;
		}
	}
	
	public final void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		// Depends on Icarus.scrollImage being loaded; paint fails if it is null.
		int midYpos = (getHeight() - context.scrollImage.getHeight())/2;
		g.drawImage(context.scrollImage, 0, midYpos, Graphics.LEFT | Graphics.TOP);
		// the menu's art and arrows are drawn only while loaded
		if(isReleased()) {
			return;
		}
		g.drawImage(mainMenuImage, 0, midYpos + 8, Graphics.LEFT | Graphics.TOP);
		// Arrows sit 65 px below the scroll top, 11 px per item, e.g. item 2 at midYpos + 87.
		g.drawImage(arrowImage, 10, midYpos + 65 + selectedIndex*11, Graphics.LEFT | Graphics.TOP);
		g.drawImage(arrowImage2, getWidth() - 10 - arrowImage.getWidth(), midYpos + 65 + selectedIndex*11, Graphics.LEFT | Graphics.TOP);
	}
	
	public final void setResumeAllowed(boolean allowed) {
		skipResume = !allowed;
	}
	
	public final void keyPressed(int keyCode) {
		// Get key
		int key = getGameAction(keyCode);
		// Check key
		if(key == DOWN) {
			// Increase menu index
			selectedIndex++;
			// Make sure we're not in a blocked state
			if(skipResume && selectedIndex == 1) {
				// Moving down from 0 over the blocked Resume item goes to 2.
				selectedIndex = 2;
			} 
			if(selectedIndex == 6) {
				// If index is above 5, reset to 0
				selectedIndex = 0;
			}
		} else if(key == UP) {
			// Decrease menu index
			selectedIndex--;
			// Make sure we're not in a blocked state
			if(skipResume && selectedIndex == 1) {
				// Moving up from 2 over the blocked Resume item goes to 0.
				selectedIndex = 0;
			}
			if(selectedIndex == -1) {
				// If index is below 0, reset to 5
				selectedIndex = 5;
			}
		} else if(key == FIRE) {
			// This is where we select the option, so notify
			context.handleMenuOption(selectedIndex);
		}
		// repaint
		repaint();
	}
}
