package model.serializable;

import java.io.Externalizable;

/**
 * A package of changes that the Auction Manager uploads to the server.
 */
public abstract class UpdatePackage implements Externalizable
{
    private static final long serialVersionUID = -2837465019283L;
}
