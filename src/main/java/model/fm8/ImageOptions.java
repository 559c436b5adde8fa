package model.fm8;

/**
 * How images are resized for an upload or for the Auction Manager's screen.
 */
public interface ImageOptions {

	public float getJPEGQuality();

	public int getLargeImageSize();

	public int getMediumImageSize();

	public int getThumbnailImageSize();

	public boolean isAutoRotate();

	public boolean isForceResize();

	public void setForceResize(boolean forceResize);
}
