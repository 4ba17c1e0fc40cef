package com.kuju.j2me.francis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.AnimationTimer;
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
		AnimationTimer splashTimer = screen.animTimer;
		assertTrue("sound 0 starts with the second stage", MidiPlayer.playing);
		Phone.waitFor(() -> screen.animTimer != splashTimer && !screen.transitioning);
		assertEquals(0, screen.menuMode);
		assertEquals(FrancisMidlet.MENU_MAIN, screen.menuId);
		assertArrayEquals(new String[] { "Options", "Scores", "Name", "Help", "Exit" }, screen.rowTexts);
		assertEquals("Select", screen.leftText);
		assertEquals("Exit", screen.rightText);

		phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != phone.midlet);
		assertNull(screen.animTimer);
	}
}
