package manager.browser;

import javax.swing.JTable;

/**
 * The lot browser: a table of the auction's lots (see BrowserTableModel).
 */
public class BrowserTable extends JTable {

    public static String[] HEADERS = { "Lot", "Title", "Price", "Quantity", "Status", "Type" };
}
