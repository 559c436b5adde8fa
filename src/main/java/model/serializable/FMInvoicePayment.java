package model.serializable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A payment of an invoice. Nothing in the Auction Manager fills in payments
 * yet, so a payment carries no fields.
 */
public class FMInvoicePayment implements Externalizable
{
    private static final long serialVersionUID = -6650192837465L;

    public FMInvoicePayment()
    {
    }

    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException
    {
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
    }
}
