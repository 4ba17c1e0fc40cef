package com.kuju.j2me.francis;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.RowMenuScreen;

/** Starts the MIDlet in MicroEmulator, as the phone does, and presses its keys. */
final class Phone
{
	static final int LEFT_SOFT = -6;
	static final int RIGHT_SOFT = -7;

	final FrancisMidlet midlet;
	final RowMenuScreen screen;

	Phone()
	{
		Headless.main(new String[] { "--appclassloader", "system", FrancisMidlet.class.getName() });
		midlet = (FrancisMidlet) MIDletBridge.getCurrentMIDlet();
		waitFor(() -> midlet.display.getCurrent() != null);
		screen = (RowMenuScreen) midlet.display.getCurrent();
	}

	/** Starts the MIDlet and skips the splash's second stage with the fire key. */
	static Phone atMainMenu()
	{
		Phone phone = new Phone();
		waitFor(() -> phone.screen.menuMode == 6);
		phone.keys(phone.screen.getKeyCode(Canvas.FIRE));
		return phone;
	}

	void press(int keyCode)
	{
		screen.keyPressed(keyCode);
	}

	/** Presses each key, then lets the screen's timer finish any opening slide or closing delay. */
	void keys(int... keyCodes)
	{
		for (int i = 0; i < keyCodes.length; i++)
		{
			press(keyCodes[i]);
			waitFor(() -> !screen.transitioning && !(screen.closing && screen.pendingCommand != null));
		}
	}

	static void waitFor(BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			sleep();
		}
	}

	private static void sleep()
	{
		try
		{
			Thread.sleep(10);
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}
}
