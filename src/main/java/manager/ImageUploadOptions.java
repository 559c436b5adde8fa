/*
 * Holds image upload settings kept in "image.upload.properties" beside the application's jar or
 * class folder, as one shared instance. initInstance builds the instance and loads the file;
 * getInstance returns null until it has run. Each getter reads its key as text and falls back to a
 * class default when the key is missing, and each setter writes the key back as text. Changes stay
 * in memory until save writes the whole set back to the same path. The force-resize flag is kept
 * only in a field and is never written to the file.
 */
package manager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.Properties;

import model.fm8.ImageOptions;
import model.fm8.ImageOptionsEx;

public class ImageUploadOptions  implements ImageOptions, ImageOptionsEx
{
	public final static float DEFAULT_JPEG_QAULITY = 0.75f;
	public final static int DEFAULT_LARGE_IMAGE_SIZE = 9999;
	public final static int DEFAULT_MEDIUM_IMAGE_SIZE = 400;
	public final static int DEFAULT_THUMBNAIL_IMAGE_SIZE = 200;	
	
	
	private static ImageUploadOptions instance;
	private String propertiesFilePath = null;
	private Properties props = null;
	
	private boolean mForceResize = true;
 
	

	private ImageUploadOptions() {

	}

	public static boolean initInstance() {
		instance = new ImageUploadOptions();
		// Returns false when the file is missing, unreadable or fails to load; a missing file
		// leaves props null, so property reads would throw.
		return instance.initialize();
	}

	public static ImageUploadOptions getInstance() {
		return instance;
	}

	private boolean initialize() {
		// Locates the folder that holds the code, then URL-decodes its path so that escapes such
		// as %20 in the code location become real characters before the file name is added.
		File auctionManagerJar = new File(ImageUploadOptions.class.getProtectionDomain().getCodeSource().getLocation().getFile());
		File auctionManagerFolder = auctionManagerJar.getParentFile();

		propertiesFilePath = new File(URLDecoder.decode(auctionManagerFolder.getAbsolutePath()), "image.upload.properties").getAbsolutePath();
		File propertiesFile = new File(propertiesFilePath);
	
		
		if (propertiesFile.exists() && propertiesFile.canRead()){
			
			// Set before loading, so after a failed load isInitialized still reports true, with an
			// empty or partial set.
			props = new Properties();
			
			try {
				InputStream in = new FileInputStream(propertiesFile);
				if(in != null) {
					props.load(in);
					in.close();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			
			return true;
			
		} else {
			return false;
		}
		
	}

	public void save() {
		try {
			

			OutputStream out = new FileOutputStream(propertiesFilePath);
			// Rewrites the whole file from the in-memory set, replacing what is on disk.
			props.store(out, "");
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	

	public String getProperty(String name) {
		return props.getProperty(name);
	}

	public String getProperty(String name, String defaultValue) {
		return props.getProperty(name, defaultValue);
	}
	
	public float getJPEGQuality()
	{
		float jpegQuality = DEFAULT_JPEG_QAULITY;
		String s = getProperty("JPEGQuality");
		if(s != null)
			jpegQuality = Float.parseFloat(s);
		return jpegQuality;
	}
	
	public void setJPEGQuality(float val)
	{
		props.setProperty("JPEGQuality", String.valueOf(val));
	}
	
	public boolean isAutoRotate()
	{
		boolean autorotate = true;

		String s = getProperty("AutoRotateImages");
		// Only "true", in any case, gives true; any other value turns auto-rotation off.
		if(s != null)
			autorotate = Boolean.parseBoolean(s);

		return autorotate;
	}
	
	public void setAutoRotate(boolean autorotate)
	{
		props.setProperty("AutoRotateImages", String.valueOf(autorotate));
	}

	public int getLargeImageSize() 
	{
		int size = DEFAULT_LARGE_IMAGE_SIZE;
		String s = getProperty("LargeImageSize");
		// A value that is not an integer throws NumberFormatException, as in the other size
		// getters.
		if (s != null)
			size = Integer.parseInt(s);
		return size;
	}

	public void setLargeImageSize(int val)
	{
		props.setProperty("LargeImageSize", String.valueOf(val));
	}
	
	public int getMediumImageSize() 
	{
		int size = DEFAULT_MEDIUM_IMAGE_SIZE;
		String s = getProperty("MediumImageSize");
		if (s != null)
			size = Integer.parseInt(s);
		return size;
	}
	

	public void setMediumImageSize(int val)
	{
		props.setProperty("MediumImageSize", String.valueOf(val));
	}


	public int getThumbnailImageSize() 
	{
		int size = DEFAULT_THUMBNAIL_IMAGE_SIZE;
		String s = getProperty("ThumbnailImageSize");
		if (s != null)
			size = Integer.parseInt(s);
		return size;
	}
	
	public void setThumbnailImageSize(int val)
	{
		props.setProperty("ThumbnailImageSize", String.valueOf(val));
	}
	
	/**
	 * Means a properties set exists, not that the file loaded without error.
	 */
	public boolean isInitialized()
	{
		return props != null;
	}

	public void setFrom(ImageOptions options) 
	{
		// Starts from an empty set, so keys such as AutoRotateImages and CustomImageUpload are
		// dropped and read back as their defaults.
		props = new Properties();
		setJPEGQuality(options.getJPEGQuality());
		setLargeImageSize(options.getLargeImageSize());
		setMediumImageSize(options.getMediumImageSize());
		setThumbnailImageSize(options.getThumbnailImageSize());
	}

	@Override
	public boolean isForceResize() 
	{
		return mForceResize;
	}

	@Override
	public void setForceResize(boolean forceResize) 
	{
		mForceResize = forceResize;
	}

	@Override
	public boolean isCustomUpload() 
	{
		boolean val = false;
		String s = getProperty("CustomImageUpload");
		if(s != null)
			val = Boolean.valueOf(s);
		return val;
	}

	public void setCustomUpload(boolean val) {
		props.setProperty("CustomImageUpload", String.valueOf(val));
	}
	
	
}
