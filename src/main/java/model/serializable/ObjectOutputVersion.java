package model.serializable;

/**
 * Defines the serialization version of message objects.
 *
 */
class ObjectOutputVersion
{
    /**
     * The highest format level; FMSalesData gates its FMID field at exactly this value.
     */
    public static final int VERSION = 100;
}
