/*
 * Caches one Currency per currency code and builds each one from a resource bundle. For every code
 * the bundle holds a description, a display format pattern and an edit format pattern. getInstance
 * checks the shared table and only on a miss runs the private constructor, whose populate step
 * reads the three entries and compiles both patterns into DecimalFormat objects. The format and
 * editFormat overloads delegate to those objects, and parse reads text back through the edit
 * format. The createSerializableCurrency methods read the same entries but return a new
 * serializable model object on every call, optionally carrying exchange rates built from auction
 * currencies.
 */
package model.util;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import garlavan.shared.model.AuctionCurrency;

public class Currency implements Serializable
{
	private String currencyCode;
	private String description;
	private NumberFormat format;
	private NumberFormat editFormat;

	public static Currency getInstance(String currencyCode)
	{
		Debug.info("Retrieving currency: " + currencyCode);

		// Validate the parm
		if (currencyCode == null)
		{
			throw new NullPointerException("currencyCode is null");
		}
		// Get/Create the instance
		Currency currency = (Currency) instances.get(currencyCode);
		// On a miss the new instance is stored, so later calls with an equal code return the same
		// object. A code without bundle entries fails inside the constructor, because getString
		// throws MissingResourceException, and nothing is cached.
		if (currency == null)
		{
			currency = new Currency(currencyCode);
			instances.put(currencyCode, currency);
		}
		// Done, return currency
		return currency;
	}

	public String getCurrencyCode()
	{
		return currencyCode;
	}

	public String getDescription()
	{
		return description;
	}

	public NumberFormat getFormat()
	{
		return format;
	}

	public NumberFormat getEditFormat()
	{
		return editFormat;
	}

	/**
	 * DecimalFormat accepts Number values here; any other object type makes it throw
	 * IllegalArgumentException.
	 */
	public String format(Object value)
	{
		return format.format(value);
	}

	public String format(double value)
	{
		return format.format(value);
	}

	public String format(long value)
	{
		return format.format(value);
	}

	public String editFormat(Object value)
	{
		return editFormat.format(value);
	}

	public String editFormat(double value)
	{
		return editFormat.format(value);
	}

	public String editFormat(long value)
	{
		return editFormat.format(value);
	}

	/**
	 * Parsing uses the edit pattern, so text produced by editFormat can be read back.
	 * ParseException is thrown when the start of the text is not a number.
	 */
	public Number parse(String value)
			throws ParseException
	{
		return editFormat.parse(value);
	}

	/**
	 * Keyed by currency code and filled lazily by getInstance.
	 */
	private static Hashtable instances = new Hashtable();

	/**
	 * Each entry key is the currency code followed by one of the suffix constants below.
	 */
	private static final String BUNDLE = "model.util.Currency";
	private static final String PROPERTY_DESCRIPTION = "";
	private static final String PROPERTY_FORMAT = ".format";
	private static final String PROPERTY_EDIT_FORMAT = ".editFormat";

	private Currency(String currencyCode)
	{
		// Populate state
		this.currencyCode = currencyCode;
		populate();
	}

	public static model.serializable.Currency createSerializableCurrency(String currencyCode)
	{
		// Populate currency data
		String description = resources.getString(currencyCode + PROPERTY_DESCRIPTION);
		String formatString = resources.getString(currencyCode + PROPERTY_FORMAT);
		String editFormatString = resources.getString(currencyCode + PROPERTY_EDIT_FORMAT);
		// Return a new serializable currency
		return new model.serializable.Currency(currencyCode, description, formatString, editFormatString);
	}

	public static model.serializable.Currency createSerializableCurrency(String currencyCode, List auctionCurrencies)
	{
		// Create the currency
		model.serializable.Currency currency = createSerializableCurrency(currencyCode);
		// Add auction (exchange) rates
		List exchangeRates = new ArrayList();
		// A null list still gives the currency an empty exchange-rate list. Every element must be
		// an AuctionCurrency or the cast fails.
		if (auctionCurrencies != null)
		{
			for (Iterator i = auctionCurrencies.iterator(); i.hasNext();)
			{
				AuctionCurrency auctionCurrency = (AuctionCurrency) i.next();
				exchangeRates.add(auctionCurrency.createSerializableExchangeRate());
			}
		}
		currency.setExchangeRates(exchangeRates);
		// Done, return serializable currency
		return currency;
	}

	/**
	 * Populate the instance properties.
	 */
	private void populate()
	{
		// Populate description
		description = resources.getString(currencyCode + PROPERTY_DESCRIPTION);
		// Populate format
		String formatString = resources.getString(currencyCode + PROPERTY_FORMAT);
		format = new DecimalFormat(formatString);
		// Populate edit format
		String editFormatString = resources.getString(currencyCode + PROPERTY_EDIT_FORMAT);
		editFormat = new DecimalFormat(editFormatString);
	}

	/**
	 * Static fields initialize in textual order before any static method can run, so getInstance
	 * sees both this bundle and the instance table.
	 */
	private static ResourceBundle resources = ResourceBundle.getBundle(BUNDLE);
}
