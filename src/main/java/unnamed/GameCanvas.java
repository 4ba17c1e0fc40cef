/*
 * Base full-screen canvas that turns device key codes into small game-key numbers for overridable
 * onAction hooks. It also offers static helpers for sound, vibration, backlight and transformed
 * drawing. The constructor stores the midlet in a static field and loads the shared sound table,
 * so the helpers that use the display or the sounds need a canvas to have been built first.
 */
package unnamed;

import com.kuju.j2me.francis.FrancisMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

abstract public class GameCanvas extends Canvas
{

	/**
	 * Maps a caller's transform index to the value passed as the transform argument of drawRegion.
	 */
	public static int[] transforms = { 0, 5, 3, 6, 2, 7, 1, 4, 1, 4, 1, 7 };

	/**
	 * Per-sound-index tone fallback for Manager.playTone (note, duration in ms, volume); a note of
	 * 0 means no tone for that index.
	 */
	public static final int[] toneNotes      = { 0,  69,   0,   0,  67,  71,  73,  72, 71 };
	public static final int[] toneDurations  = { 0, 250,   0,   0, 250, 250,  75, 350, 250 };
	public static final int[] toneVolumes    = { 0, 100,   0,   0,  75,  75,  66, 100,  75 };

	private static MidiPlayer[] sounds;

	private static FrancisMidlet midlet;

	public GameCanvas(FrancisMidlet mdt)
	{
		setFullScreenMode(true);
		midlet = mdt;
		loadSounds();
	}

	public static final void playSound(int num)
	{
		if (!FrancisMidlet.soundEnabled)
			return;
		if (MidiPlayer.playing)
			return;
		// Index 6 never gets a MIDI player, so playSound(6) plays note 73 for 75 ms at volume 66
		// instead.
		if (sounds[num] == null && toneNotes[num] != 0)
		{
			try
			{
				Manager.playTone(toneNotes[num], toneDurations[num], toneVolumes[num]);
			}
			catch (Exception e)
			{
			}
			return;
		}
		try
		{
			sounds[num].play();
		}
		catch (Exception e)
		{
		}
	}

	public static final void vibrate(int amplitude, int duration)
	{
		if (!FrancisMidlet.vibrationEnabled)
			return;
		// The caller's duration is scaled down, e.g. 800 becomes 100 ms passed to Display.vibrate.
		duration /= 8;
		midlet.display.vibrate(duration);
	}

	public static final void flashBacklight(int duration)
	{
		midlet.display.flashBacklight(Integer.MAX_VALUE);
	}

	public static final void loadSounds()
	{
		if (sounds != null)
			return;
		try
		{
			ResourceReader reader = new ResourceReader("/res/k");
			sounds = new MidiPlayer[9];

			// Every entry is read in order, even the skipped one, so entry i stays matched to
			// sound index i.
			for (int i = 0; i < 9; i++)
			{
				byte[] data = reader.readNextEntry();
				if (i != 6)
				{
					sounds[i] = new MidiPlayer(data, true);
				}
			}
			reader.close();
			System.gc();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			return;
		}
	}

	public void paint(Graphics g)
	{
	}

	public final void keyPressed(int code)
	{
		onActionPressed(toGameKey(code));
	}

	public final void keyRepeated(int code)
	{
		onActionRepeated(toGameKey(code));
	}

	public final void keyReleased(int code)
	{
		onActionReleased(toGameKey(code));
	}

	public final void repaintScreen()
	{
		// Repaints a fixed 176x220 region rather than the canvas's reported size.
		repaint(0, 0, 176, 220);
	}

	public final void flushRepaints()
	{
		serviceRepaints();
	}

	public final void show(Display display)
	{
		display.setCurrent(this);
		repaintScreen();
		// Forcing pending repaints right after setCurrent makes the first frame appear before show
		// returns.
		flushRepaints();
		flashBacklight(100);
	}

	public static final void drawTransformed(final Graphics g, final Image source, int x, int y, int anchor, int transform)
	{
		g.drawRegion(source, 0, 0, source.getWidth(), source.getHeight(), transforms[transform], x, y, anchor);
	}

	public void onActionPressed(int code)
	{
	}

	public void onActionRepeated(int code)
	{
	}

	public void onActionReleased(int code)
	{
	}

	private int toGameKey(int code)
	{
		// Raw key codes are checked before game actions, so a digit key that also maps to a
		// direction reports as its digit.
		switch (code)
		{
			// device soft keys
			case -7:
				return 13;
			case -6:
				return 12;
			case KEY_POUND:
				return 11;
			case KEY_STAR:
				return 10;
			case KEY_NUM0:
				return 0;
			case KEY_NUM1:
				return 1;
			case KEY_NUM2:
				return 2;
			case KEY_NUM3:
				return 3;
			case KEY_NUM4:
				return 4;
			case KEY_NUM5:
				return 5;
			case KEY_NUM6:
				return 6;
			case KEY_NUM7:
				return 7;
			case KEY_NUM8:
				return 8;
			case KEY_NUM9:
				return 9;
		}

		switch (getGameAction(code))
		{
			case UP:
				return 17;
			case LEFT:
				return 15;
			case RIGHT:
				return 16;
			case DOWN:
				return 18;
			case FIRE:
				return 19;
		}

		// Keys with neither a known code nor a handled game action reach the hooks as -1.
		return -1;
	}
}
