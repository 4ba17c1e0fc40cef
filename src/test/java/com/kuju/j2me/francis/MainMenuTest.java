package com.kuju.j2me.francis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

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
		phone.keys(Canvas.KEY_NUM8, down);
		assertEquals(2, screen.selectedIndex);
		phone.keys(Canvas.KEY_NUM2, up);
		assertEquals(0, screen.selectedIndex);
		phone.keys(up);
		assertEquals(4, screen.selectedIndex);
		phone.keys(Canvas.KEY_NUM8);
		assertEquals(0, screen.selectedIndex);
		phone.keys(Canvas.KEY_NUM2);
		assertEquals(4, screen.selectedIndex);

		phone.press(screen.getKeyCode(Canvas.FIRE));
		assertSame("Exit waits for the closing delay", phone.midlet, MIDletBridge.getCurrentMIDlet());
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != phone.midlet);
	}
}
