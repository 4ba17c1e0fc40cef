/*
 * Checks that the static MidiPlayer.playing flag lets one player play at a time: a second player's
 * play is refused while the first plays and is accepted after the first stops. Both players play
 * the first entry of /res/k, and state reads each player's private Player by reflection.
 */
package com.kuju.j2me.francis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Test;

import unnamed.MidiPlayer;
import unnamed.ResourceReader;

public class MidiPlayerTest
{
	@Test
	public void onlyOnePlayerPlaysUntilItIsStopped() throws Exception
	{
		ResourceReader reader = new ResourceReader("/res/k");
		byte[] tune = reader.readNextEntry();
		reader.close();
		MidiPlayer first = new MidiPlayer(tune, false);
		MidiPlayer second = new MidiPlayer(tune, false);

		first.play();
		assertTrue(MidiPlayer.playing);
		assertEquals(Player.STARTED, state(first));
		second.play();
		assertNotEquals(Player.STARTED, state(second));

		first.stop();
		assertFalse(MidiPlayer.playing);
		second.play();
		assertEquals(Player.STARTED, state(second));
	}

	private static int state(MidiPlayer midiPlayer) throws Exception
	{
		Field field = MidiPlayer.class.getDeclaredField("player");
		field.setAccessible(true);
		return ((Player) field.get(midiPlayer)).getState();
	}
}
