/*
 * Builds the messaging panel: a text box and history list, quick-send buttons read from saved
 * options, a send to one selected bidder, and a countdown timer. The constructor's four steps feed
 * each other, because both the layout and the listener setup walk the button list that loading the
 * messages fills. Every send goes through the AuctionManagerAdapter singleton, and a null
 * recipient broadcasts. The countdown runs on a java.util.Timer thread and posts its UI changes to
 * the Swing event thread. mTimer is shared by both threads, and null means no countdown is active.
 */
package manager.widgets;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import manager.AuctionManagerAdapter;
import manager.ManagerBidder;
import manager.Options;
import manager.UI.BorderFactory;
import manager.UI.GridBagWrapper;

import model.util.Debug;

/**
 * Panel used for messaging to the bidding terminals.
 */
public class MessagesPanel extends JComponent 
{
	/** Input box for the message to send. */
	private JTextField messageTxf = null;
	/** List of past messages. */
	private MessagesList messagesLst = null;
	/** Button to send a message to all users. */
	private JButton sendBtn = null;
	/** Button to send a message to the selected bidder. */
	private JButton sendToBtn = null;
	/** Text field showing the user name the message will be sent to. */
	private JTextField toTxf = null;
	/** Bidder the message will be sent to. */
	private ManagerBidder to = null;
	/** Number of seconds to show in the timer. */
	private JTextField secondsTxf = null;
	/** Button to start the timer. */
	private JButton startTimerBtn = null;
	/** Button to cancel the timer. */
	private JButton cancelTimerBtn = null;
	/** Message list selection listener. */
	private ListSelectionListener listSelectionListener;
	/** Send button listener. */
	private ActionListener sendBtnListener;
	/** Bidder list selection listener. */
	private ListSelectionListener bidderListSelectionListener;
	
	private List<MessageButton> buttons = new ArrayList<MessageButton>();
	private ActionListener buttonsListener;
	
	private Timer mTimer;
	
	/**
	 * Creates a panel for messaging to the bidding terminals.
	 */
	public MessagesPanel()
	{
		// createComponents must run first because initMessages adds entries to messagesLst.
		// initMessages must run before performLayout and installListeners, since both iterate the
		// buttons it creates.
		createComponents();
		initMessages();
		performLayout();
		installListeners();
	}

	/**
	 * Create UI components.
	 */
	private void createComponents()
	{
		messageTxf = new JTextField();
		messagesLst = new MessagesList();
		sendBtn = new NoticeableJButton("Send To All");
		sendToBtn = new NoticeableJButton("Send To");
		toTxf = new JTextField(10);
		toTxf.setEnabled(false);
		secondsTxf = new JTextField(4);
		secondsTxf.setHorizontalAlignment(SwingConstants.CENTER);
		startTimerBtn = new NoticeableJButton(" Start Timer ");
		cancelTimerBtn = new NoticeableJButton(" Cancel Timer ");
		cancelTimerBtn.setVisible(false);
		cancelTimerBtn.setForeground(Color.red);
		cancelTimerBtn.setFont(cancelTimerBtn.getFont().deriveFont(Font.BOLD));
	}
	
	/**
	 * Perform a GridBagLayout on the components.
	 */
	private void performLayout()
	{
		GridBagWrapper layout = new GridBagWrapper();
		setLayout(layout.getLayout());
		
		// The quick-button row is added only when the saved messages held at least one
		// "label|message" entry. It spans the full width above the text box.
		if(!buttons.isEmpty()) {
			JPanel panel = new JPanel();
			GridBagWrapper buttonLayout = new GridBagWrapper();
			panel.setLayout(new FlowLayout(FlowLayout.LEFT));
			buttonLayout.setLeftAnchor();
			
			for (MessageButton button : buttons) {
				panel.add(button);
			}
			
			layout.setInsets(0, 0, 0, 0);
			layout.setHorizontalFill();
			layout.setWeight(1,0);
			layout.setGridRemainder();
			layout.add(this, panel);
		}

		// This starts a new row where the text box stretches horizontally and the Send To All
		// button ends the row.
		layout.resetGrid();
		layout.setInsets(0, 5, 0, 5);
		layout.setHorizontalFill();
		layout.setWeight(1,0);
		layout.add(this, messageTxf);
		
		layout.setInsets(0, 5, 5, 5);
		layout.resetFill();
		layout.setWeight(0,0);
		layout.setGridRemainder();
		layout.setCenterAnchor();
		layout.add(this, sendBtn);
		
		layout.setInsets(0, 5, 5, 5);
		layout.setGrid(1, 2);
		layout.setBothFill();
		// The history list gets the only vertical and horizontal weight here, so it takes up the
		// extra space when the panel is resized.
		layout.setWeight(1, 1);
		JScrollPane scrollPane = new JScrollPane(messagesLst);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		layout.add(this, scrollPane);

		layout.resetGrid();
		layout.setWeight(0, 1);
		layout.resetFill();
		layout.setLowerAnchor();
		layout.add(this, sendToBtn);

		layout.setGridRemainder();
		layout.setWeight(0, 1);
		layout.resetFill();
		layout.setLowerAnchor();
		layout.add(this, startTimerBtn);

		layout.setWeight(0, 1);
		layout.resetFill();
		layout.setLowerAnchor();
		layout.add(this, cancelTimerBtn);
		
		layout.resetGrid();
		layout.setWeight(0, 0);
		layout.setHorizontalFill();
		layout.add(this, toTxf);
		
		layout.setGridRemainder();
		layout.setWeight(0, 0);
		layout.setHorizontalFill();
		layout.add(this, secondsTxf);
		
		setBorder(BorderFactory.createPanelTitledBorder(" Messages "));
	}

	/**
	 * Installs all necessary listeners to the components.
	 */
	private void installListeners()
	{
		listSelectionListener = new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Selecting a history entry copies it into the text box so it can be edited or
				// sent again. Null and empty entries are ignored.
				String message = (String) messagesLst.getSelectedValue();
				if (message != null)
				{
					if (!message.equals(""))
					{
						messageTxf.setText(message);
					}
				}
			}
		};
		messagesLst.addListSelectionListener(listSelectionListener);

		sendBtnListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					String message = messageTxf.getText();
					if (message != null)
					{
						if (!message.equals(""))
						{
							// The text is added to history before sending, so it stays listed even
							// if the send throws, or if Send To is pressed with no bidder selected
							// and nothing is sent.
							messagesLst.add(message);
							
							// One listener serves both buttons, and the event source tells them
							// apart. Send To All passes a null recipient, while Send To uses the
							// bidder currently held in to.
							if(e.getSource() == sendBtn) {
								AuctionManagerAdapter.getInstance().sendMessage(message, null);
							}
							else if(to != null) {
								AuctionManagerAdapter.getInstance().sendMessage(message, to);
							}
						}
					}
				}
				catch (Exception ex)
				{
					Debug.error("Error sending message");
					Debug.error(ex);
				}
			}
		};
		sendBtn.addActionListener(sendBtnListener);
		sendToBtn.addActionListener(sendBtnListener);
		
		
		startTimerBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try
				{
					String message = messageTxf.getText();
					if (message != null)
					{
						if (!message.equals(""))
						{
							// A blank or unparsable entry yields 0, so nothing starts. The adapter
							// is told first, and the local countdown begins only if that call does
							// not throw.
							int seconds = parseTimerSeconds(secondsTxf.getText());
							if(seconds > 0) {
								AuctionManagerAdapter.getInstance().startTimer(message, seconds);
								startTimer(seconds);
							}
						}
					}
				}
				catch (Exception ex)
				{
					Debug.error("Error starting timer");
					Debug.error(ex);
				}
			}
		});
		
		cancelTimerBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try
				{
					// The remote cancel runs first. If it throws, the local reset below is skipped
					// and the countdown keeps running.
					AuctionManagerAdapter.getInstance().cancelTimer();
					cancelTimer();
				}
				catch (Exception ex)
				{
					Debug.error("Error cancelling timer");
					Debug.error(ex);
				}
			}
		});
		
		buttonsListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Quick buttons broadcast their stored text directly, bypassing the text box and
				// the history list.
				AuctionManagerAdapter.getInstance().sendMessage(((MessageButton) e.getSource()).message, null);
			}
		};
		
		for (MessageButton button : buttons) {
			button.addActionListener(buttonsListener);
		}
	}

	/**
	 * Remove listeners from all necessary components.
	 */
	private void removeListeners()
	{
		messagesLst.removeListSelectionListener(listSelectionListener);
		sendBtn.removeActionListener(sendBtnListener);
		sendToBtn.removeActionListener(sendBtnListener);
		
		for (MessageButton button : buttons) {
			button.removeActionListener(buttonsListener);
		}
	}

	private void initMessages()
	{
		List<String> items = Options.getInstance().loadMessages();
		for(String message : items)
		{
			// Null entries become empty and are skipped. For "Last call|Going once", the button
			// label is "Last call" and the sent text is "Going once". With a limit of -1, "Label|"
			// gives an empty message, and any parts after the second are dropped.
			message = message != null ? message.trim() : "";
			if(!"".equals(message))
			{
				if(message.indexOf("|") != -1)
				{
					String[] parts = message.split("\\|", -1);
					buttons.add(new MessageButton(parts[0], parts[1]));
				}
				else
				{
					messagesLst.add(message);
				}
			}
		}
	}
	
	public void close()
	{
		removeListeners();
	}
	
	public void installBidderListSelectionListener(BiddersPanel panel)
	{
		bidderListSelectionListener = new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Intermediate adjusting events are ignored. A cleared selection resets the
				// recipient to null and empties the name field. The cast assumes the list holds
				// BiddersList.BiddersListEntry values.
				if (!e.getValueIsAdjusting())
				{
					JList list = (JList) e.getSource();
					ManagerBidder bidder = (list.getSelectedValue() != null) ? ((BiddersList.BiddersListEntry) list
						.getSelectedValue()).bidder
						: null;
					if (bidder != null)
					{
						to = bidder;
						toTxf.setText(bidder.getUsername());
					}
					else
					{
						to = null;
						toTxf.setText("");
					}
				}
			}
		};
		panel.addBidderListSelectionListener(bidderListSelectionListener);
	}
	
	private void startTimer(int seconds) {
		secondsTxf.setEnabled(false);
		startTimerBtn.setVisible(false);
		cancelTimerBtn.setVisible(true);
		
		// A fresh Timer is made on each start. A delay of 0 shows the full time at once, then the
		// task ticks every 1000 ms on the timer thread.
		mTimer = new Timer();
		mTimer.schedule(new Countdown(seconds), 0, 1000);
	}
	
	private void cancelTimer() {
		// The UI reset is posted to the event thread because Countdown calls this method from the
		// timer thread. Setting mTimer to null makes ticks that are already queued skip their
		// update, so they don't overwrite the cleared field.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				secondsTxf.setText("");
				secondsTxf.setEnabled(true);
				startTimerBtn.setVisible(true);
				cancelTimerBtn.setVisible(false);
			}
		});
		
		if(mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	class Countdown extends TimerTask {
		
		int mSeconds;
		
		public Countdown(int seconds) {
			mSeconds = seconds;
		}
		
		@Override
		public void run() {
		
			// Trace for mSeconds=3725: hours 1, minutes (3725-3600)/60=1, seconds 5, giving "1 h
			// 01 m 05 s". 65 gives "1 m 05 s", and 7 gives "7 s", since padding applies only when
			// a larger unit is shown.
			int hours = mSeconds / 60 / 60;
			int minutes = (mSeconds - (hours * 60 * 60)) / 60;
			int seconds = mSeconds % 60;
			final String timeText = (hours > 0 ? hours + " h " : "") + 
					((hours <= 0 && minutes <= 0) ? "" : (hours > 0 && minutes < 10 ? "0" : "") + minutes + " m ") +
					((hours <= 0 && minutes <= 0 || seconds >= 10) ? "" : "0") + seconds + " s";
			
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if(mTimer != null) {
						secondsTxf.setText(timeText);
					}
				}
			});
			
			// Zero is displayed too. Starting at 3, the ticks show 3, 2, 1, 0, and then -1
			// triggers cancelTimer from inside the timer's own task.
			mSeconds--;
			if(mSeconds < 0) {
				cancelTimer();
			}
		}
	}
	
	private int parseTimerSeconds(String text) {
		int seconds = 0;
		
		if(text != null && !text.trim().equals("")) {
			// The text is split on a colon or a single space. The last part is seconds, the one
			// before it minutes, and the one before that hours. For example, "1:02:03" gives
			// 3+120+3600=3723, and "90" gives 90. On a bad part the running sum is kept, so "x:30"
			// gives 30, while a double space produces an empty last part and gives 0.
			String[] parts = text.split(":| ");
			
			try {
				if(parts.length > 0) {
					seconds = Integer.parseInt(parts[parts.length - 1]);
				}
				if(parts.length > 1) {
					seconds += 60 * Integer.parseInt(parts[parts.length - 2]);
				}
				if(parts.length > 2) {
					seconds += 60 * 60 * Integer.parseInt(parts[parts.length - 3]);
				}
			}
			catch(NumberFormatException nfe) {
				// Keep the seconds parsed before the invalid part
			}
		}
		
		return seconds;
	}
	
	
	/**
	 * Holds the exact text that buttonsListener broadcasts when the button is clicked.
	 */
	public class MessageButton extends NoticeableJButton {
		
		public String message;
		
		public MessageButton(String label, String message) {
			super(label);
			
			this.message = message;
		}
	}
}
