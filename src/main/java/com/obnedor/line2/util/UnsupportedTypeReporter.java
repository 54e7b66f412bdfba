/*
 * Runnable that tells a MediaConversionCallback an attachment's type is unknown or unsupported,
 * putting the type name only into the log message, not the user message.
 */
package com.obnedor.line2.util;

final class UnsupportedTypeReporter implements Runnable
{
	final MediaConversionCallback handler;
	final String typeName;

	public void run()
	{
		this.handler.onFailure("Unsupported or unknown file type - type=" + this.typeName, null, "Unable to attach file.  The file type is either unknown or unsupported.");
	}

	UnsupportedTypeReporter(MediaConversionCallback handler, String typeName)
	{
		this.handler = handler;
		this.typeName = typeName;
	}
}
