/*
 * A single shared object stands for an event with no data; readResolve swaps any deserialized copy
 * for it, so identity checks against getInstance hold.
 */
package model.serializable;

import java.io.Serializable;

/**
 * The content of an event that carries no data.
 */
public class Empty implements Serializable
{
    private static final long serialVersionUID = -1029384756102L;

    private static final Empty sInstance = new Empty();

    public static Empty getInstance()
    {
        return sInstance;
    }

    private Empty()
    {
    }

    private Object readResolve()
    {
        return sInstance;
    }

    public String toString()
    {
        return "Empty";
    }
}
