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

	/** Starts the MIDlet and waits for the splash to end. */
	static Phone atMainMenu()
	{
		Phone phone = new Phone();
		phone.waitForMainMenu();
		return phone;
	}

	/** Waits until the splash has shown the main menu and its opening slide is over. */
	void waitForMainMenu()
	{
		// listTop is set after the slide starts, so this cannot pass before it.
		waitFor(() -> screen.menuMode == 0 && screen.listTop > 0 && !screen.transitioning);
	}

	/** Picks a row of the main menu. */
	void open(int row)
	{
		for (int i = 0; i < row; i++)
		{
			keys(Canvas.KEY_NUM8);
		}
		keys(Canvas.KEY_NUM5);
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
