package manager.widgets;

import java.awt.Font;

import javax.swing.JLabel;

/**
 * A label showing a value, in plain type (see NameLabel for its caption).
 */
public class ValueLabel extends JLabel {

	public ValueLabel(String text) {
		super(text);
		setFont(getFont().deriveFont(Font.PLAIN));
	}
}
