package manager;

/**
 * Receives the memory samples of the MemoryWatcher.
 */
public interface MemoryWatcherInterface {
	
	// the JVM uses used bytes out of the max bytes it can use
	public void update(long used, long max);
}
