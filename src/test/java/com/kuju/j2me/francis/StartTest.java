/*
 * Checks the start: the splash runs in mode 5 and then 6, with sound 0 playing by mode 6, before
 * the main menu shows its rows and soft-key labels. The right soft key then exits, which clears
 * the screen's timer.
 */
package com.kuju.j2me.francis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.MidiPlayer;
import unnamed.RowMenuScreen;

public class StartTest
{
	@Test
	public void splashStagesLeadToTheMainMenuAndTheRightSoftKeyExits()
	{
		Phone phone = new Phone();
		RowMenuScreen screen = phone.screen;
		assertEquals(5, screen.menuMode);
		Phone.waitFor(() -> screen.menuMode == 6);
		Phone.waitFor(() -> MidiPlayer.playing);
		assertEquals("sound 0 starts with the second stage", 6, screen.menuMode);
		phone.waitForMainMenu();
		assertEquals(FrancisMidlet.MENU_MAIN, screen.menuId);
		assertArrayEquals(new String[] { "Options", "Scores", "Name", "Help", "Exit" }, screen.rowTexts);
		assertEquals("Select", screen.leftText);
		assertEquals("Exit", screen.rightText);

		phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != phone.midlet);
		assertNull(screen.animTimer);
	}
}
