/*
 * Runs a low-priority background thread that writes queued DAO objects to the database one at a
 * time, in the order they were added. Callers enqueue with add, and every 100 ms the run loop
 * calls doSave, which looks at the head of the queue, borrows a connection from the provider,
 * saves, and only then removes the head. A failing object stays at the head and is retried on
 * every pass. One lock object guards the queue and the saving flag. The user interface is told of
 * a failure once and told to hide it once the queue drains.
 */
package model.fm8;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedList;

import model.util.Debug;

public class FMObjectPool extends Thread {
  private LinkedList pool;
  private Object lock;
  private boolean isSaving;
  private boolean mSavingError;
  private ObjectPoolUserInterface mUserInterface;
  private ObjectPoolConnectionProvider mConnectionProvider;

  public FMObjectPool(ObjectPoolConnectionProvider connectionProvider, ObjectPoolUserInterface userInterface) {
    pool = new LinkedList();
    lock = new Object();
    isSaving = false;
    mSavingError = false;
    mUserInterface = userInterface;
    mConnectionProvider = connectionProvider;
    setPriority(Thread.MIN_PRIORITY);
    // The thread starts inside the constructor, so polling begins as soon as the pool exists.
    start();
  }
  public void run() {
    Debug.enter("FMObjectPool.run()");
    try {
      while(!isInterrupted()) {
        doSave();
        // An interrupt from close during this sleep throws InterruptedException, which ends the
        // loop.
        sleep(100);
      }
    } catch(InterruptedException e) {
    }
    Debug.exit("FMObjectPool.run()");
  }

  public boolean isSaving() {
    synchronized(lock) {
      return isSaving;
    }
  }

  private void setIsSaving(boolean isSaving) {
    synchronized(lock) {
      this.isSaving = isSaving;
    }
  }

  private synchronized void doSave() {
    Connection connection = null;
    FM8ObjectDAO object=null;
    try {
      if(!poolEmpty()) {
        Debug.trace("[FMObjectPool.doSave()]: found object in the pool, saving...");
        object = get();
        // the connection is checked out explicitly and held for the whole save
        connection = mConnectionProvider.provideObjectPoolConnection(); 
        setIsSaving(true);
        object.save(connection, object.getAttributeNames()); // only save the attributes we fetched
        setIsSaving(false);
        // The head is removed only after save returns normally; an exception skips this, so the
        // same object is saved again on the next pass.
        next();
        Debug.trace("[FMObjectPool.doSave()]: saved");
      } else if(mSavingError) {
        if(mUserInterface!=null) {
          mUserInterface.hideObjectPoolError();
        }
        mSavingError=false;
      }
    } catch(Exception e) {
      Debug.error("Error saving object " + object.getTableName() + ", pk = " + object.getPrimaryKey());
      Debug.error(e);
      // The flag keeps repeated failures of the same object from calling showObjectPoolError on
      // every 100 ms pass.
      if(!mSavingError) {
        mSavingError=true;
        if(mUserInterface!=null) {
          mUserInterface.showObjectPoolError();
        }
      }
    } finally {
      if(connection!=null) {
        try {
          // The connection goes back to the provider whether the save succeeded or threw.
          mConnectionProvider.checkInObjectPoolConnection(connection);
        } catch(SQLException sqle) {
          Debug.error("Error checking in Object Pool connection");
          Debug.error(sqle);
        }
      }
    }
  }

  public void close() {
    interrupt();
  }

  public void add(FM8ObjectDAO object) {
    synchronized(lock) {
      pool.addLast(object);
    }
  }

  public boolean poolEmpty() {
    synchronized(lock) {
      return pool.isEmpty();
    }
  }

  private FM8ObjectDAO get() {
    FM8ObjectDAO object = null;
    synchronized(lock) {
      if(!pool.isEmpty()) {
        // Peeks without removing, so a failed save leaves the object queued.
        object = (FM8ObjectDAO)pool.getFirst();
      }
    }
    return(object);
  }

  private void next() {
    synchronized(lock) {
      if(!pool.isEmpty()) {
        pool.removeFirst();
      }
    }
  }
  
}
