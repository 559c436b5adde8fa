/*
 * Swing front end that lets the user pick a Wowza log, parses it at once, and on a button press
 * runs WowzaLogAnalyzer over that parse and writes the summary CSV beside the log. Control passes
 * from the browse button through wowzaLogFileSelected and load, which keeps the parsed
 * WowzaLogParser in a field. The process button stays disabled until a parse succeeds, and process
 * then reads that stored parser. Errors in either step are printed and shown in an ErrorDialog.
 */
package manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import manager.UI.GridBagWrapper;
import manager.dialogs.ErrorDialog;

public class WowzaLogAnalyzerUI
{
	private MainFrame mFrame = new MainFrame();
	private String mWowzaLogFileName;
	private WowzaLogParser mParser;
	
	public static void main(String[] args)
	{
		new WowzaLogAnalyzerUI();
	}
	
	private WowzaLogAnalyzerUI()
	{
		// The default close action is turned off because MainFrame's window listener handles
		// closing by exiting the JVM.
		mFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		mFrame.pack();
		mFrame.setVisible(true);
	}
	
	private void wowzaLogFileSelected(String fileName)
	{
		if(mWowzaLogFileName != null && !mWowzaLogFileName.equals(fileName))
		{
			
		}
		
		mWowzaLogFileName = fileName;

		load();
	}
	
	/**
	 * Parses straight after selection; if parsing throws, enableProcess is skipped, so the button
	 * keeps its earlier state.
	 */
	private void load()
	{
		try
		{
			mParser = new WowzaLogParser(mWowzaLogFileName);
			mParser.parse();
			
			mFrame.enableProcess();
		}
		catch(Exception e)
		{
			e.printStackTrace();

			ErrorDialog.display(mFrame, "Error", e);
		}
	}

	/**
	 * Makes a new analyzer from the stored parser on each press, so totals start from zero every
	 * time; FileWriter replaces any existing CSV of the same name.
	 */
	private void process()
	{
		try
		{
			File wowzaLogFile = new File(mWowzaLogFileName);
			
			File folder = wowzaLogFile.getParentFile();
			
			WowzaLogAnalyzer analyzer = new WowzaLogAnalyzer(mParser);
			analyzer.analyze();
			
			String csvFileName = wowzaLogFile.getName() + ".csv";
			File csvFile = new File(folder, csvFileName);
			FileWriter writer = new FileWriter(csvFile);
			writer.write(analyzer.toCSV());
			writer.close();

			JOptionPane.showMessageDialog(mFrame, "Processing Completed");
		}
		catch(Exception e)
		{
			e.printStackTrace();

			ErrorDialog.display(mFrame, "Error", e);
		}
	}

	public class MainFrame extends JFrame
	{
		private WowzaLogFileChooserPanel mWowzaLogFileChooser;
		private JButton mProcess;

		public MainFrame()
		{
			super("Wowza Log Analyzer");
			init();
		}

		public void enableProcess()
		{
			mProcess.setEnabled(true);
		}
		
		private void init()
		{
			mWowzaLogFileChooser = new WowzaLogFileChooserPanel();
			mProcess = new JButton("Process Selected Wowza Log File");
			// Enabled only through enableProcess, after a successful load.
			mProcess.setEnabled(false);

			GridBagWrapper layout = new GridBagWrapper();
			getContentPane().setLayout(layout.getLayout());

			layout.setInsets(5, 5, 5, 5);
			layout.setHorizontalFill();
			layout.setWeight(1, 0);
			layout.setGridRemainder();
			layout.add(getContentPane(), new JLabel("Wowza Log File:"));
			layout.add(getContentPane(), mWowzaLogFileChooser);

			layout.setInsets(5, 5, 5, 5);
			layout.resetFill();
			layout.setCenterAnchor();
			layout.setWeight(1, 0);
			layout.setGridRemainder();
			layout.add(getContentPane(), mProcess);

			layout.setWeight(1, 1);
			layout.setBothFill();
			layout.add(getContentPane(), new JPanel());

			mProcess.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					process();
				}
			});

			addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					System.exit(0);
				}
			});
		}
	}

	public class WowzaLogFileChooserPanel extends JPanel
	{
		private JTextField mFileName;
		private JButton mBrowse;
	
		public WowzaLogFileChooserPanel()
		{
			construct();
		}
	
		public String getFileName()
		{
			return(mFileName.getText());
		}
	
		private void construct()
		{
			mFileName = new JTextField(50);
			// Read-only, so the path can come only from the file chooser.
			mFileName.setEditable(false);
			mBrowse = new JButton(" Select File ");
	
			GridBagWrapper layout = new GridBagWrapper();
			setLayout(layout.getLayout());
	
			layout.setInsets(0, 0, 0, 5);
			layout.setGrid(1, 1);
			layout.setHorizontalFill();
			layout.setWeight(1, 0);
			layout.add(this, mFileName);
	
			layout.setInsets(0, 0, 0, 0);
			layout.resetWeight();
			layout.setGridRemainder();
			layout.add(this, mBrowse);
	
			// Attach listeners
			mBrowse.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					selectFile();
				}
			});
		}
	
		private void selectFile()
		{
			// The dialog opens in the working directory; cancelling leaves the current selection
			// and parse as they were.
			JFileChooser fc = new JFileChooser(new File("."));
	
			int action = fc.showOpenDialog(null);
	
			if(action == JFileChooser.APPROVE_OPTION)
			{
				mFileName.setText(fc.getSelectedFile().getAbsolutePath());
	
				wowzaLogFileSelected(getFileName());
			}
		}
	}
}
