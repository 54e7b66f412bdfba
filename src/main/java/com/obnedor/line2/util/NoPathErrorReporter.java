/*
 * Runnable that tells a MediaConversionCallback an attachment had no path or name, with no
 * exception attached.
 */
package com.obnedor.line2.util;

final class NoPathErrorReporter implements Runnable
{
	final MediaConversionCallback handler;

	NoPathErrorReporter(MediaConversionCallback handler)
	{
		this.handler = handler;
	}

	public void run()
	{
		this.handler.onFailure("Unable to handle file. No path or name.", null, "There was a problem reading the attachment file");
	}
}
