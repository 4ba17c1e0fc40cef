package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a Runnable every periodMs milliseconds on its own thread, from one period after creation
 * until stop is called.
 */
public final class AnimationTimer extends TimerTask
{

	private Runnable target;
	private Timer timer;

	public AnimationTimer(Runnable target, int periodMs)
	{
		this.target = target;
		timer = new Timer();
		timer.schedule(this, periodMs, periodMs);
	}

	public final void run()
	{
		target.run();
	}

	/**
	 * May be called from the Runnable itself; that run is then the last.
	 */
	public final void stop()
	{
		cancel();
		timer.cancel();
	}
}
