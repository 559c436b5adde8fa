package manager.widgets;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;

import javax.swing.JTextField;

/**
 * A text field for displaying a number in a particular format according to a
 * NumberFormat.
 */
public abstract class FormattedNumericField extends JTextField
{
    /**
     * A null value means empty. The default value is only shown while empty, until a blank entry
     * is committed.
     */
    private Number value, defaultValue;

    private FocusListener focusListener;

    /**
     * Default constructor.
     */
    public FormattedNumericField()
    {
        this(0, null);
    }

    /**
     * Construct a formatted field with a specified width.
     * 
     * @param size the width of the field, in characters
     */
    public FormattedNumericField(int size)
    {
        this(size, null);
    }

    /**
     * Construct a formatted field with a default value.
     * 
     * @param defaultValue a default value to display
     */
    public FormattedNumericField(Number defaultValue)
    {
        this(0, defaultValue);
    }

    /**
     * Construct a formatted field with a specified width and default value.
     * 
     * @param size the width of the field, in characters
     * @param defaultValue a default value to display
     */
    public FormattedNumericField(int size, Number defaultValue)
    {
        super(size);

        this.defaultValue = defaultValue;

        installListeners();
    }

    /**
     * Parse the value of the field as a number.
     * 
     * @return the parsed number
     * @throws NumberFormatException if the entry in the field cannot be
     *                               parsed
     */
    public abstract Number parseNumber() throws NumberFormatException;

    /**
     * Get the number formatter used by this component for displaying
     * values.
     * 
     * @return the formatter
     */
    protected abstract NumberFormat getFormatter();

    /**
     * Get the number formatter used by this component for presenting values
     * for editing.
     * 
     * @return the formatter
     */
    protected abstract NumberFormat getEditFormatter();

    public boolean isFocusable()
    {
        // Read-only or disabled fields are skipped by focus traversal.
        return this.isEditable() && this.isEnabled();
    }

    public void setValue(Number value)
    {
        this.value = value;

        format();
    }

    public void setDouble(double value)
    {
        setValue(new Double(value));
    }

    public void setInteger(int value)
    {
        setValue(new Integer(value));
    }

    public void clear()
    {
        this.value = null;

        format();
    }

    public boolean empty()
    {
        return (this.value == null);
    }

    public Number getValue()
    {
        return this.value;
    }

    public double getDouble()
    {
        // This throws when the field is empty, so check empty() first. getInteger has the same
        // rule.
        return value.doubleValue();
    }

    public int getInteger()
    {
        return value.intValue();
    }

    /**
     * The display form is padded with two spaces on each side. The edit form in unformat is not
     * padded.
     */
    private void format()
    {
        if (!empty())
        {
            this.setText("  " + this.getFormatter().format(this.value) + "  ");
        }
        else
        {
            if (this.defaultValue != null)
            {
                this.setText("  " + this.getFormatter().format(this.defaultValue) + "  ");
            }
            else
            {
                this.setText("");
            }
        }
    }

    private void unformat()
    {
        if (!empty())
        {
            this.setText(this.getEditFormatter().format(value));
        }
        else
        {
            if (this.defaultValue != null)
            {
                this.setText(this.getEditFormatter().format(this.defaultValue));
            }
            else
            {
                this.setText("");
            }
        }
    }

    private void installListeners()
    {
        focusListener = new FocusAdapter()
        {
            public void focusGained(FocusEvent e)
            {
                // On focus gain the text switches to the edit format and is all selected, so
                // typing replaces it.
                if (FormattedNumericField.this.isEditable() && FormattedNumericField.this.isEnabled() && FormattedNumericField.this.isVisible())
                {
                    unformat();
                    selectAll();
                }
            }

            public void focusLost(FocusEvent e)
            {
                if (FormattedNumericField.this.isEditable() && FormattedNumericField.this.isEnabled() && FormattedNumericField.this.isVisible())
                {
                    // Leaving the field commits the entry.
                    setNewValue();
                }
            }
        };
        addFocusListener(focusListener);
    }

    /**
     * Blank text sets the value to the default, which may be null. On a parse failure the old
     * value is kept. The finally block still reformats, so a bad entry such as "abc" over 12
     * reverts to the formatted 12.
     */
    public void setNewValue()
    {
        try
        {
            if (!getText().trim().equals(""))
            {
                this.value = parseNumber();
            }
            else
            {
                this.value = this.defaultValue;
            }
        }
        catch (NumberFormatException e)
        {
            return;
        }
        finally
        {
            format();
        }
    }

    public void removeListeners()
    {
        removeFocusListener(this.focusListener);
        // The listener is not reinstalled afterwards, so the field stops switching formats on
        // focus.
        this.focusListener = null;
    }
}
