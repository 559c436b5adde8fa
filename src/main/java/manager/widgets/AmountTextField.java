package manager.widgets;

import java.text.NumberFormat;
import java.text.ParseException;

import manager.AuctionManagerAdapter;

/**
 * A field for a bid amount, shown as money or, when the current lot bids in percentage, as a percentage.
 */
public class AmountTextField extends FormattedNumericField {

	public AmountTextField() {
		super();
	}

	public AmountTextField(int size) {
		super(size);
	}

	public Number parseNumber() throws NumberFormatException {
		try {
			return new Double(getEditFormatter().parse(getText().trim()).doubleValue());
		} catch (ParseException e) {
			throw new NumberFormatException(e.getMessage());
		}
	}

	protected NumberFormat getFormatter() {
		return AuctionManagerAdapter.getInstance().getManagerAuction().getCurrentFormatter();
	}

	protected NumberFormat getEditFormatter() {
		return AuctionManagerAdapter.getInstance().getManagerAuction().getCurrentEditFormatter();
	}
}
