/*
 * Replays parsed server log events in order to rebuild publish sessions for each stream and the
 * playback connections inside them, then renders per-stream totals as CSV text. analyze walks
 * mParser.getEvents(), resolves each event's stream through mParser.getStream, and lazily creates
 * one ClientAnalysis per client name and one StreamAnalysis per stream name. A publish opens a
 * Session and makes it the stream's current one, an unpublish closes it, and play and stop attach
 * Client deltas to whatever session is current. toCSV and toExtendedCSV only read the maps that
 * analyze fills, so they report nothing until analyze has run; main calls parse, analyze and toCSV
 * in that order.
 */
package manager;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WowzaLogAnalyzer
{
	private WowzaLogParser mParser;
	/**
	 * Keyed by the stream's client name, so several streams sharing one client name share a single
	 * set of counters.
	 */
	private Map<String, ClientAnalysis> mClients = new HashMap<String, ClientAnalysis>();
	private Map<String, StreamAnalysis> mStreams = new HashMap<String, StreamAnalysis>();

	public WowzaLogAnalyzer(WowzaLogParser parser)
	{
		mParser = parser;
	}

	/**
	 * Copies the map values into a new list and sorts it by stream name with String.compareTo,
	 * giving both CSV reports a stable row order that HashMap iteration would not.
	 */
	public List<StreamAnalysis> getStreams()
	{
		List<StreamAnalysis> streams = new ArrayList<StreamAnalysis>(mStreams.values());
		Collections.sort(streams, new Comparator<StreamAnalysis>()
		{
			public int compare(StreamAnalysis o1, StreamAnalysis o2)
			{
				return o1.getName().compareTo(o2.getName());
			}
		});
		return streams;
	}

	public void analyze() throws Exception
	{
		// Events are handled strictly in list order, since each one reads the start snapshots and
		// current session left by earlier events.
		for(WowzaLogParser.Event event : mParser.getEvents())
		{
			WowzaLogParser.Stream stream = mParser.getStream(event.getStreamName());

			ClientAnalysis clientAnalysis = mClients.get(stream.getClientName());
	
			if(clientAnalysis == null)
			{
				clientAnalysis = new ClientAnalysis(stream.getClientName());
				mClients.put(stream.getClientName(), clientAnalysis);
			}

			StreamAnalysis streamAnalysis = mStreams.get(stream.getName());

			if(streamAnalysis == null)
			{
				streamAnalysis = new StreamAnalysis(stream.getClientName(), stream.getName());
				mStreams.put(stream.getName(), streamAnalysis);
			}

			// Events with any other name still create the client and stream entries above but
			// change no counters.
			if("publish".equals(event.getName()) || "unpublish".equals(event.getName()))
			{
				if("publish".equals(event.getName()))
				{
					// Counted on every publish, even if the previous session was never
					// unpublished; that session is then replaced as current but stays in the
					// session list.
					clientAnalysis.addSessionCount(1);
					System.out.println(clientAnalysis.getName() + " - " + streamAnalysis.getName() + ": +1 = " + clientAnalysis.getSessionCount());

					Session session = new Session(new Server(event.getClientId(), event.getClientIP()));

					streamAnalysis.setCurrentSession(session);
					streamAnalysis.getSessions().add(session);
	
					Server server = session.getServer();
					// Snapshots the event's duration and cs-bytes so unpublish can subtract them,
					// e.g. publish at 10 s and 1000 bytes, unpublish at 3610 s and 5001000 bytes
					// yields 3600 s and 5000000 bytes.
					server.setStartDuration(event.getDuration());
					server.setStartBytes(event.getCSBytes());
				}
				else if("unpublish".equals(event.getName()))
				{
					Session session = streamAnalysis.getCurrentSession();

					// A missing or already closed session makes the unpublish a no-op, so a
					// repeated unpublish cannot decrement the count twice.
					if(session != null && session.isActive())
					{
						clientAnalysis.addSessionCount(-1);
						System.out.println(clientAnalysis.getName() + " - " + streamAnalysis.getName() + ": -1 = " + clientAnalysis.getSessionCount());
	
						Server server = session.getServer();
						server.addTotalDuration(event.getDuration() - server.getStartDuration());
						server.addTotalBytes(event.getCSBytes() - server.getStartBytes());
						session.addPublishDuration(event.getDuration() - server.getStartDuration());
						session.addPublishBytes(event.getCSBytes() - server.getStartBytes());

						// Only clients with a nonzero start, meaning a play without its stop yet,
						// receive the cap that a later stop applies to their play time.
						for(Client client : session.getClients())
						{
							if(client.getStartDuration() > 0)
								client.setMaxPublishDuration(event.getDuration() - server.getStartDuration());
						}

						// Zeroed starts are the "not running" state that the start checks rely on.
						server.setStartDuration(0);
						server.setStartBytes(0);

						// The session stays current after closing, so play and stop events
						// arriving afterwards are still recorded against it.
						session.setActive(false);
					}
				}
			}
			else if("play".equals(event.getName()) || "stop".equals(event.getName()))
			{
				Session session = streamAnalysis.getCurrentSession();

				// Play or stop events before the stream's first publish are dropped.
				if(session != null)
				{
					// Clients are keyed by client id within the session; a stop for an unknown id
					// also creates one.
					Client client = session.getClient(event.getClientId());

					if(client == null)
					{
						client = new Client(event.getClientId(), event.getClientIP());
						session.addClient(client);
					}

					if("play".equals(event.getName()))
					{
						// A second play without a stop overwrites these snapshots and raises the
						// counts again.
						client.setStartDuration(event.getDuration());
						client.setStartBytes(event.getSCBytes());
	
						session.addClientCount(1);
						clientAnalysis.addClientCount(1);
					}
					else if("stop".equals(event.getName()))
					{
						// The session count is not clamped, while the per-name count is floored at
						// zero.
						session.addClientCount(-1);
						clientAnalysis.addClientCount(-1);
	
						// With no prior play the start is 0, so the whole event duration counts as
						// play time.
						double playDuration = event.getDuration() - client.getStartDuration();
						
						// Example: a cap of 3600 set at unpublish and a stop 4900 s after play
						// records 3600 s; a cap of 0 means no limit.
						if(client.getMaxPublishDuration() > 0 && playDuration > client.getMaxPublishDuration())
							playDuration = client.getMaxPublishDuration();

						client.addTotalDuration(playDuration);
						session.addPlayDuration(playDuration);

						// Clearing the cap keeps it from limiting the client's next play.
						client.setStartDuration(0);
						client.setMaxPublishDuration(0);

						// Playback bytes come from sc-bytes, whereas publish bytes come from
						// cs-bytes.
						client.addTotalBytes(event.getSCBytes() - client.getStartBytes());
						session.addPlayBytes(event.getSCBytes() - client.getStartBytes());

						client.setStartBytes(0);
					}
				}
			}
		}
	}

	public String toCSV() throws Exception
	{
		StringBuilder buf = new StringBuilder();

		buf.append("\"Stream Name\",\"\",\"Max Simul Sessions\",\"Max Sessions\",\"Total Sessions\",\"Unique Clients\",\"\",\"Publish Hours\",\"Publish GB\",\"\",\"Play Hours\",\"Play GB\"\n");

		for(StreamAnalysis streamAnalysis : getStreams())
		{
			// Skips streams whose summed publish time is at most one second, which includes
			// streams whose sessions were never unpublished.
			if(streamAnalysis.getPublishDuration() > 1)
			{
				ClientAnalysis clientAnalysis = mClients.get(streamAnalysis.getClientName());

				// Rounds seconds to the nearest hour, e.g. 5400 s gives 1.5 + 0.5 = 2.
				int publishHours = (int)(streamAnalysis.getPublishDuration() / (60 * 60) + 0.5);
				// Converts bytes to binary gigabytes and truncates to two decimals, e.g.
				// 1073741823 bytes gives 0.9999… then 99 then 0.99.
				double publishGigabytes = (int)(((double)streamAnalysis.getPublishBytes() / 1024 / 1024 / 1024) * 100.0) / 100.0;
				int playHours = (int)((double)streamAnalysis.getPlayDuration() / (60 * 60) + 0.5);
				double playGigabytes = (int)(((double)streamAnalysis.getPlayBytes() / 1024 / 1024 / 1024) * 100.0) / 100.0;

				buf.append("\"").append(streamAnalysis.getName()).append("\"").append(",");
				buf.append(",");
				// This column holds the peak concurrent play count for the stream's client name,
				// or -1 when that name has no entry.
				buf.append(clientAnalysis != null ? clientAnalysis.getMaxClientCount() : -1).append(",");
				// This column holds the stream's largest single-session peak of concurrent plays.
				buf.append(streamAnalysis.getMaxClientCount()).append(",");
				buf.append(streamAnalysis.getUniqueClientIds()).append(",");
				buf.append(streamAnalysis.getUniqueClientIPs()).append(",");
				buf.append(",");
				buf.append(publishHours).append(",");
				buf.append(publishGigabytes).append(",");
				buf.append(",");
				buf.append(playHours).append(",");
				buf.append(playGigabytes);
				buf.append("\n");
			}
		}

		return(buf.toString());
	}

	/**
	 * Emits one row per session, with a blank line after the header and after each stream that
	 * produced at least one row.
	 */
	public String toExtendedCSV() throws Exception
	{
		StringBuilder buf = new StringBuilder();

		buf.append("\"Stream Name\",\"\",\"Total Sessions\",\"Unique Clients\",\"\",\"Publish Hours\",\"Publish GB\",\"\",\"Play Hours\",\"Play GB\"\n");
		
		buf.append("\n");

		for(StreamAnalysis streamAnalysis : getStreams())
		{
			boolean newLine = false;
			
			for(Session session : streamAnalysis.getSessions())
			{
				// Sessions that were never unpublished keep a duration of 0, so they pass this
				// test and appear too.
				if(session.getPublishDuration() >= 0)
				{
					int publishHours = (int)(session.getPublishDuration() / (60 * 60) + 0.5);
					double publishGigabytes = (int)(((double)session.getPublishBytes() / 1024 / 1024 / 1024) * 100.0) / 100.0;
					int playHours = (int)((double)session.getPlayDuration() / (60 * 60) + 0.5);
					double playGigabytes = (int)(((double)session.getPlayBytes() / 1024 / 1024 / 1024) * 100.0) / 100.0;
	
					buf.append("\"").append(streamAnalysis.getName()).append("\"").append(",");
					buf.append(",");
					// Counts distinct client ids and then distinct client IPs seen in this one
					// session.
					buf.append(session.getClientIds().size()).append(",");
					buf.append(session.getClientIPs().size()).append(",");
					buf.append(",");
					buf.append(publishHours).append(",");
					buf.append(publishGigabytes).append(",");
					buf.append(",");
					buf.append(playHours).append(",");
					buf.append(playGigabytes);
					buf.append("\n");
					
					newLine = true;
				}
			}
			
			if(newLine)
				buf.append("\n");
		}

		return(buf.toString());
	}

	/**
	 * Running session and play counts for one client name, each with its peak value.
	 */
	class ClientAnalysis
	{
		private String mName;
		private int mSessionCount;
		private int mMaxSessionCount;
		private int mClientCount;
		private int mMaxClientCount;
		
		public ClientAnalysis(String name)
		{
			mName = name;
		}
		
		public String getName()
		{
			return(mName);
		}

		public int getSessionCount()
		{
			return(mSessionCount);
		}

		public int getMaxSessionCount()
		{
			return(mMaxSessionCount);
		}
		
		public int getClientCount()
		{
			return(mClientCount);
		}
		
		public int getMaxClientCount()
		{
			return(mMaxClientCount);
		}
		
		/**
		 * Floors at zero before updating the peak, e.g. adding 1, -1, -1 leaves 1, 0, 0 with a
		 * peak of 1.
		 */
		public void addSessionCount(int count)
		{
			mSessionCount += count;
			
			if(mSessionCount < 0)
				mSessionCount = 0;
			
			if(mSessionCount > mMaxSessionCount)
				mMaxSessionCount = mSessionCount;
		}
		
		public void addClientCount(int count)
		{
			mClientCount += count;
			
			if(mClientCount < 0)
				mClientCount = 0;
			
			if(mClientCount > mMaxClientCount)
				mMaxClientCount = mClientCount;
		}
	}

	/**
	 * One publish span: the publisher's Server connection, the viewers keyed by client id, and
	 * accumulated totals; active until the matching unpublish.
	 */
	class Session
	{
		private Server mServer;
		private Map<String, Client> mClients;
		private double mPublishDuration;
		private long mPublishBytes;
		private double mPlayDuration;
		private long mPlayBytes;
		/**
		 * Kept apart from the id map because several client ids can share one IP.
		 */
		private Set<String> mClientIPs;
		private int mClientCount;
		private int mMaxClientCount;
		private boolean mActive;
	
		public Session(Server server)
		{
			mClients = new HashMap<String, Client>();
			mPublishDuration = 0;
			mPublishBytes = 0;
			mPlayDuration = 0;
			mPlayBytes = 0;
			mClientIPs = new HashSet<String>();
			mClientCount = 0;
			mMaxClientCount = 0;
			
			mServer = server;
			mActive = true;
		}
		
		public Collection<Client> getClients()
		{
			return(mClients.values());
		}
		
		public Client getClient(String id)
		{
			return(mClients.get(id));
		}
		
		public void addClient(Client client)
		{
			mClients.put(client.getId(), client);
			mClientIPs.add(client.getIP());
		}

		public Server getServer()
		{
			return(mServer);
		}

		public long getPlayBytes()
		{
			return(mPlayBytes);
		}
		
		public void addPlayBytes(long bytes)
		{
			mPlayBytes += bytes;
		}

		public double getPlayDuration()
		{
			return(mPlayDuration);
		}

		public void addPlayDuration(double duration)
		{
			mPlayDuration += duration;
		}
		
		public long getPublishBytes()
		{
			return(mPublishBytes);
		}
		
		public void addPublishBytes(long bytes)
		{
			mPublishBytes += bytes;
		}
		
		public double getPublishDuration()
		{
			return(mPublishDuration);
		}

		public void addPublishDuration(double duration)
		{
			mPublishDuration += duration;
		}

		public Set<String> getClientIds()
		{
			// Returns the map's live key view, so later additions show up in it.
			return(mClients.keySet());
		}

		public Set<String> getClientIPs()
		{
			return(mClientIPs);
		}
		
		public int getClientCount()
		{
			return(mClientCount);
		}
		
		public int getMaxClientCount()
		{
			return(mMaxClientCount);
		}
		
		/**
		 * Tracks the peak without clamping, so negative values are kept.
		 */
		public void addClientCount(int c)
		{
			mClientCount += c;
			
			if(mMaxClientCount < mClientCount)
				mMaxClientCount = mClientCount;
		}

		public boolean isActive()
		{
			return(mActive);
		}
		
		public void setActive(boolean active)
		{
			mActive = active;
		}
	}
	
	/**
	 * All sessions of one stream in publish order; totals are recomputed by summing over the
	 * sessions on each call.
	 */
	class StreamAnalysis
	{
		private String mClientName;
		private String mName;
		private Session mCurrentSession = null;
		private List<Session> mSessions = new ArrayList<Session>();

		public StreamAnalysis(String clientName, String name)
		{
			mClientName = clientName;
			mName = name;
		}

		public String getClientName()
		{
			return(mClientName);
		}
		
		public String getName()
		{
			return(mName);
		}

		public Session getCurrentSession()
		{
			return(mCurrentSession);
		}
		
		public void setCurrentSession(Session currentSession)
		{
			mCurrentSession = currentSession;
		}
		
		public List<Session> getSessions()
		{
			return(mSessions);
		}
		
		public double getPublishDuration()
		{
			double publishDuration = 0;
			
			for(Session session : mSessions)
				publishDuration += session.getPublishDuration();
			
			return(publishDuration);
		}

		public double getPlayDuration()
		{
			double playDuration = 0;
			
			for(Session session : mSessions)
				playDuration += session.getPlayDuration();
			
			return(playDuration);
		}
		
		public long getPublishBytes()
		{
			long publishBytes = 0;
			
			for(Session session : mSessions)
				publishBytes += session.getPublishBytes();
			
			return(publishBytes);
		}

		public long getPlayBytes()
		{
			long playBytes = 0;
			
			for(Session session : mSessions)
				playBytes += session.getPlayBytes();
			
			return(playBytes);
		}

		/**
		 * Union across sessions, so an id seen in several sessions counts once.
		 */
		public int getUniqueClientIds()
		{
			Set<String> clientIds = new HashSet<String>();
			
			for(Session session : mSessions)
				clientIds.addAll(session.getClientIds());
			
			return(clientIds.size());
		}

		public int getUniqueClientIPs()
		{
			Set<String> clientIPs = new HashSet<String>();
			
			for(Session session : mSessions)
				clientIPs.addAll(session.getClientIPs());
			
			return(clientIPs.size());
		}
		
		/**
		 * Peak of the per-session peaks, not their sum; 0 when there are no sessions.
		 */
		public int getMaxClientCount()
		{
			int max = 0;
			
			for(Session session : mSessions)
			{
				if(max < session.getMaxClientCount())
					max = session.getMaxClientCount();
			}

			return(max);
		}
	}

	/**
	 * Start fields hold the snapshot taken when a connection begins, totals accumulate the deltas,
	 * and a max publish duration of 0 means no cap.
	 */
	class Connection
	{
		private String mId;
		private String mIP;
		private double mStartDuration;
		private double mTotalDuration;
		private long mStartBytes;
		private long mTotalBytes;
		private double mMaxPublishDuration;
		
		public Connection(String id, String ip)
		{
			mId = id;
			mIP = ip;
			mStartDuration = 0;
			mTotalDuration = 0;
			mStartBytes = 0;
			mTotalBytes = 0;
		}

		public String getId()
		{
			return(mId);
		}
		
		public String getIP()
		{
			return(mIP);
		}
		
		public double getMaxPublishDuration()
		{
			return(mMaxPublishDuration);
		}
		
		public void setMaxPublishDuration(double maxPublishDuration)
		{
			mMaxPublishDuration = maxPublishDuration;
		}

		public long getStartBytes()
		{
			return(mStartBytes);
		}
		
		public double getStartDuration()
		{
			return(mStartDuration);
		}
		
		public void setStartBytes(long startBytes)
		{
			mStartBytes = startBytes;
		}

		public void setStartDuration(double startDuration)
		{
			mStartDuration = startDuration;
		}
		
		public long getTotalBytes()
		{
			return(mTotalBytes);
		}

		public void addTotalBytes(long bytes)
		{
			mTotalBytes += bytes;
		}
		
		public double getTotalDuration()
		{
			return(mTotalDuration);
		}
		
		public void addTotalDuration(double duration)
		{
			mTotalDuration += duration;
		}
	}
	
	/**
	 * Client and Server add nothing to Connection and only mark the viewer and publisher roles.
	 */
	class Client extends Connection
	{
		public Client(String id, String ip)
		{
			super(id, ip);
		}
	}
	
	class Server extends Connection
	{
		public Server(String id, String ip)
		{
			super(id, ip);
		}
	}

	/**
	 * Reads the log path from args[0] and writes the report beside it with ".csv" appended, e.g.
	 * access.log becomes access.log.csv.
	 */
	public static void main(String[] args) throws Exception
	{
		String fileName = args[0];
		
		// Used only to locate the output directory and name; the parser is given the path string.
		File wowzaLogFile = new File(fileName);

		WowzaLogParser parser = new WowzaLogParser(fileName);
		parser.parse();
		WowzaLogAnalyzer analyzer = new WowzaLogAnalyzer(parser);
		analyzer.analyze();
		
		File csvFile = new File(wowzaLogFile.getAbsoluteFile().getParentFile(), wowzaLogFile.getName() + ".csv");
		FileWriter writer = new FileWriter(csvFile);
		writer.write(analyzer.toCSV());
		writer.close();
	}
}
