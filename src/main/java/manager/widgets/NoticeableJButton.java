package manager.widgets;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JButton;

/**
 * A button that is easy to notice: bold, and highlighted while it has the focus,
 * so that the auctioneer sees which button the keyboard will press.
 */
public class NoticeableJButton extends JButton {

	private static final Color FOCUS_COLOR = Color.decode("0xFFE680");

	public NoticeableJButton(String text) {
		super(text);
		setFont(getFont().deriveFont(Font.BOLD));
		addFocusListener(new FocusAdapter() {
			private Color mBackground;

			public void focusGained(FocusEvent e) {
				mBackground = getBackground();
				setBackground(FOCUS_COLOR);
			}

			public void focusLost(FocusEvent e) {
				setBackground(mBackground);
			}
		});
	}
}
