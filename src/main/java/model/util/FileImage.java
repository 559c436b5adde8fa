/*
 * Loads an image file through an AWT Toolkit and returns it as a BufferedImage paired with its
 * file name. getImage starts the asynchronous load with an ImageLoader as observer. While the
 * toolkit reports the image as unfinished, it polls the loader every 100 ms. The loader runs on
 * the toolkit's callbacks and records the reported size. Once all pixels have arrived it copies
 * them into an RGB BufferedImage and sets its done flag, which ends the polling.
 */
package model.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

public class FileImage
{
	private String mFilename;
	private BufferedImage mImage;
	
	public FileImage(String filename, BufferedImage image)
	{
		mFilename = filename;
		mImage = image;
	}
	
	public String getFilename()
	{
		return mFilename;
	}
	
	public BufferedImage getImage()
	{
		return mImage;
	}
	
	public static FileImage getImage(Toolkit toolkit, String filename)
		throws Exception
	{
		// Create the image (async)
		Image image = toolkit.createImage(filename);
		// Read & buffer the image
		ImageLoader loader = new ImageLoader(image);
		// prepareImage returns true when the image is already fully prepared, and in that case the
		// wait loop is skipped.
		if (!toolkit.prepareImage(image, -1, -1, loader))
		{
			while (!loader.isDone())
				Thread.sleep(100);
			if (loader.isError())
				throw new Exception("Error loading image \"" + filename + "\"");
		}
		FileImage fileImage = new FileImage(filename, loader.getBufferedImage());
		// Ok, return image instance
		return fileImage;
	}
	
	/**
	 * Returning false from imageUpdate tells AWT to stop sending updates for that image, while
	 * returning true keeps them coming.
	 */
	static class ImageLoader implements ImageObserver
	{
		private Image mImage;
		private BufferedImage mBufferedImage;
		private int mWidth = -1;
		private int mHeight = -1;
		private boolean mError = false;
		private boolean mDone = false;
		
		public ImageLoader(Image image)
		{
			mImage = image;
		}
		
		public boolean isDone()
		{
			return mDone;
		}
		
		public BufferedImage getBufferedImage()
		{
			return mBufferedImage;
		}
		
		public boolean isError()
		{
			return mError;
		}
		
		/* (non-Javadoc)
		 * @see java.awt.image.ImageObserver#imageUpdate(java.awt.Image, int, int, int, int, int)
		 */
		public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height)
		{
			// Error loading?
			if ((infoflags & ERROR) != 0)
			{
				// An error ends the wait with isError set, so getImage throws instead of returning
				// an image.
				mDone = true;
				mError = true;
				return false;
			}
			// Set image dimensions
			else if (img == mImage)
			{
				// Set width?
				if ((infoflags & WIDTH) > 0)
					mWidth = width;
				// Set height?
				if ((infoflags & HEIGHT) > 0)
					mHeight = height;
				// Done with unbuffered image?
				if ((infoflags & ALLBITS) > 0)
				{
					// Transfer bits to buffered image
					mBufferedImage = new BufferedImage(mWidth, mHeight, BufferedImage.TYPE_INT_RGB);
					// Width and height may arrive in separate callbacks and are stored as they
					// come. Both are used here to size the TYPE_INT_RGB copy, which keeps no alpha
					// channel.
					mBufferedImage.getGraphics().drawImage(mImage, 0, 0, mWidth, mHeight, null);
					mDone = true;
					return false;
				}
			}
			// Done with buffered image?
			else if ((img == mBufferedImage) && ((infoflags & ALLBITS) > 0))
			{
				// Completion updates for the buffered copy also end observation.
				mDone = true;
				return false;
			}
			// Continue reading image...
			return true;
		}
	}
}
