package garlavan.shared.model;

import java.io.Serializable;

/**
 * A link shown with a lot. Nothing in this code makes or reads one: Lot only holds a collection of them.
 */
public class Link implements Serializable {
}
