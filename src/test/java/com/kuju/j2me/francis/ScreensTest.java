/*
 * Walks each main-menu entry on one phone shared by the whole class. Each test opens its screen
 * from the main menu and must return there, since the next test starts wherever the last one
 * stopped.
 */
package com.kuju.j2me.francis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.RowMenuScreen;

public class ScreensTest
{
	private static Phone phone;
	private static RowMenuScreen screen;

	@BeforeClass
	public static void start()
	{
		phone = Phone.atMainMenu();
		screen = phone.screen;
	}

	private static void assertMainMenu()
	{
		assertEquals(FrancisMidlet.MENU_MAIN, screen.menuId);
		assertEquals(0, screen.menuMode);
	}

	@Test
	public void optionsFlipTheFlagsAndTheirIcons()
	{
		phone.open(0);
		assertEquals(FrancisMidlet.MENU_OPTIONS, screen.menuId);
		assertSame(FrancisMidlet.menuIconOn, screen.rowIcons[0]);
		assertSame(FrancisMidlet.menuArrowLeft, screen.rowIcons[2]);
		// Starts with sound on, so 5 on row 0 turns it off and its icon to off.
		phone.keys(Canvas.KEY_NUM5);
		assertFalse(FrancisMidlet.soundEnabled);
		assertSame(FrancisMidlet.menuIconOff, screen.rowIcons[0]);
		phone.keys(Canvas.KEY_NUM8, Canvas.KEY_NUM5);
		assertFalse(FrancisMidlet.vibrationEnabled);
		assertEquals(1, screen.selectedIndex);
		assertSame(FrancisMidlet.menuIconOff, screen.rowIcons[1]);
		phone.keys(Canvas.KEY_NUM5);
		assertTrue(FrancisMidlet.vibrationEnabled);
		// 8 moves to row 2, Back, and 5 returns to the main menu; a second visit checks that the
		// right soft key also goes back.
		phone.keys(Canvas.KEY_NUM8, Canvas.KEY_NUM5);
		assertMainMenu();

		phone.open(0);
		phone.keys(Phone.RIGHT_SOFT);
		assertMainMenu();
	}

	@Test
	public void scoresShowTheTableAndGoBack()
	{
		phone.open(1);
		assertEquals(FrancisMidlet.MENU_SCORES, screen.menuId);
		assertArrayEquals(new String[] { "1", "2", "3", "4", "5" }, screen.rowColumns[0]);
		assertEquals(5, screen.rowColumns[1].length);
		assertEquals("5000", screen.rowColumns[2][0]);
		assertNull(screen.leftText);
		assertEquals("Back", screen.rightText);
		phone.keys(Canvas.KEY_NUM5);
		assertMainMenu();

		phone.open(1);
		phone.keys(Phone.RIGHT_SOFT);
		assertMainMenu();
	}

	@Test
	public void nameIsTypedCorrectedAndKeptAsTheMainMenuTitle()
	{
		phone.open(2);
		assertEquals(FrancisMidlet.MENU_NAME, screen.menuId);
		// Multi-tap, as the test expects it: 3 gives D, 2 gives A, three 8s step T, U, V, three 4s
		// step G, H, I, and 3 twice steps D to E, so the cells read DAVIE.
		phone.keys(Canvas.KEY_NUM3, Canvas.KEY_NUM2, Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM8,
				Canvas.KEY_NUM4, Canvas.KEY_NUM4, Canvas.KEY_NUM4, Canvas.KEY_NUM3, Canvas.KEY_NUM3);
		assertEquals("DAVIE", new String(screen.inputChars));
		// The right soft key deletes the E, and 3 then types D.
		phone.keys(Phone.RIGHT_SOFT, Canvas.KEY_NUM3);
		assertEquals("DAVID", new String(screen.inputChars));
		// The left soft key on the last cell keeps the name, which becomes the main menu's title.
		phone.keys(Phone.LEFT_SOFT);
		assertMainMenu();
		assertEquals("DAVID", screen.title);

		phone.open(2);
		assertEquals("DAVID", new String(screen.inputChars));
		// The first right soft key deletes a letter and stays on the name screen; the second goes
		// back without keeping, so the title is still DAVID.
		phone.keys(Phone.RIGHT_SOFT);
		assertEquals(FrancisMidlet.MENU_NAME, screen.menuId);
		phone.keys(Phone.RIGHT_SOFT);
		assertMainMenu();
		assertEquals("DAVID", screen.title);
	}

	@Test
	public void helpScrollsAndTurnsItsPages()
	{
		phone.open(3);
		assertEquals(FrancisMidlet.MENU_HELP, screen.menuId);
		assertSame(screen.splashImages[0], screen.contentPages[0][0]);
		// Scrolling needs the page to report more rows first. 8 and then down scroll twice to -40,
		// and three steps up end at 0, the top.
		Phone.waitFor(() -> screen.hasMoreRows);
		phone.keys(Canvas.KEY_NUM8);
		Phone.waitFor(() -> screen.hasMoreRows);
		phone.keys(screen.getKeyCode(Canvas.DOWN));
		assertEquals(-40, screen.scrollPixels);
		phone.keys(screen.getKeyCode(Canvas.UP), Canvas.KEY_NUM2, Canvas.KEY_NUM2);
		assertEquals(0, screen.scrollPixels);
		// Next on page 0 turns to page 1 and starts it at the top; Next on the last page returns
		// to the main menu.
		phone.keys(Canvas.KEY_NUM8);
		phone.keys(Phone.LEFT_SOFT);
		assertEquals(1, screen.pageIndex);
		assertEquals(0, screen.scrollPixels);
		phone.keys(Phone.LEFT_SOFT);
		assertMainMenu();

		phone.open(3);
		phone.keys(Phone.RIGHT_SOFT);
		assertMainMenu();
	}
}
