/*
 * Runnable that passes a converted file, its name and the caller's option value to the callback's
 * onConverted when run.
 */
package com.obnedor.line2.util;

import java.io.File;

final class StageFileTask implements Runnable
{
	final File file;
	final String fileName;
	final MediaConversionCallback handler;
	final int option;

	StageFileTask(MediaConversionCallback handler, File file, String fileName, int option)
	{
		this.handler = handler;
		this.file = file;
		this.fileName = fileName;
		this.option = option;
	}

	public void run()
	{
		this.handler.onConverted(this.file, this.fileName, this.option);
	}
}
