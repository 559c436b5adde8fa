/*
 * Parses and formats money with the number formats of the auction that AuctionManagerAdapter
 * currently holds, looked up again on every call instead of being kept, so a change of auction
 * changes the formats.
 */
package manager.widgets;

import java.text.NumberFormat;
import java.text.ParseException;

import manager.AuctionManagerAdapter;

/**
 * A field for an amount of money in the auction's currency.
 */
public class MoneyTextField extends FormattedNumericField {

	public MoneyTextField(int size) {
		super(size);
	}

	public Number parseNumber() throws NumberFormatException {
		try {
			// Parses with the edit format, not the display one, and rewraps a ParseException as
			// NumberFormatException so callers handle one exception type.
			return new Double(getEditFormatter().parse(getText().trim()).doubleValue());
		} catch (ParseException e) {
			throw new NumberFormatException(e.getMessage());
		}
	}

	protected NumberFormat getFormatter() {
		return AuctionManagerAdapter.getInstance().getManagerAuction().getMoneyFormatter();
	}

	protected NumberFormat getEditFormatter() {
		return AuctionManagerAdapter.getInstance().getManagerAuction().getMoneyEditFormatter();
	}
}
