/*
 * Routes AuctionEvents by their integer command to five Vectors of listeners, one each for the
 * auction, client, manager, server and authentication interfaces. addEventListenerEx files a
 * listener into every Vector whose interface it implements, and removeEventListenerEx takes it
 * out. dispatchEventToListeners picks a Vector by the command's group and calls the matching
 * callback on each entry in registration order, on the caller's thread. Any command outside the
 * five groups throws a RuntimeException. The object is built either around a given Socket or from
 * a server name and port; both paths create the Vectors in init.
 */
package model.protocol;

import java.io.IOException;
import java.net.Socket;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Vector;

public class AuctionInterfaceImpl extends AbstractAuctionInterface {

	/**
	 * Each of these Vectors holds the listeners of one interface in registration order and stays
	 * null until init runs.
	 */
	Vector aListeners;
	Vector acListeners;
	Vector amListeners;
	Vector asListeners;
	Vector aaListeners;
	
	/**
	 * Calls happen synchronously, so an exception from one listener propagates out and the
	 * listeners after it in the Vector do not receive the event. The outer switch only selects the
	 * Vector and the inner switch selects the method; for example, command 48144 selects
	 * acListeners and calls newAbsenteeBid on each entry.
	 */
	@SuppressWarnings("fallthrough")
    protected void dispatchEventToListeners(AuctionEvent ae) {
		int cmd = ae.getCommand();
		// Declared once because each case group reassigns it to its own Vector's enumeration.
		Enumeration iter;
		switch(cmd) {
			// Only these seventeen commands reach AuctionListener here. Any other command, such as
			// 51841, is either handled by a later group or ends at the default and throws.
			case 47745:
			case 59936:
			case 51713:
			case 47665:
			case 51729:
			case 47729:
			case 47713:
			case 47649:
			case 47617:
			case 47681:
			case 51761:
			case 51762:
			case 51777:
			case 51745:
			case 47697:
			case 55808:
			case 59968:
				iter = aListeners.elements();
				while(iter.hasMoreElements()) {
					AuctionListener al = (AuctionListener)iter.nextElement();
					switch(cmd) {
						case 47745:
							al.biddingSnapshot(ae);
							break;
						case 59936:
							al.amDisconnected(ae);
							break;
						case 51713:
							al.announceNewLot(ae);
							break;
						case 47665:
							al.setBid(ae);
							break;
						case 51729:
							al.changeLotStatus(ae);
							break;
						case 47729:
							al.liveBidAccepted(ae);
							break;
						case 47713:
							al.liveBidRejected(ae);
							break;
                        case 47649:
                            al.changeBidIncrement(ae);
                            break;
                        case 47617:
                            al.changeCurrentBid(ae);
                            break;
                        case 47681:
                            al.changeCurrentBidFreeSpin(ae);
                            break;
                        case 51761:
                            al.quantityRequest(ae);
                            break;
                        case 51762:
                            al.quantityRequestCanceled(ae);
                            break;
                        case 51777:
                            al.changeLotQuantity(ae);
                            break;
                        case 51745:
                            al.changeAuctionType(ae);
                            break;
                        case 47697:
                            al.clearLiveBids(ae);
                            break;
						case 55808:
							al.sendMessage(ae);
							break;
						case 59968:
							al.updateBidderStatus(ae);
							break;
					}
				}
				break;
			// Client group; the labels and the inner cases list the same nine commands, so every
			// command reaching this branch invokes exactly one callback per listener.
			case 60161:
			case 60177:
			case 48128:
			case 48144:
            case 60208:
            case 60224:
			case 48160:
			case 48192:
			case 48176:
				// forward to registered listeners
				iter = acListeners.elements();
				while(iter.hasMoreElements()) {
					AuctionClientListener acl = (AuctionClientListener)iter.nextElement();
					switch(cmd) {
						case 60161:
							acl.clientConnected(ae);
							break;
						case 60177:
							acl.clientDisconnected(ae);
							break;
						case 48128:
							acl.newInternetBid(ae);
							break;
						case 48144:
							acl.newAbsenteeBid(ae);
							break;
						case 48160:
							acl.quantityChosen(ae);
							break;
						case 48192:
							acl.choiceLotsChosen(ae);
							break;
						case 48176:
							acl.cancelAbsenteeBid(ae);
							break;
                        case 60208:
                            acl.showInterest(ae);
                            break;
                        case 60224:
                            acl.lostInterest(ae);
                            break;
					}
				}
				break;
			// Manager group of ten commands. Here 59904 maps to
			// AuctionManagerListener.uploadLiveBidders, while 60160 in the server group maps to
			// the server listener's method of the same name.
			case 59920:
			case 51712:
			case 51793:
			case 51744:
			case 51760:
			case 51776:
			case 51889:
			case 59904:
			case 59952:
			case 47616:
				// forward to registered listeners
				iter = amListeners.elements();
				while(iter.hasMoreElements()) {
					AuctionManagerListener aml = (AuctionManagerListener)iter.nextElement();
					switch(cmd) {
						case 51712:
							aml.uploadAuctionLots(ae);
							break;
						case 51744:
							aml.updateAuctionStatus(ae);
							break;
						case 51760:
							aml.removeAuction(ae);
							break;
						case 51776:
							aml.removeAuctionLots(ae);
							break;
						case 51793:
							aml.uploadSalesData(ae);
							break;
						case 51889:
							aml.uploadInvoices(ae);
							break;
						case 59920:
							aml.downloadLiveBiddersRequest(ae);
							break;
						case 47616:
							aml.downloadLeftBidsRequest(ae);
							break;
						case 59904:
							aml.uploadLiveBidders(ae);
							break;
						case 59952:
							aml.updateFreeSpinStatus(ae);
							break;
					}
				}
				break;
			// Server group of eleven commands. A listener implementing both AuctionServerListener
			// and AuctionManagerListener receives each command only through the Vector of that
			// command's group.
			case 51795:
			case 51891:
			case 47873:
			case 43946:
			case 64511:
			case 2817:
			case 2818:
			case 47874:
			case 59984:
			case 60160:
			case 60178:
				// forward to registered listeners
				iter = asListeners.elements();
				while(iter.hasMoreElements()) {
					AuctionServerListener asl = (AuctionServerListener)iter.nextElement();
					switch(cmd) {
						case 47873:
							asl.uploadLeftBids(ae);
							break;
						case 51795:
							asl.downloadSalesDataResponse(ae);
							break;
						case 51891:
                            asl.downloadInvoicesResponse(ae);
                            break;
						case 43946:
							asl.operationSucceeded(ae);
							break;
						case 64511:
							asl.operationFailed(ae);
							break;
						case 2817:
							asl.initAuctionOnClient(ae);
							break;
						case 2818:
							asl.auctionStopped(ae);
							break;
						case 47874:
							asl.updateBidderInfo(ae);
							break;
						case 59984:
							asl.updateServerState(ae);
							break;
						case 60160:
							asl.uploadLiveBidders(ae);
							break;
						case 60178:
							asl.pleaseDisconnect(ae);
							break;
					}
				}
				break;
			case 44032:
			case 43520:
			case 43777:
				// forward to registered listeners
				iter = aaListeners.elements();
				while(iter.hasMoreElements()) {
					AuctionAuthenticationListener aal = (AuctionAuthenticationListener)iter.nextElement();
					switch(cmd) {
						case 44032:
							aal.clientAuthenticateRequest(ae);
							break;
						case 43520:
							aal.amAuthenticateRequest(ae);
							break;
						case 43777:
							aal.authenticateFailed(ae);
							break;
					}
				}
				break;
			// Reached by any command not in the five groups, with no listener called; the
			// exception propagates to whoever invoked dispatchEventToListeners.
			default:
				throw new RuntimeException("Unknown event received cannot be dispatched.");
		}
	}

    /**
     * An object implementing several interfaces is stored in each matching Vector and receives
     * each of their groups. Returns false only when it implements none of the five. There is no
     * duplicate check, so adding a listener twice means two calls per event.
     */
    protected boolean addEventListenerEx(EventListener aListener) {
		boolean isSupported = false;
		if (aListener instanceof AuctionListener) {
			aListeners.addElement(aListener);
			isSupported = true;
		}
		if (aListener instanceof AuctionClientListener) {
			acListeners.addElement(aListener);
			isSupported = true;
		}
		if (aListener instanceof AuctionManagerListener) {
			amListeners.addElement(aListener);
			isSupported = true;
		}
		if (aListener instanceof AuctionServerListener) {
			asListeners.addElement(aListener);
			isSupported = true;
		}
		if (aListener instanceof AuctionAuthenticationListener) {
			aaListeners.addElement(aListener);
			isSupported = true;
		}
		return isSupported;
	}		

    /**
     * Returns true whenever the listener's type matches, even if it was never added; removeElement
     * drops only the first equal entry.
     */
    protected boolean removeEventListenerEx(EventListener aListener) {
		boolean isSupported = false;
		if (aListener instanceof AuctionListener) {
			aListeners.removeElement(aListener);
			isSupported = true;
		}
		if (aListener instanceof AuctionClientListener) {
			acListeners.removeElement(aListener);
			isSupported = true;
		}
		if (aListener instanceof AuctionManagerListener) {
			amListeners.removeElement(aListener);
			isSupported = true;
		}
		if (aListener instanceof AuctionServerListener) {
			asListeners.removeElement(aListener);
			isSupported = true;
		}
		if (aListener instanceof AuctionAuthenticationListener) {
			aaListeners.removeElement(aListener);
			isSupported = true;
		}
		return isSupported;
	}
	
	/**
	 * Wraps an existing Socket rather than taking a server name and port, using the implicit
	 * no-argument superclass constructor. An IOException from this setup reaches the caller before
	 * init runs.
	 */
	public AuctionInterfaceImpl(Socket aSocket) throws IOException {
		setIndependent(false);
		setSocket(aSocket);
		init();
	}
	
	/**
	 * The address goes to the superclass constructor; the Vectors stay null until init runs right
	 * after it.
	 */
	public AuctionInterfaceImpl(String serverName, int port) {
		super(serverName, port);
		init();
	}
	
	private void init() {
		aListeners  = new Vector();
		aaListeners = new Vector();
		acListeners = new Vector();
		amListeners = new Vector();
		asListeners = new Vector();
	}


}
