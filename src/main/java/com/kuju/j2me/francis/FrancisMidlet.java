/*
 * Runs the game's menus on one RowMenuScreen, built on the first startApp; the screen shows the
 * splash and then calls onSplashFinished to open the main menu. Each menu is shown through one of
 * the screen's showRowMenu, showColumnMenu, showInputMenu or showPagedMenu calls, tagged with a
 * MENU_ id. commandAction reads that id and the selected row back from the screen to pick the next
 * menu, and most paths end in showMainMenu. The sound and vibration flags, the images the screen
 * loads, the score table and the player's name are the state that these menus share.
 */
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

	/**
	 * Passed to the screen as the menu id and read back as menu.menuId in commandAction to tell
	 * which menu a command came from.
	 */
	public static final int MENU_MAIN = 0;
	public static final int MENU_OPTIONS = 1;
	public static final int MENU_SCORES = 2;
	public static final int MENU_NAME = 3;
	public static final int MENU_HELP = 4;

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

	// The score table's columns: rank, name and points.
	private String[][] scores = { { "1", "2", "3", "4", "5" }, { "ANNE", "BEN", "CARL", "DORA", "ED" },
			{ "5000", "4000", "3000", "2000", "1000" } };

	// The player's name, a letter a cell; 0 marks an empty cell.
	private char[] playerName = new char[5];

	/**
	 * Lays the images out on a 176x220 screen: the background and header at the top left, and the
	 * footer and soft-key images anchored to the bottom edge at y 220, with the right soft key's
	 * right edge at x 176. The images must be loaded before this is called.
	 */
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
		// startApp can run again after a pause, so the screen and its state are built only once;
		// the static labels are set before it is built.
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
		// new String keeps the 0 cells and trim drops them, since trim removes every char up to a
		// space, so {'D','A',0,0,0} gives "DA" and an empty name gives no title.
		String name = new String(playerName).trim();
		menu.showRowMenu(new String[] { "Options", "Scores", "Name", "Help", "Exit" }, name.length() == 0 ? null : name, null, MENU_MAIN, "Select", "Exit", null, 0);
	}

	private void showOptions(int selected)
	{
		// One icon per row: on or off for the two flags, and an arrow for Back.
		Image[] icons = { soundEnabled ? menuIconOn : menuIconOff, vibrationEnabled ? menuIconOn : menuIconOff, menuArrowLeft };
		menu.showRowMenu(new String[] { "Sound", "Vibration", "Back" }, "Options", icons, MENU_OPTIONS, "Select", "Back", null, 2);
		// Set after the menu is rebuilt, so the row just toggled, 0 or 1, stays selected.
		menu.selectedIndex = selected;
	}

	private void showHelp()
	{
		Object[][] pages = {
				{ menu.splashImages[0], "Move through a menu with 2 and 8 or the up and down keys, and pick a row with 5, fire or the left soft key.",
						"The right soft key goes back, and on the main menu it exits. On a long page 8 or down scrolls, and 2 or up scrolls back." },
				{ "Name: each digit key gives its letters, 2 for A, B and C up to 9 for W, X, Y and Z; press it again for the next letter. 0 gives a space.",
						"Left or the right soft key deletes, and the left soft key moves on and, on the last cell, keeps the name." } };
		int left = Graphics.TOP | Graphics.LEFT;
		// Each row matches the page above item for item: three anchors for the first page (image,
		// then two texts) and two for the second.
		int[][] align = { { Graphics.TOP | Graphics.HCENTER, left, left }, { left, left } };
		menu.showPagedMenu(pages, align, null, MENU_HELP, "Next", "Back", null);
	}

	public void commandAction(Command c, Displayable d)
	{
		// Only the screen's OK command counts as ok; any other command, such as Back, is treated
		// as going back.
		boolean ok = c == menu.okCommand;
		int selected = menu.selectedIndex;
		switch (menu.menuId)
		{
			case MENU_MAIN:
				// Back, or OK on row 4 (Exit), ends the MIDlet.
				if (!ok || selected == 4)
				{
					destroyApp(true);
					notifyDestroyed();
				}
				else if (selected == 0)
				{
					showOptions(0);
				}
				else if (selected == 1)
				{
					menu.showColumnMenu(scores, MENU_SCORES, null, "Back", null, null);
				}
				else if (selected == 2)
				{
					menu.showInputMenu("Enter your name", playerName, MENU_NAME, 0, "OK", "Next", "Back", "Delete", null);
				}
				else
				{
					showHelp();
				}
				// Return so that the showMainMenu call at the end is not reached.
				return;
			case MENU_OPTIONS:
				// Toggling a flag rebuilds the options menu in place; Back, or OK on row 2, falls
				// through to the main menu.
				if (ok && selected == 0)
				{
					soundEnabled = !soundEnabled;
					showOptions(0);
					return;
				}
				if (ok && selected == 1)
				{
					vibrationEnabled = !vibrationEnabled;
					showOptions(1);
					return;
				}
				break;
			case MENU_NAME:
				if (ok)
				{
					// Keeps the screen's array itself, not a copy; on Back the old name is left as
					// it was.
					playerName = menu.inputChars;
				}
				break;
			case MENU_HELP:
				// Next turns the page while one remains, starting it at the top; on the last page,
				// or on Back, control falls through to the main menu.
				if (ok && menu.pageIndex < menu.contentPages.length - 1)
				{
					menu.pageIndex++;
					menu.scrollPixels = 0;
					// drawPaged only sets this flag, so the last page's value would carry over.
					menu.hasMoreRows = false;
					menu.repaintScreen();
					return;
				}
				break;
		}
		showMainMenu();
	}
}
