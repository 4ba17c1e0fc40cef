/*
 * Wraps MIDI bytes in a media Player that is rebuilt on demand: stop closes and discards the
 * player, and the next play calls load again. The static playing flag is shared by all instances,
 * so while one plays, other play calls and GameCanvas tones are ignored until stop clears it.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class MidiPlayer implements PlayerListener
{

	private Player player;
	private byte[] midiData;
	private boolean looping;

	public static boolean playing;

	public MidiPlayer(byte[] midiData, boolean loop)
	{
		this.midiData = midiData;
		looping = loop;
		load();
	}

	public final void load()
	{
		try
		{
			ByteArrayInputStream stream = new ByteArrayInputStream(midiData);
			player = Manager.createPlayer(stream, "audio/midi");
			stream.close();
			if (looping)
				player.addPlayerListener(this);
		}
		catch (Exception e)
		{
			System.out.println("Unable to initalise MIDI sound: " + e);
		}
	}

	public final void play()
	{
		if (playing)
			return;
		if (player == null)
			load();
		if (player == null)
			return;
		try
		{
			// The flag is set before starting so a failure still reaches stop, which clears it.
			playing = true;
			player.prefetch();
			// Rewinding lets a reused player start from the beginning.
			player.setMediaTime(0L);
			player.start();
		}
		catch (Exception e)
		{
			System.out.println("Unable to play MIDI sound: " + e);
			stop();
		}
	}

	public final void stop()
	{
		if (player == null)
			return;
		try
		{
			player.stop();
			player.close();
			player = null;
			playing = false;
		}
		catch (Exception e)
		{
			System.out.println("Unable to stop MIDI sound: " + e);
		}
	}

	/**
	 * Only registered when looping is true; stops the player at end or on error, releasing the
	 * shared flag.
	 */
	public final void playerUpdate(Player player, String event, Object data)
	{
		if (event.equals(PlayerListener.END_OF_MEDIA) || event.equals(PlayerListener.ERROR))
			stop();
	}
}
