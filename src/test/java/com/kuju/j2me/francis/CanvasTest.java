/*
 * Checks that the menu images, both splash images and the game's sounds are loaded, and how device
 * keys map to the game's action codes. One phone is started for the whole class, and its start
 * loads the resources.
 */
package com.kuju.j2me.francis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.GameCanvas;
import unnamed.MidiPlayer;

public class CanvasTest
{
	private static Phone phone;

	@BeforeClass
	public static void start()
	{
		phone = new Phone();
	}

	@Test
	public void bothResourceFilesAreRead() throws Exception
	{
		Image[] images = { FrancisMidlet.menuBackground, FrancisMidlet.menuHeader, FrancisMidlet.menuFooter,
				FrancisMidlet.menuLeftSoftKey, FrancisMidlet.menuRightSoftKey, FrancisMidlet.selectionPointer,
				FrancisMidlet.menuIconOn, FrancisMidlet.menuIconOff, FrancisMidlet.menuArrowLeft,
				FrancisMidlet.menuArrowRight, phone.screen.splashImages[0], phone.screen.splashImages[1] };
		for (int i = 0; i < images.length; i++)
		{
			assertNotNull("image " + i, images[i]);
		}
		assertEquals(176, FrancisMidlet.menuBackground.getWidth());
		assertEquals(220, FrancisMidlet.menuBackground.getHeight());

		// The sounds table is a private static field of GameCanvas, so it is read by reflection,
		// with get(null).
		Field field = GameCanvas.class.getDeclaredField("sounds");
		field.setAccessible(true);
		MidiPlayer[] sounds = (MidiPlayer[]) field.get(null);
		assertEquals(9, sounds.length);
		for (int i = 0; i < sounds.length; i++)
		{
			// Only entry 6 of the nine is expected to be null.
			if (i == 6)
			{
				assertNull(sounds[i]);
			}
			else
			{
				assertNotNull("sound " + i, sounds[i]);
			}
		}
	}

	@Test
	public void deviceKeysMapToActionCodes()
	{
		final int[] last = new int[1];
		// The subclass records each code passed to onActionPressed in a one-cell array, which an
		// anonymous class can write to.
		GameCanvas canvas = new GameCanvas(phone.midlet)
		{
			public void onActionPressed(int code)
			{
				last[0] = code;
			}
		};
		int[] keys = { Phone.LEFT_SOFT, Phone.RIGHT_SOFT, Canvas.KEY_POUND, Canvas.KEY_STAR, Canvas.KEY_NUM0,
				Canvas.KEY_NUM5, Canvas.KEY_NUM9, canvas.getKeyCode(Canvas.LEFT), canvas.getKeyCode(Canvas.RIGHT),
				canvas.getKeyCode(Canvas.UP), canvas.getKeyCode(Canvas.DOWN), canvas.getKeyCode(Canvas.FIRE), 'x' };
		int[] codes = new int[keys.length];
		for (int i = 0; i < keys.length; i++)
		{
			canvas.keyPressed(keys[i]);
			codes[i] = last[0];
		}
		// The soft keys give 12 and 13, pound 11, star 10, a digit its own value, left, right, up,
		// down and fire 15 to 19, and an unknown key -1. The 'x' entry would keep 19 if no call
		// were made, so the -1 proves the call happens.
		assertArrayEquals(new int[] { 12, 13, 11, 10, 0, 5, 9, 15, 16, 17, 18, 19, -1 }, codes);
	}
}
