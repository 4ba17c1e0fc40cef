package com.kuju.j2me.francis;

import unnamed.RowMenuScreen;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts. One RowMenuScreen shows the splash and then every menu; this class
 * answers its OK and Back commands.
 */
public class FrancisMidlet extends MIDlet implements CommandListener
{

	public static final int MENU_MAIN = 0;

	public static boolean soundEnabled = true;
	public static boolean vibrationEnabled = true;

	// Set by RowMenuScreen.loadImages from /res/h.
	public static Image menuBackground;
	public static Image menuHeader;
	public static Image menuFooter;
	public static Image menuLeftSoftKey;
	public static Image menuRightSoftKey;
	public static Image selectionPointer;
	public static Image menuIconOn;
	public static Image menuIconOff;
	public static Image menuArrowLeft;
	public static Image menuArrowRight;

	public Display display;

	private RowMenuScreen menu;

	public static final void drawMenuBackground(Graphics g)
	{
		g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(menuHeader, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(menuFooter, 0, 220, Graphics.BOTTOM | Graphics.LEFT);
		g.drawImage(menuLeftSoftKey, 0, 220, Graphics.BOTTOM | Graphics.LEFT);
		g.drawImage(menuRightSoftKey, 176, 220, Graphics.BOTTOM | Graphics.RIGHT);
	}

	protected void startApp()
	{
		display = Display.getDisplay(this);
		if (menu == null)
		{
			RowMenuScreen.okLabel = "OK";
			RowMenuScreen.cancelLabel = "Back";
			menu = new RowMenuScreen(this, display, true);
		}
		menu.show(display);
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
		menu.stopTimer();
	}

	public void onSplashFinished()
	{
		showMainMenu();
	}

	private void showMainMenu()
	{
		menu.showRowMenu(new String[] { "Options", "Scores", "Name", "Help", "Exit" }, null, null, MENU_MAIN, "Select", "Exit", null, 0);
	}

	public void commandAction(Command c, Displayable d)
	{
		boolean ok = c == menu.okCommand;
		if (menu.menuId == MENU_MAIN && (!ok || menu.selectedIndex == 4))
		{
			destroyApp(true);
			notifyDestroyed();
			return;
		}
		showMainMenu();
	}
}
