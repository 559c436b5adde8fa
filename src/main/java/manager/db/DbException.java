package manager.db;

/**
 * Thrown to indicate a database error.
 *
 */
public class DbException extends RuntimeException {

    /**
     * Constructs a DbException without a detail message.
     */
    public DbException() {
	super("Unknown database error occured");
    }

    /**
     * Constructs an DbException with the specified detail message.
     * @param msg the detail message.
     */
    public DbException(String msg) {
	super(msg);
    }

    /**
     * Constructs an DbException with the specified detail message.
     * @param msg the detail message.
     */
    public DbException(String msg, Exception e) {
	// The cause is kept only as text after a line break, e.g. "Lookup failed\nOriginal exception:
	// timeout".
	super(msg + "\nOriginal exception: " + e.getMessage());
    }
}
