package unnamed;

public final class MathUtil
{

	/**
	 * Division rounded up, for a non-negative dividend and a positive divisor.
	 */
	public static final int ceilDiv(int dividend, int divisor)
	{
		return (dividend + divisor - 1) / divisor;
	}
}
