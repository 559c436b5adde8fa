/*
 * Resolves names of image size variants and auction logo and photo paths. Large, medium and thumb
 * variants are formed by adding the prefixes "large-", "medium-" and "thumb-". A separate rule
 * covers thumbnail names that start with "thumb" plus some other separator than "-": the large and
 * medium variants of such a name become its base name, and its thumbnail variant stays unchanged.
 * A null or empty name maps to "NoImage.jpg". The logo and photo lookups use the same file
 * fallbacks as ImageUtils, but a supplied name becomes the thumbnail under "auction-<id>/".
 */
package garlavan.tools;

import java.io.File;

class ImageUtilsBak {
	
	private static final String OLD_THUMBNAIL_PREFIX = "thumb";

	private static boolean checkOldImageName (String imageName) {
		// True for names such as "thumb_cow.jpg", but not for "thumb" alone or "thumb-cow.jpg",
		// which is treated as a normal name.
		return imageName.startsWith(OLD_THUMBNAIL_PREFIX) && (imageName.length() > OLD_THUMBNAIL_PREFIX.length()) 
			&& (!imageName.startsWith(OLD_THUMBNAIL_PREFIX+"-"));
	}
	
	private static String getBaseImageName (String imageName) {
		// If image name is an old thumbnail image name then return base image name
		if (checkOldImageName(imageName)) {
			// Example: "thumb_cow.jpg" becomes "cow.jpg".
			imageName = imageName.substring(OLD_THUMBNAIL_PREFIX.length()+1);	// 1 symbol for the separator
		}
		return imageName;
	}

	public static String getLargeImageName (String imageName) {
		if ((imageName == null) || (imageName.equals(""))) {
			imageName = "NoImage.jpg";
		} else if (checkOldImageName(imageName)) {
			imageName = getBaseImageName(imageName);
		} else {
			// A "thumb-" name is not treated as an old thumbnail, so "thumb-cow.jpg" becomes
			// "large-thumb-cow.jpg".
			imageName = "large-" + imageName;
		}
		return imageName;
	}

	public static String getMediumImageName (String imageName) {
		if ((imageName == null) || (imageName.equals(""))) {
			imageName = "NoImage.jpg";
		} else if (checkOldImageName(imageName)) {
			imageName = getBaseImageName(imageName);
		} else {
			imageName = "medium-" + imageName;
		}
		return imageName;
	}
	
	public static String getThumbnailImageName (String imageName) {
		if ((imageName == null) || (imageName.equals(""))) {
			imageName = "NoImage.jpg";
		} else if (checkOldImageName(imageName)) {
			// we got already thumbnail at this moment, so don't change anything
		} else {
			imageName = "thumb-" + imageName;
		}
		return imageName;
	}
	
	private static String getOldAuctionLogoName (String imagesDirectoryPath, int auctionId) {
		String logo = "logo-"+auctionId+"."+"jpeg";
		File logoFile = new File (imagesDirectoryPath, logo);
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
			// Unlike ImageUtils, the explicit name is turned into its "thumb-" variant.
			imageName = "auction-"+auctionId+"/" + "thumb-" + imageName;
		}
		return imageName;
	}

	public static String getMainAuctionPhotoName (String imagesDirectoryPath, int auctionId, String imageName) {
		if ((imageName == null) || (imageName.equals(""))) {
			imageName = getOldAuctionPhotoName (imagesDirectoryPath, auctionId);
		} else {
			imageName = "auction-"+auctionId+"/" + "thumb-" + imageName;
		}
		return imageName;
	}

}
