package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads a packed resource file from the jar. The file is a sequence of entries, each a 4-byte
 * big-endian length followed by that many bytes; a length of 0 is an empty entry.
 */
public final class ResourceReader
{

	private DataInputStream input;

	public ResourceReader(String path)
	{
		input = new DataInputStream(getClass().getResourceAsStream(path));
	}

	public final byte[] readNextEntry() throws IOException
	{
		byte[] data = new byte[input.readInt()];
		input.readFully(data);
		return data;
	}

	public final void close() throws IOException
	{
		input.close();
	}
}
