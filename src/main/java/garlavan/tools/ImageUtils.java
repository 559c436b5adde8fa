/*
 * Builds image paths, relative to the images directory, for an auction's main logo and photo. An
 * explicit image name is placed under "auction-<id>/". With no name, the code checks the directory
 * for the flat files "logo-<id>.jpeg" or "photo-<id>.jpeg". A missing or zero-length photo falls
 * back to the logo, and a missing logo falls back to the auction folder's "NoImage.jpg".
 */
package garlavan.tools;

import java.io.File;

public class ImageUtils {
	
	private static String getOldAuctionLogoName (String imagesDirectoryPath, int auctionId) {
		String logo = "logo-"+auctionId+"."+"jpeg";
		File logoFile = new File (imagesDirectoryPath, logo);
		// A zero-length file is treated the same as a missing one.
		if ((!logoFile.exists()) || (logoFile.length() <= 0)) {
			logo = "auction-"+auctionId+"/"+"NoImage.jpg";
		}
		return logo;
	}

	private static String getOldAuctionPhotoName (String imagesDirectoryPath, int auctionId) {
		String photo = "photo-"+auctionId+"."+"jpeg";
		File photoFile = new File (imagesDirectoryPath, photo);
		if ((!photoFile.exists()) || (photoFile.length() <= 0)) {
			photo = getOldAuctionLogoName (imagesDirectoryPath, auctionId);	// logo will be used
		}
		return photo;
	}

	public static String getMainAuctionLogoName (String imagesDirectoryPath, int auctionId, String imageName) {
		if ((imageName == null) || (imageName.equals(""))) {
			imageName = getOldAuctionLogoName (imagesDirectoryPath, auctionId);
		} else {
			imageName = "auction-" + auctionId + "/" + imageName;
		}
		return imageName;
	}

	public static String getMainAuctionPhotoName (String imagesDirectoryPath, int auctionId, String imageName) {
		if ((imageName == null) || (imageName.equals(""))) {
			imageName = getOldAuctionPhotoName (imagesDirectoryPath, auctionId);
		} else {
			imageName = "auction-" + auctionId + "/" + imageName;
		}
		return imageName;
	}

}
