/*
 * Appends debug messages and stack traces to a file and keeps its earlier content. Each call locks
 * this appender and flushes, so entries don't mix and reach the file at once.
 */
package model.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Debug appender that writes the log into a file
 */
public class FileDebugAppender implements DebugAppender
{
	private PrintWriter writer;

	public FileDebugAppender(File file) throws IOException
	{
		writer = new PrintWriter(new FileWriter(file, true));
	}

	public synchronized void append(String message)
	{
		writer.println(message);
		writer.flush();
	}

	public synchronized void append(Throwable e)
	{
		e.printStackTrace(writer);
		writer.flush();
	}
}
