/*
 * Runnable that reports a failure to open an attachment to a MediaConversionCallback, passing a
 * log message, the caught exception and a message meant for the user.
 */
package com.obnedor.line2.util;

import java.io.FileNotFoundException;

final class FileNotFoundReporter implements Runnable
{
	final FileNotFoundException exception;
	final MediaConversionCallback handler;

	FileNotFoundReporter(MediaConversionCallback handler, FileNotFoundException exception)
	{
		this.handler = handler;
		this.exception = exception;
	}

	public void run()
	{
		this.handler.onFailure("Problem opening Uri", this.exception, "There was a problem reading the attachment file");
	}
}
