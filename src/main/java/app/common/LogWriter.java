/*
 * Collects written characters until a newline and sends each completed line to Log.d under the
 * given tag; flush and close emit any partial line.
 */
package app.common;

import android.util.Log;

import java.io.Writer;

/**
 * A {@link Writer} that outputs each newline-delimited line to the {@link Log}.
 */
@Deprecated
public class LogWriter extends Writer {
	public final String tag;
	public StringBuilder buffer = new StringBuilder(128);
	public LogWriter(String tag) {
		this.tag = tag;
	}

	public final void flushBuffer()
	{
		if (this.buffer.length() > 0) {
			Log.d(this.tag, this.buffer.toString());
			this.buffer.delete(0, this.buffer.length());
		}
	}

	@Override
	public void close()
	{
		flushBuffer();
	}

	@Override
	public void flush()
	{
		flushBuffer();
	}

	@Override
	public void write(char[] cbuf, int offset, int count)
	{
		for (int i = 0; i < count; ++i) {
			char c = cbuf[offset + i];
			// The newline itself is dropped, and an empty buffer is skipped, so writing "a\n\nb"
			// logs "a" once and keeps "b" buffered.
			if (c == '\n') {
				flushBuffer();
			} else {
				this.buffer.append(c);
			}
		}
	}
}
