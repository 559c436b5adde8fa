/*
 * Modal dialog that asks for a bidder number and, when requested, a quantity and a selection among
 * combined lots, offering Sell, Passout and Cancel. display is the entry point: it builds and
 * centers the dialog, and then setVisible blocks until the dialog closes. It then reads the values
 * the button listener stored and returns them in a map keyed number, quantity, choiceLots and
 * passOut, or null when input is incomplete. Sell and Passout close the dialog only when input is
 * complete; Cancel and the window close button always close it.
 */
package manager.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import manager.UI.GridBagWrapper;
import manager.UI.UITools;
import manager.widgets.CombinedLotsList;
import manager.widgets.NoticeableJButton;

/**
 * A modal dialog that asks for number of bidder(s).
 *
 */
public class BidderNumberDialog extends JDialog {
    /**
     * Result fields, written by the button listener and read after the dialog closes; the defaults
     * "" and 0 mean "not entered".
     */
    private int quantity = 0;
    private List choiceLots = null;
    private String bidderNumber = "";
    private boolean passOut = false;
    private List combinedLots = null;
    
    /**
     * Options set once in the constructor, before createComponents and performLayout, which both
     * read them.
     */
    String title;
    boolean requestQuantity = false;
    boolean requestChoiceLots = false;
    boolean passOutDefault = false;

    private JTextField quantityTxf = null;
    private JTextField bidderNumberTxf = null;
    private JButton okBtn = null;
    private JButton passOutBtn = null;
    private JButton cancelBtn = null;
    private CombinedLotsList choiceLotsLst = null;
    private ActionListener buttonsListener = null;
    private WindowListener windowListener = null;

  public BidderNumberDialog(JFrame owner, String title, boolean requestQuantity, boolean requestChoiceLots, List combinedLots, boolean passOutDefault) {
    super(owner, "Sold to", true);

    this.title = title;
    this.requestQuantity = requestQuantity;
    this.requestChoiceLots = requestChoiceLots;
    this.combinedLots = combinedLots;
    this.passOutDefault = passOutDefault;

    createComponents();
    performLayout();
    installListeners();
  }

  public String getBidderNumber(){
    return bidderNumber;
  }

  public int getQuantity() {
    return quantity;
  }

  public List getChoiceLots() {
    return choiceLots;
  }

  public boolean isPassOut() {
      return passOut;
  }


  private void createComponents() {
    quantityTxf = new JTextField(10);
    quantityTxf.setHorizontalAlignment(JTextField.CENTER);

    bidderNumberTxf = new JTextField(10);
    bidderNumberTxf.setHorizontalAlignment(JTextField.CENTER);

    choiceLotsLst = new CombinedLotsList();
    choiceLotsLst.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    if (combinedLots != null) {
      choiceLotsLst.setLots(combinedLots);
      // Every combined lot starts out selected, so the user deselects the lots that are not
      // wanted.
      choiceLotsLst.setSelectionInterval(0, combinedLots.size() - 1);
    }

    okBtn = new NoticeableJButton("Sell");
    passOutBtn = new NoticeableJButton("Passout");
    cancelBtn = new NoticeableJButton("Cancel");

    // Only one of Sell and Passout is made default-capable; performLayout picks the root pane's
    // default button separately.
    if (passOutDefault) {
      passOutBtn.setDefaultCapable(true);
    }
    else {
      okBtn.setDefaultCapable(true);
    }
  }

  private void performLayout() {
    GridBagWrapper layout = new GridBagWrapper();
    getContentPane().setLayout(layout.getLayout());

    layout.setInsets(5, 5, 0, 5);
    layout.setCenterAnchor();
    layout.setGridRemainder();
    layout.add(getContentPane(), new JLabel(title));

    layout.setInsets(5, 5, 5, 5);
    layout.add(getContentPane(), bidderNumberTxf);

    if (requestQuantity) {
      layout.setInsets(5, 5, 0, 5);
      layout.add(getContentPane(), new JLabel("Enter chosen quantity"));
      layout.add(getContentPane(), quantityTxf);
    }

    if (requestChoiceLots) {
      layout.setInsets(5, 5, 0, 5);
      layout.add(getContentPane(), new JLabel("Choose combined lots"));
      JScrollPane scrollPane = new JScrollPane(choiceLotsLst);
      scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      layout.add(getContentPane(), scrollPane);
    }

    layout.setGrid(1, 1);
    layout.setWeight(1, 1);
    layout.setRightAnchor();
    layout.setInsets(5, 5, 5, 5);
    // Passout is placed first and becomes the Enter default only when choice lots are shown and
    // passOutDefault is set. Otherwise Sell is the default, and Passout appears only when choice
    // lots are shown.
    if (requestChoiceLots && passOutDefault) {
      layout.add(getContentPane(), passOutBtn);
      layout.add(getContentPane(), okBtn);
      getRootPane().setDefaultButton(passOutBtn);
    }
    else {
      layout.add(getContentPane(), okBtn);
      if (requestChoiceLots) {
        layout.add(getContentPane(), passOutBtn);
      }
      getRootPane().setDefaultButton(okBtn);
    }

    layout.setGridRemainder();
    layout.setLeftAnchor();
    layout.add(getContentPane(), cancelBtn);

    pack();
    setResizable(false);
  }

  private void installListeners() {
    buttonsListener = new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okBtn || e.getSource() == passOutBtn) {
          // Passout and Sell share this path; the only difference is the passOut flag.
          passOut = (e.getSource() == passOutBtn);

          // A blank field leaves the stored value unchanged, so a number entered on an earlier
          // press survives a later blank entry.
          if (!bidderNumberTxf.getText().trim().equals("")) {
            bidderNumber = bidderNumberTxf.getText().trim();
          }
          
          if (!quantityTxf.getText().trim().equals("")) {
            // Non-numeric text makes parseInt throw NumberFormatException before close is reached,
            // so the dialog stays open.
            quantity = Integer.parseInt(quantityTxf.getText().trim());
          }
          
          if (requestChoiceLots) {
            choiceLots = choiceLotsLst.getSelectedLotNumbers();
          }

          // This is the same completeness test that display uses. For example, with a quantity
          // requested, bidder "12" and a blank quantity, the dialog stays open for correction.
          if (!bidderNumber.equals("") && (!requestQuantity || quantity != 0)) {
            close();
          }
        }
        else {
          close();
        }
      }
    };
    okBtn.addActionListener(buttonsListener);
    passOutBtn.addActionListener(buttonsListener);
    cancelBtn.addActionListener(buttonsListener);

    windowListener = new WindowAdapter(){
      public void windowClosing(WindowEvent e) {
        close();
      }
    };
    addWindowListener(windowListener);
  }

  private void removeListeners() {
    okBtn.removeActionListener(buttonsListener);
    passOutBtn.removeActionListener(buttonsListener);
    cancelBtn.removeActionListener(buttonsListener);
    removeWindowListener(windowListener);
  }

  private void close() {
    removeListeners();
    setVisible(false);
    dispose();
  }

  /**
   * combinedLots may be null, which leaves the choice list empty.
   */
  public static HashMap display(JFrame owner, boolean requestQuantity, boolean requestChoiceLots, List combinedLots, boolean passOutDefault) {
    BidderNumberDialog dlg = new BidderNumberDialog(owner, "Enter Bidder Number", requestQuantity, requestChoiceLots, combinedLots, passOutDefault);
    UITools.center(dlg);
    dlg.setVisible(true);
    
    // When no quantity field is shown, quantity stays 0; choiceLots is null unless choice lots
    // were requested. A Cancel after an incomplete Sell can still return data if the stored number
    // alone passes this test.
    if (!dlg.getBidderNumber().equals("") && (!requestQuantity || dlg.getQuantity() != 0)) {
      HashMap data = new HashMap();
      data.put("number", dlg.getBidderNumber());
      data.put("quantity", dlg.getQuantity());
      data.put("choiceLots", dlg.getChoiceLots());
      data.put("passOut", dlg.isPassOut());
      return data;
    } else {
        return null;
    }
  }
}
