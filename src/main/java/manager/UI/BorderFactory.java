/*
 * Static helpers that build the Swing borders used by the UI: a lowered etched border for image
 * panels and message lists, and a gray line border carrying a title.
 */
package manager.UI;

import java.awt.Color;

import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class BorderFactory {
    public static Border createImagePanelBorder() {
	return javax.swing.BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
    }

    public static Border createMessageListBorder() {
	return javax.swing.BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
    }

    public static Border createPanelTitledBorder(String title) {
	// The title is padded with one space on each side, so "Lots" is drawn as " Lots ".
	Border border = javax.swing.BorderFactory.createTitledBorder(
			javax.swing.BorderFactory.createLineBorder(Color.gray)," "
				+ title + " ");
	return border;
    }
}
