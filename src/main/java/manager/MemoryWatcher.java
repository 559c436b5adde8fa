package manager;

/**
 * A daemon thread that samples the JVM's memory every few seconds and hands it to its interface
 * (the MemoryWatcherPanel of the main window).
 */
public class MemoryWatcher extends Thread {
	
	// =============================================================================
	//	DECLARATIONS
	// =============================================================================
	
	private static final long INTERVAL = 2000;
	
	private static MemoryWatcher instance = null;
	
	private MemoryWatcherInterface mInterface = null;
	
	// =============================================================================
	//	CREATION / DESTRUCTION / INIT
	// =============================================================================
	
	private MemoryWatcher() {
		super("MemoryWatcher");
		setDaemon(true);
	}
	
	public static synchronized MemoryWatcher getInstance() {
		if (instance == null)
			instance = new MemoryWatcher();
		
		return(instance);
	}
	
	// starts the watcher once; later calls do nothing
	public static synchronized void startIntstance() {
		if (getInstance().getState() == Thread.State.NEW)
			getInstance().start();
	}
	
	// =============================================================================
	//	PUBLIC METHODS
	// =============================================================================
	
	public synchronized void setInterface(MemoryWatcherInterface memoryWatcherInterface) {
		mInterface = memoryWatcherInterface;
	}
	
	public void run() {
		while (true) {
			Runtime runtime = Runtime.getRuntime();
			long used = runtime.totalMemory() - runtime.freeMemory();
			MemoryWatcherInterface memoryWatcherInterface;
			synchronized (this) {
				memoryWatcherInterface = mInterface;
			}
			if (memoryWatcherInterface != null)
				memoryWatcherInterface.update(used, runtime.maxMemory());
			try {
				Thread.sleep(INTERVAL);
			}
			catch (InterruptedException e) {
				return;
			}
		}
	}
}
