package garlavan.shared.constants;

/**
 * Marker of the DAOs that work with the site's database tables.
 */
public interface DaoConstants {
}
