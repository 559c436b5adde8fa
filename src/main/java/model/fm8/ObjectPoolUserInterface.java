package model.fm8;

/**
 * The user interface told by FMObjectPool when saving to FileMaker fails and when it works again.
 */
public interface ObjectPoolUserInterface {

	public void showObjectPoolError();

	public void hideObjectPoolError();
}
