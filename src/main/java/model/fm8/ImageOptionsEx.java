package model.fm8;

/**
 * Image options that may replace the Auction Manager's own (image.upload.properties).
 */
public interface ImageOptionsEx {

	public boolean isCustomUpload();
}
