/*
 * Delivers AuctionEvents to each registered listener on a dedicated thread. addEventListenerEx
 * wraps a listener in an EventListenerWorker, records it in a map keyed by listener and in a set
 * of workers, and starts a maximum-priority thread to run the worker. dispatchEventToListeners
 * only appends the event to every worker's queue, so the caller never runs listener code. Each
 * worker polls its queue, takes the whole batch at once and calls the callbacks for whichever of
 * the auction, server and authentication interfaces its listener implements. The set
 * mListenerWorkers is the lock for both collections, and close and removeEventListenerEx stop
 * workers through a flag.
 */
package model.protocol;

import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class ThreadedAuctionInterfaceImpl extends AbstractAuctionInterface {
	
	/**
	 * Maps each listener to its worker so removeEventListenerEx can find the worker to stop;
	 * guarded by the mListenerWorkers lock.
	 */
	private Map mListenersMap = new HashMap();
	/**
	 * Workers that receive every dispatched event; this set is also the monitor held while either
	 * collection is read or changed.
	 */
	private Set mListenerWorkers = new HashSet();

	public ThreadedAuctionInterfaceImpl(String serverName, int port) {
		super(serverName, port);
	}
	
	/**
	 * Stops all workers and forgets all listeners before the superclass close runs. A worker sees
	 * the flag only at its next loop check, so one may still finish its current batch after close
	 * returns.
	 */
	public void close() {
		synchronized(mListenerWorkers) {
			Iterator i = mListenerWorkers.iterator();
			while (i.hasNext()) {
				EventListenerWorker worker = (EventListenerWorker)i.next();
				worker.interrupt();
			}
			mListenersMap.clear();
			mListenerWorkers.clear();
		}
		super.close();
	}


	@Override
	protected void dispatchEventToListeners(AuctionEvent anEvent) {
		// Holding the lock keeps the set from changing mid-iteration; enqueue only appends, so the
		// lock is held briefly and each worker receives events in dispatch order.
		synchronized(mListenerWorkers) {
			Iterator i = mListenerWorkers.iterator();
			while (i.hasNext()) {
				EventListenerWorker worker = (EventListenerWorker)i.next();
				worker.enqueue(anEvent);
			}			
		}
	}


	@Override
	protected boolean removeEventListenerEx(EventListener aListener) {
		synchronized(mListenerWorkers) {
			// Returns true even when the listener had no worker.
			EventListenerWorker worker = (EventListenerWorker)mListenersMap.remove(aListener);
			if (worker != null) {
				worker.interrupt();
				mListenerWorkers.remove(worker);
			}
		}
		return true;
	}

	@Override
	protected boolean addEventListenerEx(EventListener aListener) {
		// Rejects null up front, since HashMap would otherwise accept it as a key.
		if (aListener == null) {
			throw new NullPointerException("listener is null");
		}
		// The worker is registered before its thread starts, so events dispatched in between are
		// queued and handled once the thread runs.
		EventListenerWorker worker = new EventListenerWorker(aListener);
		synchronized(mListenerWorkers) {
			mListenersMap.put(aListener, worker);
			mListenerWorkers.add(worker);
		}
		// create and start the worker
		Thread thread = new Thread(worker);
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
		return true;
	}
	
	/**
	 * Owns one listener's queue and runs the dispatch loop for it. enqueue may be called from any
	 * thread; run swaps the queue out under its lock and calls the listener without holding it.
	 */
	class EventListenerWorker implements Runnable {

		private LinkedList mQueue;
		private EventListener mListener;
		/**
		 * Volatile so a flag set by close or removeEventListenerEx on another thread is seen by
		 * the loop in run.
		 */
		private volatile boolean mInterrupt = false;
		
		public EventListenerWorker(EventListener listener) {
			mQueue = new LinkedList();
			mListener = listener;
		}
		
		public void enqueue(AuctionEvent event) {
			synchronized(mQueue) {
				mQueue.add(event);
			}
		}
		
		/**
		 * Only sets the flag and does not interrupt the thread, so an idle worker stops after its
		 * current sleep of up to 100 ms.
		 */
		public void interrupt() {
			mInterrupt = true;
		}
		
		public void run() {
			EventListener listener;
			AuctionAuthenticationListener aal;
			AuctionServerListener asl;
			AuctionListener al;
			// Checked once per batch or idle sleep; either the flag or the thread's own interrupt
			// status ends the loop.
			while (!mInterrupt && !Thread.currentThread().isInterrupted()) {
				LinkedList queue = null;
				// Swaps in a fresh list so the batch is dispatched without the lock while enqueue
				// keeps appending; with three events queued, run takes all three and the next
				// enqueue goes to the new empty list.
				synchronized(mQueue) {
					if (!mQueue.isEmpty()) {
						queue = mQueue;
						mQueue = new LinkedList();
					}
				}
				if (queue != null) {
					// dispatch events from the queue to listeners
					Iterator i = queue.iterator();
					while (i.hasNext()) {
						AuctionEvent event = (AuctionEvent)i.next();
						try {
							int cmd = event.getCommand();
							// dispatch event depending on the listener type
							listener = mListener;
							if (listener instanceof AuctionAuthenticationListener) {
								aal = (AuctionAuthenticationListener)listener;
								switch(cmd) {
									case 44032:
										aal.clientAuthenticateRequest(event);
										break;
									case 43520:
										aal.amAuthenticateRequest(event);
										break;
									case 43777:
										aal.authenticateFailed(event);
										break;
									default:
										// not for me
								}
							}
							if (listener instanceof AuctionServerListener) {
								asl = (AuctionServerListener)listener;
								switch(cmd) {
									case 47873:
										asl.uploadLeftBids(event);
										break;
									case 51795:
										asl.downloadSalesDataResponse(event);
										break;
									case 43946:
										asl.operationSucceeded(event);
										break;
									case 64511:
										asl.operationFailed(event);
										break;
									case 2817:
										asl.initAuctionOnClient(event);
										break;
									case 2818:
										asl.auctionStopped(event);
										break;
									case 47874:
										asl.updateBidderInfo(event);
										break;
									case 59984:
										asl.updateServerState(event);
										break;
									case 60160:
										asl.uploadLiveBidders(event);
										break;
									case 60178:
										asl.pleaseDisconnect(event);
										break;
									default:
										// not for me
								}
							}
							if (listener instanceof AuctionListener) {
								al = (AuctionListener)listener;
								switch(cmd) {
									case 47745:
										al.biddingSnapshot(event);
										break;
									case 59936:
										al.amDisconnected(event);
										break;
									case 51713:
										al.announceNewLot(event);
										break;
									case 47665:
										al.setBid(event);
										break;
									case 51729:
										al.changeLotStatus(event);
										break;
									case 47729:
										al.liveBidAccepted(event);
										break;
									case 47713:
										al.liveBidRejected(event);
										break;
	                                case 47649:
	                                    al.changeBidIncrement(event);
	                                    break;
	                                case 47617:
	                                    al.changeCurrentBid(event);
	                                    break;
	                                case 47681:
	                                	al.changeCurrentBidFreeSpin(event);
	                                    break;
	                                case 51761:
	                                	al.quantityRequest(event);
	                                    break;
	                                case 51762:
	                                	al.quantityRequestCanceled(event);
	                                    break;
	                                case 51777:
	                                	al.changeLotQuantity(event);
	                                    break;
	                                case 51745:
	                                	al.changeAuctionType(event);
	                                    break;
	                                case 47697:
	                                	al.clearLiveBids(event);
	                                    break;
	                                case 51809:
	                                	al.choiceLotsRequest(event);
	                                    break;
	                                case 51825:
	                                	al.choiceLotsRequestCanceled(event);
	                                    break;
									case 55808:
										al.sendMessage(event);
										break;
									case 59968:
										al.updateBidderStatus(event);
										break;
									case 51841:
										al.lotSold(event);
										break;
									default:
										// not for me
								}
							}
						} catch(Exception e) {
							// A failing callback sets the stop flag, yet the rest of the current
							// batch is still delivered because only the outer loop checks the
							// flag; events queued afterwards are never dispatched.
							System.out.println("caught exception on event: "+event);
							e.printStackTrace();
							interrupt();
						}
					}
					// Gives other threads a turn after a batch before polling again.
					Thread.yield();
				} else {
					// nothing to do
					try {
						// Polls every 100 ms while the queue is empty.
						Thread.sleep(100);
					} catch(InterruptedException ie) {
						// Restores the interrupt status so the loop condition sees it and the
						// worker exits.
						Thread.currentThread().interrupt();
					}
				}
			}			
		}
	}
}
