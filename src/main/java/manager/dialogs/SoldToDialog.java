/*
 * Shows a modal, read-only confirmation of a sale and reports which button closed it. It displays
 * the bidder number with an optional country, the quantity and the chosen lots. The constructor
 * stores its arguments, then builds the controls, lays them out and attaches listeners, in that
 * order, because layout and listeners both use the controls made first. display blocks on
 * setVisible(true) because the dialog is modal. It then returns the status that the button
 * listener wrote before close removed the listeners and disposed the window.
 */
package manager.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import manager.UI.GridBagWrapper;
import manager.UI.UITools;
import manager.widgets.CombinedLotsList;
import manager.widgets.NoticeableJButton;

public class SoldToDialog extends JDialog 
{

	/**
	 * Constructor arguments are kept so createComponents and performLayout can decide which rows
	 * and buttons to show.
	 */
	private String bidderNumber;
	private String bidderCountry;
	private int quantity;
	private List lotsChosen;
	private boolean displayPassOut, passOutDefault;

	// controls
	private JTextField bidderNumberTxf = null;
	private JTextField quantityTxf = null;
	private CombinedLotsList lotsChosenLst = null;
	private JButton cancelBtn = null;
	private JButton okBtn = null;
	private JButton passOutBtn = null;

	// listeners
	private ActionListener buttonsListener = null;
	private WindowListener windowListener = null;

	// status
	public static int CANCEL = 0;
	public static int OK = 1;
	public static int PASSOUT = 2;
	private int status = CANCEL;

	public SoldToDialog(JFrame owner, String bidderNumber, 
			String bidderCountry, int quantity, List lotsChosen, 
			boolean displayPassOut, boolean passOutDefault) 
	{
		super(owner, "Sold to", true);
		this.bidderNumber = bidderNumber;
		this.bidderCountry = bidderCountry;
		this.quantity = quantity;
		this.lotsChosen = lotsChosen;
		this.displayPassOut = displayPassOut;
		this.passOutDefault = passOutDefault;
		this.status = CANCEL;
		createComponents();
		performLayout();
		installListeners();
	}

	private void createComponents()
	{
		// The country is appended in parentheses only when it is non-null and non-empty: "12" and
		// "FR" give "12 (FR)", while a null or empty country leaves just "12".
		String bidderText = bidderNumber;
		if (bidderCountry != null && !bidderCountry.equals(""))
			bidderText += " (" + bidderCountry + ")";
		bidderNumberTxf = new JTextField(30);
		bidderNumberTxf.setText(bidderText);
		// Moving the caret to the start keeps the beginning of a long bidder text visible in the
		// field.
		bidderNumberTxf.setCaretPosition(0);
		bidderNumberTxf.setHorizontalAlignment(JTextField.CENTER);
		bidderNumberTxf.setEditable(false);
		quantityTxf = new JTextField(10);
		quantityTxf.setText("" + quantity);
		quantityTxf.setHorizontalAlignment(JTextField.CENTER);
		quantityTxf.setEditable(false);
		lotsChosenLst = new CombinedLotsList();
		// The lots widget is filled only when a list is given, and it is disabled so it serves as
		// display only.
		if (lotsChosen != null)
			lotsChosenLst.setLots(lotsChosen);
		lotsChosenLst.setEnabled(false);
		okBtn = new NoticeableJButton("Ok");
		passOutBtn = new NoticeableJButton("Passout");
		if (displayPassOut && passOutDefault)
			passOutBtn.setDefaultCapable(true);
		else
			okBtn.setDefaultCapable(true);
		cancelBtn = new NoticeableJButton("Cancel");
	}

	private void performLayout()
	{
		GridBagWrapper layout = new GridBagWrapper();
		getContentPane().setLayout(layout.getLayout());
		layout.setInsets(5, 5, 5, 5);
		layout.setCenterAnchor();
		layout.setGridRemainder();
		layout.add(getContentPane(), 
				new JLabel("Bidder Number"));
		layout.add(getContentPane(), bidderNumberTxf);
		// A quantity of -1 means no quantity: the Quantity label and field are then left out of
		// the layout.
		if (quantity != -1)
		{
			layout.add(getContentPane(),
					new JLabel("Quantity"));
			layout.add(getContentPane(), quantityTxf);
		}
		if (lotsChosen != null)
		{
			layout.add(getContentPane(),
					new JLabel("Lots Chosen"));
			JScrollPane scrollPane = new JScrollPane(lotsChosenLst);
			scrollPane.setHorizontalScrollBarPolicy(
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			scrollPane.setVerticalScrollBarPolicy(
					JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			layout.add(getContentPane(), scrollPane);
		}
		layout.setGrid(1, 1);
		layout.setWeight(1.0, 1.0);
		layout.setRightAnchor();
		// When pass-out is the default, its button is placed before Ok, otherwise after it. If
		// displayPassOut is false the pass-out button is never added, even when passOutDefault is
		// true.
		if (passOutDefault)
		{
			if (displayPassOut)
				layout.add(getContentPane(), passOutBtn);
			layout.add(getContentPane(), okBtn);
		}
		else
		{
			layout.add(getContentPane(), okBtn);
			if (displayPassOut)
				layout.add(getContentPane(), passOutBtn);
		}
		layout.setGridRemainder();
		layout.setLeftAnchor();
		layout.add(getContentPane(), cancelBtn);
		// The same condition as in createComponents chooses the Enter-key default, so the default
		// is never the pass-out button when that button is not in the layout.
		if (displayPassOut && passOutDefault)
			getRootPane().setDefaultButton(passOutBtn);
		else
			getRootPane().setDefaultButton(okBtn);
		pack();
		setResizable(false);
	}

	private void installListeners()
	{
		buttonsListener = new ActionListener()
				{
			public void actionPerformed(ActionEvent e)
			{
				// Any other source, that is Cancel, leaves status unchanged at CANCEL.
				if (e.getSource() == okBtn)
					status = OK;
				else if (e.getSource() == passOutBtn)
					status = PASSOUT;
				close();
			}
				};
				okBtn.addActionListener(buttonsListener);
				passOutBtn.addActionListener(buttonsListener);
				cancelBtn.addActionListener(buttonsListener);
				windowListener = new WindowAdapter()
				{
					// Closing from the window frame leaves status as it is, so display reports
					// CANCEL.
					public void windowClosing(WindowEvent e)
					{
						close();
					}
				};
				addWindowListener(windowListener);
	}

	private void removeListeners()
	{
		okBtn.removeActionListener(buttonsListener);
		passOutBtn.removeActionListener(buttonsListener);
		cancelBtn.removeActionListener(buttonsListener);
		removeWindowListener(windowListener);
	}

	/**
	 * Listeners are removed first so no later event can change status. Hiding and disposing then
	 * lets the blocked setVisible call in display return.
	 */
	private void close() 
	{
		removeListeners();
		setVisible(false);
		dispose();
	}

	public static int display(JFrame owner, String bidderNumber, 
			String bidderCountry, int quantity, List lotsChosen,
			boolean displayPassOut, boolean passOutDefault) 
	{
		SoldToDialog dlg = 
			new SoldToDialog(owner, bidderNumber, bidderCountry, quantity, 
					lotsChosen, displayPassOut, passOutDefault);
		// The dialog is centred before it is shown, because setVisible blocks until close runs.
		UITools.center(dlg);
		dlg.setVisible(true);
		return dlg.status;
	}	
}
