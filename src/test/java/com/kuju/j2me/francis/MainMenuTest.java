/*
 * Checks that the main menu's selection wraps at both ends, that a menu with every row disabled
 * selects nothing yet draws its rows in grey, and that Exit ends the MIDlet only after the closing
 * delay.
 */
package com.kuju.j2me.francis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.RowMenuScreen;

public class MainMenuTest
{
	@Test
	public void movesWrapAtBothEndsAndExitEndsTheMidlet()
	{
		Phone phone = Phone.atMainMenu();
		RowMenuScreen screen = phone.screen;
		int up = screen.getKeyCode(Canvas.UP);
		int down = screen.getKeyCode(Canvas.DOWN);
		// From row 0, 8 and then down reach row 2; 2 and up return to 0.
		phone.keys(Canvas.KEY_NUM8, down);
		assertEquals(2, screen.selectedIndex);
		phone.keys(Canvas.KEY_NUM2, up);
		assertEquals(0, screen.selectedIndex);
		// Up from row 0 wraps to 4, and 8 from row 4 wraps back to 0.
		phone.keys(up);
		assertEquals(4, screen.selectedIndex);
		phone.keys(Canvas.KEY_NUM8);
		assertEquals(0, screen.selectedIndex);
		phone.keys(Canvas.KEY_NUM2);
		assertEquals(4, screen.selectedIndex);

		// With every row disabled nothing is selected, yet the rows are drawn (in grey) and select
		// does nothing.
		screen.setRowEnabled(new boolean[5]);
		assertEquals(-1, screen.selectedIndex);
		Image image = Image.createImage(176, 220);
		screen.paint(image.getGraphics());
		int[] firstRow = new int[144 * 16];
		// Reads a 144x16 block at x 24 from the top of the list and looks for the grey 0x777777,
		// ignoring alpha.
		image.getRGB(firstRow, 0, 144, 24, screen.listTop, 144, 16);
		boolean grey = false;
		for (int i = 0; i < firstRow.length; i++)
		{
			grey |= (firstRow[i] & 0xFFFFFF) == 0x777777;
		}
		assertTrue("the first row is drawn in grey", grey);
		phone.keys(Canvas.KEY_NUM5);
		assertFalse(screen.closing);
		screen.setRowEnabled(new boolean[] { false, false, false, false, true });
		assertEquals(4, screen.selectedIndex);

		// press does not wait, so the MIDlet is still current right after Exit, and it changes
		// only once the delay ends.
		phone.press(screen.getKeyCode(Canvas.FIRE));
		assertSame("Exit waits for the closing delay", phone.midlet, MIDletBridge.getCurrentMIDlet());
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != phone.midlet);
	}
}
