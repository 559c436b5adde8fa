package manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a Wowza streaming server's access log (a W3C log whose "#Fields: " line names the tab-separated
 * columns, parsed by FMSLog) into the stream events that WowzaLogAnalyzer counts: publish, unpublish, play
 * and stop, with their client, cumulative duration (seconds) and cumulative bytes. A stream's client (the
 * customer it is billed to) is the part of the stream name before its first "_" ("acme_live" is acme's).
 */
public class WowzaLogParser extends FMSLog
{
	private List<Event> mEvents = new ArrayList<Event>();
	private Map<String, Stream> mStreams = new HashMap<String, Stream>();

	public WowzaLogParser(String logFile)
	{
		super(logFile);
	}

	public void parse() throws Exception
	{
		super.parse();

		for(Object rawLogLine : getRawLogLines())
		{
			RawLogLine line = (RawLogLine)rawLogLine;

			if(line.isStreamCategory() && line.mStreamName != null)
			{
				mEvents.add(new Event(line));

				if(!mStreams.containsKey(line.mStreamName))
					mStreams.put(line.mStreamName, new Stream(line.mStreamName));
			}
		}
	}

	public List<Event> getEvents()
	{
		return(mEvents);
	}

	public Stream getStream(String name)
	{
		return(mStreams.get(name));
	}

	public static class Event
	{
		private RawLogLine mLine;

		public Event(RawLogLine line)
		{
			mLine = line;
		}

		public String getName()
		{
			return(mLine.mEvent);
		}

		public String getStreamName()
		{
			return(mLine.mStreamName);
		}

		public String getClientId()
		{
			return(mLine.mClientId);
		}

		public String getClientIP()
		{
			return(mLine.mIP);
		}

		public double getDuration()
		{
			return(mLine.mDuration != null ? Double.parseDouble(mLine.mDuration) : 0);
		}

		public long getCSBytes()
		{
			return(mLine.mClientToServerStreamBytes != null ? Long.parseLong(mLine.mClientToServerStreamBytes) : 0);
		}

		public long getSCBytes()
		{
			return(mLine.mServerToClientStreamBytes != null ? Long.parseLong(mLine.mServerToClientStreamBytes) : 0);
		}
	}

	public static class Stream
	{
		private String mName;

		public Stream(String name)
		{
			mName = name;
		}

		public String getName()
		{
			return(mName);
		}

		public String getClientName()
		{
			int index = mName.indexOf('_');
			return(index > 0 ? mName.substring(0, index) : mName);
		}
	}
}
