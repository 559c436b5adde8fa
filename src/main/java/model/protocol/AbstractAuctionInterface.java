/*
 * Keeps one socket connection to the auction and moves auction events over it in both directions
 * using several threads. The constructor starts a reader thread (this object's run) and a launcher
 * thread. The reader reads an event id and its content, then hands the event to the subclass
 * through dispatchEventToListeners. The launcher sends queued outgoing events and writes pings
 * when idle. open starts a connect thread that retries until a socket is set. An optional monitor
 * thread reports silence on the receiving side. The threads share the sendEnabled and
 * receiveEnabled flags, the events queue and the streams, and they wait on the thread objects'
 * monitors, which the setters notify.
 */
package model.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.Socket;
import java.util.Date;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Random;
import java.util.Vector;

import model.serializable.AuctionMessageInputStream;
import model.serializable.AuctionMessageOutputStream;
import model.util.Debug;

/**
 * This class realizes functionality for sending and receiving auction events
 * (commands and responses received by any AuctionInterface).
 */
public abstract class AbstractAuctionInterface
	implements AuctionInterface, Runnable
{
	/**
	 * Passed to listeners as the internal-error parameter after every failed connection attempt,
	 * so it repeats once per retry.
	 */
	private static final String FAILED_TO_CONNECT =
		"Failed to connect to the Auction. Trying to reconnect ...";

	/**
	 * Milliseconds the monitor waits once silence already exceeds the allowed window, so the
	 * lost-pinging notice repeats about every three seconds.
	 */
	static final long noPingReminderFrequency = 3000;

	/**
	 * Local ids that notifyInterfaceListeners maps to AuctionInterfaceListener callbacks; they are
	 * not written to the socket.
	 */
	static final byte eventConnectionLost = 1;
	static final byte eventConnectionEstablished = 2;
	static final byte eventProtocolBroken = 3;
	static final byte eventInternalError = 4;
	static final byte eventConnecting = 5;
	static final byte eventPingingLost = 6;
	static final byte eventPingingReceived = 7;

	/**
	 * Holds only AuctionInterfaceListener instances; other listener kinds go to
	 * addEventListenerEx.
	 */
	Vector auctionInterfaceListeners;
	
	/**
	 * Outgoing events for the launcher thread; index 0 is sent next and urgent events are inserted
	 * there. An event is removed only after it has been written.
	 */
	Vector eventsQueue;
	/**
	 * Static, so all instances share it; it is filled on the first construction.
	 */
	static AuctionProtocol protocolHelper;

	String serverName;
	String name = "";
	int port;
	/**
	 * When true, an instance that detects a lost connection starts its own reconnect thread; the
	 * server/port constructor sets it.
	 */
	boolean independent;
	boolean sendEnabled;
	boolean receiveEnabled;
	boolean connected;
	/**
	 * Set by close; ends connect retries and the reader loop, and stops lost-connection handling
	 * from clearing the connected flag.
	 */
	boolean closing;

	boolean producePinging;
	boolean monitorPinging;

	/**
	 * Milliseconds the launcher idles before sending a ping; also the base of the monitor's
	 * silence window.
	 */
	long pingingPeriod;
	/**
	 * Written by the reader thread and read by the monitor thread.
	 */
	long lastReceiveActivityTime;

	Thread processNextThread;
	Thread launchThread;
	Thread pingingMonitorThread;

	/**
	 * Lock and wait object of the current monitor thread; a new one is made for each new monitor.
	 */
	Object pmtSynchObject;

	Socket socket;
	InputStream is;
	OutputStream os;
	AuctionMessageInputStream ois;
	AuctionMessageOutputStream oos;

	Date millisFormatter = new Date();

	//------------------------------------------------------------------
	//
	//	 BEGIN: PINGING FUNCTIONALITY
	//
	//------------------------------------------------------------------
	void updateLastReceiveActivityTime()
	{
		if (monitorPinging)
		{
			millisFormatter.setTime(lastReceiveActivityTime);
			lastReceiveActivityTime = System.currentTimeMillis();
		}
	}

	/**
	 * Holds the same lock launchAuctionEventDirect uses while writing, so a ping id cannot land
	 * between an event's id and its content.
	 */
	synchronized void pingSocket() throws IOException
	{
		// event id 0 is a ping
		oos.writeEventId(0);
		oos.flush();
	}

	//------------------------------------------------------------------
	//
	//	 END: PINGING FUNCTIONALITY
	//
	//------------------------------------------------------------------

	//------------------------------------------------------------------
	//
	//	 BEGIN: THREADS
	//
	//------------------------------------------------------------------
	class PingingMonitorThread extends Thread
	{
		Object synchObj;

		public void run()
		{
			Debug.info(name + "PingingMonitor Thread started.");
			long sinceLastActivity = 0;
			// Grace added to pingingPeriod: silence longer than pingingPeriod + 5000 ms counts as
			// lost pinging.
			int timeToMakePing = 5000;
			updateLastReceiveActivityTime();

			while (monitorPinging && (!isInterrupted()))
			{
				synchronized (synchObj)
				{
					try
					{
						long waitTime;
						// Example: with pingingPeriod 10000 and 4000 ms since the last activity,
						// the wait is 15000 - 4000 = 11000, which is when the window would expire.
						// At 16000 ms of silence the window is already exceeded, so the wait drops
						// to 3000.
						waitTime =
							((pingingPeriod + timeToMakePing) < sinceLastActivity)
								? noPingReminderFrequency
								: ((pingingPeriod + timeToMakePing)
									- sinceLastActivity);
						// Checked under the lock that interruptPingingMonitorThread holds while it
						// interrupts and notifies, so a stop request cannot be missed between this
						// check and the wait.
						if ((monitorPinging) && (!isInterrupted()))
							synchObj.wait(waitTime);
					}
					catch (InterruptedException ie)
					{
						// wait clears the interrupt flag; setting it again ends the loop.
						interrupt();
					}
				}
				sinceLastActivity =
					System.currentTimeMillis() - lastReceiveActivityTime;
				// Silence is reported only while receiving is enabled. A wake by notify also
				// reaches this check, with the elapsed time measured fresh.
				if (isReceiveEnabled()
					&& monitorPinging
					&& (sinceLastActivity > (pingingPeriod + timeToMakePing)))
				{
					notifyInterfaceListeners(
						eventPingingLost,
						new Date(lastReceiveActivityTime));
				}
			}
			Debug.info(name + "PingingMonitor Thread interrupted.");
		}

		PingingMonitorThread(Object synchObj)
		{
			this.synchObj = synchObj;
		}
	}

	/**
	 * Retries the connection about once per second until connected or closing. Each attempt
	 * notifies connecting, and a success notifies established.
	 */
	class ConnectThread extends Thread
	{
		public void run()
		{
			int i = 0;
			Debug.info(name + "Connection Thread started");
			while (!isConnected() && (!isClosing()))
			{
				try
				{
					notifyInterfaceListeners(
						eventConnecting,
						getAuctionInterface());
					Socket auctionSocket =
						new Socket(getServerName(), getPort());
					// Streams are opened before connected is set and listeners are told, so a
					// listener reacting to the established notice finds them ready.
					setSocket(auctionSocket);
					setConnected(true);
					notifyInterfaceListeners(
						eventConnectionEstablished,
						getAuctionInterface());
				}
				catch (IOException ex)
				{
					try
					{
						// Pause between attempts. An interrupt is ignored here; only a connection
						// or the closing flag ends the loop.
						Thread.sleep(1000);
					}
					catch (InterruptedException ie)
					{
					}
					Debug.info(name + "Failed to connect to the Auction");
					Debug.error(ex);
					notifyInterfaceListeners(
						eventInternalError,
						FAILED_TO_CONNECT);
				}
			}
			Debug.info(name + "Connection Thread interrupted.");
		}
	}

	public void run()
	{
		// Runs on processNextThread. It parks on that thread's monitor while receiving is
		// disabled; setReceiveEnabled and stopThreads notify it.
		Debug.info(name + "ProcessNext Thread started");
		lastReceiveActivityTime = System.currentTimeMillis();

		while (!processNextThread.isInterrupted()) // main cycle
		{
			try
			{
				synchronized (processNextThread)
				{
					if (!isReceiveEnabled() && !processNextThread.isInterrupted())
					{
						Debug.info(name + "ProcessNext Thread prepares to wait");
						processNextThread.wait();
					}
				}
			}
			catch (InterruptedException ex)
			{
				Debug.info("Process next thread is interrupted while waiting");
				processNextThread.interrupt();
			}
			try
			{
				// readEventId blocks on the socket, so this loop rechecks its flags only between
				// events.
				while ((!isClosing())
					&& (isReceiveEnabled())
					&& (!processNextThread.isInterrupted()))
				{
					processNextAuctionEvent();
				}
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
				boolean bMyReconnect = false;
				// The reader and the launcher can both fail on the same broken socket. Checking
				// and disabling under the interface lock lets only the first one report the loss
				// and reconnect. If the launcher disabled first, isEnabled is false here and
				// bMyReconnect stays false.
				synchronized (getAuctionInterface())
				{
					if (isEnabled())
					{
						setEnabled(false);
						if (!isClosing())
						{
							setConnected(false);
							bMyReconnect = true;
						}
					}
				}
				if (bMyReconnect)
				{
					notifyInterfaceListeners(
						eventConnectionLost,
						getAuctionInterface());
					if (isIndependant())
						connect();
				}
			}
			catch (AuctionProtocolException ex)
			{
				// After a protocol error the outer loop keeps reading at the next id.
				ex.printStackTrace();
				notifyInterfaceListeners(eventProtocolBroken, ex.getMessage());
			}
			catch (Exception ex)
			{
				// Other failures, including ClassNotFoundException from readContent, disable both
				// directions, so the reader then parks in its wait.
				Debug.error(ex);
				Debug.info("Reason: " + ex.getMessage());
				setEnabled(false);
				notifyInterfaceListeners(eventInternalError, ex.getMessage());
			}
		}
		Debug.info(name + "ProcessNext Thread interrupted ");
	}

	//-- Sub-routines ------------------------------------------------
	protected abstract void dispatchEventToListeners(AuctionEvent anEvent);

	Random sleepRandom = null;

	/**
	 * Reads one event from the stream: an id, then the content unless the id is the ping id 0.
	 */
	protected void processNextAuctionEvent()
		throws IOException, ClassNotFoundException, AuctionProtocolException
	{
		int cmd;
		// event id 0 is a ping
		if ((cmd = ois.readEventId()) == 0)
		{
			// A ping updates the activity time and notifies listeners only while monitoring.
			if (monitorPinging)
			{
				updateLastReceiveActivityTime();
				notifyInterfaceListeners(
					eventPingingReceived,
					new Date(lastReceiveActivityTime));
			}
		}
		else
		{
			// this frequent command is not traced
			if (cmd != 2817)
			{
				Debug.trace("event received - "+AuctionProtocolHelper.getInstance().getCommandDescription(cmd));
			}
			// Validation happens before the content is read, so an unknown id throws with its
			// content still unread in the stream.
			verifyCommand(cmd);
			updateLastReceiveActivityTime();
			System.currentTimeMillis();
			AuctionEvent ae =
				new AuctionEvent(
					cmd,
					(Serializable) ois.readContent());
			System.currentTimeMillis();

			try
			{
				// Dispatch runs on the reader thread. Any Throwable is logged here, so a failing
				// listener does not reach run's handlers or disable the interface.
				dispatchEventToListeners(ae);
			}
			catch (Throwable t)
			{
				Debug.error("AuctionInterface: Exception during dispatching event "+ae+" to listeners.");
				Debug.error( t );
			}
		}
	}
	/**
	 * Used on both the receive and send paths; it throws AuctionProtocolException for ids the
	 * shared helper rejects.
	 */
	private void verifyCommand(int cmd) throws AuctionProtocolException
	{
		if (!protocolHelper.isCommandValid(cmd))
		{
			String errorMsg =
				"Unknown command received. Command = "
					+ protocolHelper. getCommandDescription(cmd)
					+ "Protocol is broken. Unable to launch event.";
			throw new AuctionProtocolException(errorMsg);
		}
	}

	/**
	 * Priority 1 queues at the front, 2 at the back; any other value drops the event with no
	 * error.
	 */
	public final void launchAuctionEvent(AuctionEvent anEvent, byte priority)
	{
		switch (priority)
		{
			case 1 :
				launchAuctionEventUrgent(anEvent);
				break;

			case 2 :
				launchAuctionEvent(anEvent);
				break;

			default :
		}

	}

	/**
	 * Vector methods are synchronized, so any thread may enqueue. The notify wakes the launcher
	 * from its idle wait.
	 */
	public final void launchAuctionEvent(AuctionEvent anEvent)
	{
		eventsQueue.addElement(anEvent);
		synchronized (launchThread)
		{
			launchThread.notify();

		}
	}

	private void launchAuctionEventUrgent(AuctionEvent anEvent)
	{
		// Front insertion runs while the launcher may be sending the old head; see the removal by
		// reference below.
		eventsQueue.insertElementAt(anEvent, 0);
		synchronized (launchThread)
		{
			launchThread.notify();
		}
	}

	long count = 0;

	/**
	 * Writes on the caller's thread and bypasses the queue. An invalid command throws before
	 * anything is written.
	 */
	public void launchAuctionEventDirect(AuctionEvent anEvent)
		throws IOException, AuctionProtocolException
	{
		int cmd = anEvent.getCommand();
		verifyCommand(cmd);
		synchronized (this) // synchronization with the pinging thread
		{
			oos.writeEventId(cmd);
			oos.writeContent(anEvent.getSource());
			oos.flush();
		}
		// frequent commands are not logged
		if (cmd != 2817
			&& cmd != 60208
			&& cmd != 60224
		)
			Debug.info(
				name
					+ "Event launched: "
					+ protocolHelper.getCommandDescription(cmd));
	}

	class EventLauncherThread extends Thread
	{
		public void run()
		{
			Debug.info(name + "Launcher Thread started");
			while (!isInterrupted())
			{
				try
				{
					synchronized (launchThread)
					{
						// Idles while there is nothing to send or sending is disabled.
						if ((eventsQueue.size() == 0 || !isSendEnabled())
							&& (!isInterrupted()))
						{
							// wait for a piece of application work to do
							long beginTime = System.currentTimeMillis();
							try
							{
								launchThread.wait(pingingPeriod);
							}
							catch (InterruptedException ie)
							{
								interrupt();
							}
							// A ping is sent only if the full period passed, meaning the wait
							// timed out rather than being woken for work. With a period of 10000,
							// a notify after 2000 sends no ping.
							if ((isSendEnabled())
								&& (producePinging)
								&& ((System.currentTimeMillis() - beginTime)
									>= pingingPeriod))
							{
								pingSocket();
							}
						}
					}
					// Stops draining as soon as sending is disabled and leaves the rest queued.
					while ((isSendEnabled()) && eventsQueue.size() > 0)
					{
						AuctionEvent headEvent = (AuctionEvent) eventsQueue.elementAt(0);
						launchAuctionEventDirect(headEvent);
						// Removal is by reference, not index 0, so an urgent event inserted at the
						// front during the write is not removed by mistake.
						eventsQueue.removeElement(headEvent);
					}
				}
				catch (AuctionProtocolException ex)
				{
					ex.printStackTrace();
					notifyInterfaceListeners(
						eventProtocolBroken,
						ex.getMessage());
				}
				catch (IOException ex)
				{
					Debug.error(ex);
					boolean bMyReconnect = false;
					synchronized (getAuctionInterface())
					{
						if (isEnabled())
						{
							setEnabled(false);
							if (!isClosing())
							{
								setConnected(false);
								bMyReconnect = true;
							}
						}
					}
					if (bMyReconnect)
					{
						Debug.info(name+"launchThread: my reconnect!");
						notifyInterfaceListeners(
							eventConnectionLost,
							getAuctionInterface());
						if (isIndependant())
							connect();
					}
				}
                catch (RuntimeException ex)
                {
                    Debug.error("DANGER!");
                    Debug.error( ex );
                }
                catch (Exception ex)
                {
                    Debug.error("DANGER!!!");
                    Debug.error( ex );
                }
				// close waits on this lock for the queue to drain. It is woken when the queue is
				// empty or sending is off, since in both cases no further flushing will happen.
				synchronized (getAuctionInterface())
				{
					if ((isSendEnabled() && eventsQueue.size() == 0)
						|| (!isSendEnabled()))
						getAuctionInterface().notify();
				}
			}
			Debug.info(name + "Launcher Thread interrupted ");
		}

	}

	//------------------------------------------------------------------
	//
	//	 END: THREADS
	//
	//------------------------------------------------------------------

	//------------------------------------------------------------------
	//
	//	 BEGIN: EVENT LISTENERS FUNCTIONALITY
	//
	//------------------------------------------------------------------
	public final void addEventListener(EventListener aListener)
	{
		// A listener accepted by this class, by the subclass or by both is kept. It is rejected
		// only if neither accepts it.
		boolean isSupported = false;
		if (aListener instanceof AuctionInterfaceListener)
		{
			auctionInterfaceListeners.addElement(aListener);
			isSupported = true;
		}
		if (addEventListenerEx(aListener))
			isSupported = true;
		if (!isSupported)
			throw new RuntimeException(
				"EventListener "
					+ aListener.getClass().getName()
					+ " is not supported by Auction Interface.");
	}

	public final void removeEventListener(EventListener aListener)
	{
		boolean isSupported = false;
		if (aListener instanceof AuctionInterfaceListener)
		{
			auctionInterfaceListeners.removeElement(aListener);
			isSupported = true;
		}
		if (removeEventListenerEx(aListener))
			isSupported = true;
		if (!isSupported)
			throw new RuntimeException(
				"EventListener "
					+ aListener.getClass().getName()
					+ " is not supported by Auction Interface.");
	}

	protected abstract boolean removeEventListenerEx(EventListener aListener);

	protected abstract boolean addEventListenerEx(EventListener aListener);

	/**
	 * Callbacks run synchronously on whichever thread raised the event, so a slow listener delays
	 * that thread.
	 */
	private void notifyInterfaceListeners(byte eventId, Object param)
	{
		Enumeration iter = auctionInterfaceListeners.elements();
		while (iter.hasMoreElements())
		{
			AuctionInterfaceListener ail =
				((AuctionInterfaceListener) iter.nextElement());
			switch (eventId)
			{
				case eventConnectionLost :
					ail.connectionLost(param);
					break;
				case eventConnectionEstablished :
					ail.connectionEstablished(param);
					break;
				case eventProtocolBroken :
					ail.protocolBroken(param);
					break;
				case eventInternalError :
					ail.internalError(param);
					break;
				case eventConnecting :
					ail.connecting(param);
					break;
				case eventPingingLost :
					ail.noMorePingingDetected(param);
					break;
				case eventPingingReceived :
					ail.pingingReceived(param);
					break;
				default :
					;
			}
		}

	}
	//------------------------------------------------------------------
	//
	//	 END: EVENT LISTENERS FUNCTIONALITY
	//
	//------------------------------------------------------------------

	//------------------------------------------------------------------
	//
	//	 BEGIN: PROPERTY FUNCTIONALITY
	//
	//------------------------------------------------------------------
	//-- Internal properties ------------------------------------------
	private boolean isClosing()
	{
		return closing;
	}
	private boolean isConnected()
	{
		return connected;
	}
	/**
	 * The returned object serves as the lock for close, queue-drain notification and
	 * lost-connection handling.
	 */
	AuctionInterface getAuctionInterface()
	{
		return this;
	}

	//-- status -------------------------------------------------------
	private boolean isEnabled()
	{
		return (isSendEnabled() && isReceiveEnabled());
	}
	private boolean isSendEnabled()
	{
		return this.sendEnabled;
	}
	private boolean isReceiveEnabled()
	{
		return this.receiveEnabled;
	}
	private boolean isIndependant()
	{
		return this.independent;
	}

	//-- parameters ---------------------------------------------------
	private String getServerName()
	{
		return this.serverName;
	}
	private int getPort()
	{
		return this.port;
	}
	public Socket getSocket()
	{
		return socket;
	}
	//------------------------------------------------------------------

	// setters
	public void setName(String aName)
	{
		this.name = aName;
	}
	void setClosing(boolean value)
	{
		this.closing = value;
	}
	protected void setServerName(String value)
	{
		this.serverName = value;
	}
	protected void setPort(int value)
	{
		this.port = value;
	}
	void setConnected(boolean value)
	{
		this.connected = value;
	}
	public void setIndependent(boolean value)
	{
		this.independent = value;
	}
	/**
	 * Disabling both sides is how lost-connection handling idles both threads.
	 */
	public void setEnabled(boolean isEnabled)
	{
		setSendEnabled(isEnabled);
		setReceiveEnabled(isEnabled);
	}
	public void setSendEnabled(boolean isEnabled)
	{
		this.sendEnabled = isEnabled;
		// Requires startThreads to have run, which the constructor ensures.
		synchronized (launchThread)
		{
			launchThread.notify();
		}
	}
	public void setReceiveEnabled(boolean isEnabled)
	{
		this.receiveEnabled = isEnabled;
		synchronized (processNextThread)
		{
			processNextThread.notify();
		}
	}
	public void setProducePinging(boolean value)
	{
		producePinging = value;
	}
	public void setPingingPeriod(long millis)
	{
		pingingPeriod = millis;
	}
	public void setMonitorPinging(boolean value)
	{
		monitorPinging = value;
		checkPingingMonitorThreadCondition();
	}
	/**
	 * Turning monitoring on replaces any running monitor with a new thread and lock; turning it
	 * off stops the current one.
	 */
	void checkPingingMonitorThreadCondition()
	{
		if (monitorPinging)
		{
			if ((pingingMonitorThread != null) && (pmtSynchObject != null))
				interruptPingingMonitorThread();
			pmtSynchObject = new Object();
			pingingMonitorThread = new PingingMonitorThread(pmtSynchObject);
			pingingMonitorThread.start();
		}
		else
		{
			if ((pingingMonitorThread != null) && (pmtSynchObject != null))
			{
				interruptPingingMonitorThread();
				pingingMonitorThread = null;
			}
		}
	}

	void interruptPingingMonitorThread()
	{
		synchronized (pmtSynchObject)
		{
			pingingMonitorThread.interrupt();
			pmtSynchObject.notify();
		}
	}

	void setSocket(Socket aSocket) throws IOException
	{
		socket = aSocket;
		// A zero timeout means reads block indefinitely; silence is detected only by the pinging
		// monitor.
		socket.setSoTimeout(0);
		socket.setSoLinger(false, 0);
		socket.setReuseAddress(true);
		is = socket.getInputStream();
		os = socket.getOutputStream();
		oos = new AuctionMessageOutputStream(os);
		// The output side is created and flushed before the input side, which is built with a
		// reference to it.
		oos.flush();
		ois = new AuctionMessageInputStream(is, oos);
		Debug.info(name + "All streams opened.");
	}

	//------------------------------------------------------------------
	//
	//	 END: PROPERTY FUNCTIONALITY
	//
	//------------------------------------------------------------------

	//-- internal methods ---------------------------------------------
	private void connect()
	{
		Thread connectThread = new ConnectThread();
		connectThread.start();
	}

	/**
	 * Passing this as the Runnable makes this class's run the reader loop.
	 */
	private void startThreads()
	{
		Debug.enter(name + "startThreads()");

		// start application thread
		processNextThread = new Thread(this);
		processNextThread.start();

		// start launching thread
		launchThread = new EventLauncherThread();
		launchThread.start();
	}

	private void stopThreads()
	{
		Debug.enter(name + "stopThreads()");
		// Interrupt plus notify under each thread's own monitor wakes a thread parked in wait. A
		// thread blocked in a socket read is not woken by an interrupt; close handles that by
		// closing the socket afterwards.
		synchronized (processNextThread)
		{
			processNextThread.interrupt();
			processNextThread.notify();
		}
		synchronized (launchThread)
		{
			launchThread.interrupt();
			launchThread.notify();
		}
		setMonitorPinging(false);
	}

	/**
	 * The threads start at construction and stay idle until sending or receiving is enabled.
	 */
	private void init()
	{
		auctionInterfaceListeners = new Vector();
		eventsQueue = new Vector();
		if (protocolHelper == null)
			protocolHelper = AuctionProtocolHelper.getInstance();
		startThreads();
	}

	protected AbstractAuctionInterface()
	{
		init();
	}

	AbstractAuctionInterface(String serverName, int port)
	{
		// this() runs first so the threads and the queue exist before the setters.
		this();
		setIndependent(true);
		setServerName(serverName);
		setPort(port);
	}

	/**
	 * Adopts another interface's socket and streams, then detaches it: its threads stop and the
	 * socket stays open. Flags are not copied.
	 */
	public void takeBaton(AuctionInterface anInterface)
	{
		Debug.enter(name + "takeBaton()");
		if (anInterface instanceof AbstractAuctionInterface)
		{
			AbstractAuctionInterface aii =
				(AbstractAuctionInterface) anInterface;
			socket = aii.socket;
			is = aii.is;
			os = aii.os;
			ois = aii.ois;
			oos = aii.oos;
			aii.detach();
		}
	}

	//-- interface methods --------------------------------------------
	public void open()
	{
		connect();
	}

	/**
	 * Each resource is closed only if non-null and then set to null, so repeated calls do nothing
	 * further. Close errors are only logged.
	 */
	public void closeSocket()
	{
		if (oos != null)
		{
			try
			{
				oos.close();
			}
			catch (IOException ex)
			{
				Debug.error(ex);
			}
			oos = null;
		}
		if (ois != null)
		{
			try
			{
				ois.close();
			}
			catch (IOException ex)
			{
				Debug.error(ex);
			}
			ois = null;
		}
		if (socket != null)
		{
			try
			{
				socket.close();
			}
			catch (IOException ex)
			{
				Debug.error(ex);
			}
			socket = null;
		}
	}

	/**
	 * Drops the references without closing them; the socket lives on with whoever took it.
	 */
	public void detach()
	{
		stopThreads();
		socket = null;
		is = null;
		os = null;
		ois = null;
		oos = null;
	}

	public void close()
	{
		// Setting closing first stops reconnects. The wait then gives the launcher up to 10 s to
		// drain the queue before the threads stop.
		setClosing(true);
		synchronized (getAuctionInterface()) // for waiting for event launch flush!
		{
			if (isSendEnabled() && eventsQueue.size() > 0)
			{
				try
				{
					getAuctionInterface().wait(10000L);
				}
				catch (InterruptedException ie)
				{
				}
			}
		}
		stopThreads();
		closeSocket();
		Debug.info(name + "AuctionInterface is closed");
	}
	
	public int getVersion()
	{
		// Returns -1 when no output stream is open.
		return oos != null ? oos.getVersion() : -1;
	}
}
