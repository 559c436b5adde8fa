package manager.widgets;

import java.awt.Font;

import javax.swing.JLabel;

/**
 * A caption label, in bold, naming the value shown next to it.
 */
public class NameLabel extends JLabel {

	public NameLabel(String text) {
		super(text);
		setFont(getFont().deriveFont(Font.BOLD));
	}
}
