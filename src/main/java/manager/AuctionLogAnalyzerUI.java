/*
 * Runs a small Swing tool that turns an auction log into CSV files. Picking a file in the chooser
 * panel stores its name and the European date flag; load then builds an AuctionLogParser, parses
 * the file, lists the dates found and enables the process button. Pressing that button hands the
 * same parser to an AuctionLogAnalyzer once per date, or once with a null date for the whole log,
 * and writes each result beside the log file. The inner frame classes read and call the outer
 * instance's fields and methods directly.
 */
package manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import manager.UI.GridBagWrapper;
import manager.dialogs.ErrorDialog;

public class AuctionLogAnalyzerUI {

	// =============================================================================
	//	PRIVATE MEMBERS
	// =============================================================================
	
	private MainFrame mFrame;
	private String mAuctionLogFileName;
	/**
	 * Both fields are set on file selection and read by load and process, so the European flag
	 * used at processing time is the one captured when the file was chosen.
	 */
	private boolean mEuroDateTimes;
	private AuctionLogParser mParser;
	
	// =============================================================================
	//	MAIN ENTRY POINT
	// =============================================================================
	
	public static void main(String[] args) {
		new AuctionLogAnalyzerUI();
	}
	
	// =============================================================================
	//	CREATION / DESTRUCTION / INIT
	// =============================================================================
	
	private AuctionLogAnalyzerUI() {
		mFrame = new MainFrame();
		// Closing is left to the window listener installed in MainFrame.init, which exits the
		// whole JVM.
		mFrame.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		mFrame.pack();
		mFrame.setVisible(true);
	}
	
	// =============================================================================
	//	PRIVATE METHODS
	// =============================================================================
	
	private void auctionLogFileSelected(String fileName, boolean euroDateTimes) {
		
		if (mAuctionLogFileName != null && !mAuctionLogFileName.equals(fileName)) {
			
		}
		
		mAuctionLogFileName = fileName;
		mEuroDateTimes = euroDateTimes;
		
		load();
	}
	
	private void load() {
		
		try {
			// A new parser is built on every load, so reselecting a file drops earlier results.
			// Any failure is printed and shown in an error dialog, and this call then does not
			// enable the process button.
			mParser = new AuctionLogParser(mAuctionLogFileName, mEuroDateTimes);
			mParser.parse();
			
			StringBuffer datesString = new StringBuffer();
			// Dates come out in the order they are first seen in the log, one per line of the
			// message.
			for (Iterator i = mParser.getDates().iterator(); i.hasNext(); ) {
				datesString.append((String)i.next());
				
				if (i.hasNext())
					datesString.append("\n");
			}
			
			JOptionPane.showMessageDialog(mFrame, "Load complete" + "\n\n" +
					"Loaded " + mParser.getDates().size() + " date(s):" + "\n\n" +
					datesString.toString());
			
			mFrame.enableProcess();
		}
		catch (Exception e) {
			e.printStackTrace();
			
			ErrorDialog.display(mFrame, "Error", e);
		}
	}
	
	private void process(boolean processByDate, boolean euroDateTimes) {
		
		try {
			StringBuffer csvFileNames = new StringBuffer();
			File auctionLogFile = new File(mAuctionLogFileName);
			// The text field always holds an absolute path from the chooser, so the CSV files land
			// in the log file's own folder.
			File folder = auctionLogFile.getParentFile();
			
			List dates;
			
			if (processByDate) {
				// When processing by date, each distinct date from the parser gets its own
				// analyzer and CSV file.
				dates = mParser.getDates();
			}
			else {
				// A single null date processes the whole log into one file
				dates = new ArrayList();
				dates.add(null);
			}

			for (Iterator i = dates.iterator(); i.hasNext(); ) {
				
				String date = (String)i.next();
				
				AuctionLogAnalyzer analyzer = new AuctionLogAnalyzer(mParser, date, euroDateTimes);
				analyzer.analyze();
				
				// The date, if any, is appended to the full log name. For example, auction-7.log
				// with no date gives auction-7.log.csv, and with date d gives auction-7.log.d.csv;
				// an existing file of that name is overwritten.
				String csvFileName = auctionLogFile.getName() + (date != null ? "." + date : "") + ".csv";
				File csvFile = new File(folder, csvFileName);
				FileWriter writer = new FileWriter(csvFile);
				writer.write(analyzer.toCSV());
				writer.close();
				
				csvFileNames.append(csvFile.getName()).append("\n");
			}
			
			// This line is reached only when every date was written, so the count equals the files
			// created. An exception partway through leaves the earlier CSVs on disk and shows the
			// error instead.
			JOptionPane.showMessageDialog(mFrame, "Processing Completed" + "\n\n" + "Created " + dates.size() + " files in " +
					folder.getAbsolutePath() + ":" + "\n\n" + 
					csvFileNames);

		}
		catch (Exception e) {
			e.printStackTrace();
			
			ErrorDialog.display(mFrame, "Error", e);
		}
	}
	
	// =============================================================================
	//	PUBLIC INNER CLASSES
	// =============================================================================
	
	public class MainFrame extends JFrame {
		
		private AuctionLogFileChooserPanel mAuctionLogFileChooser;
		private JCheckBox mProcessDates;
		private JButton mProcess;
		
		// =============================================================================
		//	CREATION / DESTRUCTION / INIT
		// =============================================================================
		
		public MainFrame() {
			super("Auction Log Analyzer");
			
			init();
		}
		
		// =============================================================================
		//	PUBLIC METHODS
		// =============================================================================
		
		public void enableProcess() {
			mProcess.setEnabled(true);
		}
		
		// =============================================================================
		//	PRIVATE METHODS
		// =============================================================================
		
		private void init() {
			mAuctionLogFileChooser = new AuctionLogFileChooserPanel();
			mProcessDates = new JCheckBox("Process By Date");
			mProcessDates.setSelected(true);
			mProcess = new JButton("Process Selected Auction Log File");
			// The button stays disabled until a load succeeds, because process needs the parser
			// that load creates.
			mProcess.setEnabled(false);
			
			GridBagWrapper layout = new GridBagWrapper();
			getContentPane().setLayout(layout.getLayout());
			layout.setInsets(5, 5, 5, 5);
			
			layout.setHorizontalFill();
			layout.setWeight(1.0, 0.0);

			layout.setGridRemainder();
			layout.add(getContentPane(), new JLabel("Auction Log File:"));
			layout.add(getContentPane(), mAuctionLogFileChooser);
			layout.add(getContentPane(), mProcessDates);
			
			layout.setInsets(5, 5, 5, 5);
			layout.resetFill();
			layout.setCenterAnchor();
			layout.setWeight(1.0, 0.0);
			layout.setGridRemainder();
			layout.add(getContentPane(), mProcess);
			
			layout.setWeight(1.0, 1.0);
			layout.setBothFill();
			
			layout.add(getContentPane(), new JPanel());
			
			mProcess.addActionListener(new ActionListener () {
				public void actionPerformed(ActionEvent e) {
					// Reads the checkbox at click time, but uses the European flag stored when the
					// file was selected.
					process(mProcessDates.isSelected(), mEuroDateTimes);
				}
			});
			
			addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					// Together with DO_NOTHING_ON_CLOSE, this makes closing the window end the
					// program.
					System.exit(0);
				}
			});
		}
	}
	
	public class AuctionLogFileChooserPanel extends JPanel {
	
		private JTextField mFileName;
		private JButton mBrowse;
		private JCheckBox mEuroDateTime;
		
		// =============================================================================
		//	CREATION / DESTRUCTION / INIT
		// =============================================================================
		
		public AuctionLogFileChooserPanel() {	
			super();
			
			construct();
		}
		
		// =============================================================================
		//	PUBLIC METHODS
		// =============================================================================
		
		public String getFileName() {
			return(mFileName.getText());
		}
		
		// =============================================================================
		//	PRIVATE METHODS
		// =============================================================================
		
		private void construct() {
			mEuroDateTime = new JCheckBox("European Date/Times");
			mFileName = new JTextField(50);
			// The field is read-only, so the path can only come from the chooser, which always
			// supplies an absolute path.
			mFileName.setEditable(false);
			mBrowse = new JButton(" Select File ");
		
			GridBagWrapper layout = new GridBagWrapper();
			setLayout(layout.getLayout());
		
			layout.setInsets(0, 0, 0, 5);
			layout.setGrid(1, 1);
			layout.setHorizontalFill();
			layout.setWeight(1.0, 0.0);
			
			layout.add(this, mEuroDateTime);
			layout.add(this, mFileName);
			
			layout.setInsets(0, 0, 0, 0);
			layout.resetWeight();
			layout.setGridRemainder();
			layout.add(this, mBrowse);
			
			mBrowse.addActionListener(new ActionListener () {
				public void actionPerformed(ActionEvent e) {
					selectFile();
				}
			});
		}

		private void selectFile() {
			// The chooser starts in the working directory. Cancelling leaves the current file and
			// parser untouched.
			JFileChooser fc = new JFileChooser(new File("."));
			int action = fc.showOpenDialog(null);
			
			if (action == JFileChooser.APPROVE_OPTION) {
				mFileName.setText(fc.getSelectedFile().getAbsolutePath());
				// Selecting a file, even the same one again, reloads it at once using the European
				// checkbox state at that moment.
				auctionLogFileSelected(getFileName(), mEuroDateTime.isSelected()); 
			}
		}
	}	
}
