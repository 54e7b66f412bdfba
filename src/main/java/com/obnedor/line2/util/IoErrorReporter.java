/*
 * Runnable that hands a caught IOException to a MediaConversionCallback as a staging failure, with
 * a separate message meant for the user.
 */
package com.obnedor.line2.util;

import java.io.IOException;

final class IoErrorReporter implements Runnable
{
	final IOException exception;
	final MediaConversionCallback handler;

	IoErrorReporter(MediaConversionCallback handler, IOException exception)
	{
		this.handler = handler;
		this.exception = exception;
	}

	public void run()
	{
		this.handler.onFailure("Problem staging image data", this.exception, "There was a problem reading the attachment file");
	}
}
