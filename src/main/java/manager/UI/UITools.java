package manager.UI;

import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.net.URL;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * Static helpers shared by the Auction Manager's windows: centering, icons and fonts.
 */
public class UITools {

    //centers a window over its owner, or on the screen when it has none
    public static void center(Window window) {
        window.setLocationRelativeTo(window.getOwner());
    }

    //sets a window's icon from an image on the classpath (e.g. "/AuctionManager.png")
    public static void loadIcon(Window window, String resource) {
        URL url = UITools.class.getResource(resource);
        if (url != null) {
            window.setIconImage(Toolkit.getDefaultToolkit().getImage(url));
        }
    }

    //makes every default font of the look and feel addSize points bigger (smaller if negative)
    public static void setFont(int addSize) {
        if (addSize == 0) {
            return;
        }
        Object[] keys = UIManager.getLookAndFeelDefaults().keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            Object value = UIManager.get(keys[i]);
            if (value instanceof Font) {
                UIManager.put(keys[i], new FontUIResource(deriveFont((Font) value, addSize)));
            }
        }
    }

    //the same font, delta points bigger (smaller if negative)
    public static Font deriveFont(Font font, float delta) {
        return font.deriveFont(font.getSize2D() + delta);
    }

    //the font in the given style (Font.PLAIN, Font.BOLD...), delta points bigger (smaller if negative)
    public static Font deriveFont(Font font, int style, float delta) {
        return font.deriveFont(style, font.getSize2D() + delta);
    }
}
