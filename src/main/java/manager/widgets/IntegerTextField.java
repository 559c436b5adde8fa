package manager.widgets;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * A field for a whole number, such as a quantity of lots.
 */
public class IntegerTextField extends FormattedNumericField {

	private static final NumberFormat FORMAT = new DecimalFormat("0");

	public IntegerTextField(int size) {
		super(size);
	}

	public Number parseNumber() throws NumberFormatException {
		return Integer.valueOf(getText().trim());
	}

	protected NumberFormat getFormatter() {
		return FORMAT;
	}

	protected NumberFormat getEditFormatter() {
		return FORMAT;
	}
}
