/*
 * Loads lot image bytes on a background thread and hands them to the lot through setImageData.
 * Callers enqueue one of three request kinds: a local file to resize, a URL to download, or an
 * FMLotImageDAO read through DbController. The constructor starts a minimum-priority thread. That
 * thread takes one request per pass, then sleeps 10 ms. Resized and downloaded bytes are cached by
 * resized file name or URL. When the queue is empty, the loader asks DbController to close its
 * connection. interrupt ends the loop.
 */
package manager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import manager.db.DbController;

import model.fm8.FMLotImageDAO;
import model.fm8.ImageTools2;
import model.util.Debug;

public class ManagerLotImageLoader implements Runnable {
    /**
     * Shared between calling threads and the loader thread; every access synchronizes on the list
     * itself.
     */
    private LinkedList mQueue = new LinkedList();
    /**
     * Volatile so a flag set from another thread is seen by the loop in run.
     */
    private volatile boolean mInterrupt = false;
    
    /** Loaded image data, keyed by url or resized file name */
    private Map mCache = new HashMap();
    
    /**
     * One queued job. run picks its kind by which fields are set: both files first, then the URL,
     * and otherwise the DAO.
     */
    class ImageRequest {
        private ManagerLot mLot;
        private File mImage;
        private File mResizedImage;
        private String mUrl;
        private int mImageSize;
        private float mJPEGQuality;
        private boolean mAutoRotate;
        private FMLotImageDAO mFMLotImage;
        
        public ImageRequest(ManagerLot lot, File image, File resizedImage, int imageSize, float quality, boolean autorotate) {
            mLot = lot;
            mImage = image;
            mResizedImage = resizedImage;
            mUrl = null;
            mImageSize = imageSize;
            mJPEGQuality = quality;
            mAutoRotate = autorotate;
            mFMLotImage = null;
        }
        
        public ImageRequest(ManagerLot lot, String url) {
            mLot = lot;
            mImage = null;
            mResizedImage = null;
            mUrl = url;
            mImageSize = 0;
            mJPEGQuality = 0;
            mAutoRotate = false;
            mFMLotImage = null;
        }
        
        public ImageRequest(ManagerLot lot, FMLotImageDAO fmLotImageDAO) {
            mLot = lot;
            mImage = null;
            mResizedImage = null;
            mUrl = null;
            mImageSize = 0;
            mJPEGQuality = 0;
            mAutoRotate = false;
            mFMLotImage = fmLotImageDAO;
        }
        
        public ManagerLot getLot() {
            return mLot;
        }

        public File getImage() {
            return mImage;
        }

        public File getResizedImage() {
            return mResizedImage;
        }

        public int getImageSize() {
            return mImageSize;
        }

        public float getJPEGQuality() {
            return mJPEGQuality;
        }

        public boolean isAutoRotate() {
            return mAutoRotate;
        }
        
        public String getUrl() {
            return mUrl;
        }
      
        public FMLotImageDAO getFMLotImage() {
            return mFMLotImage;
        }
    }
    
    /**
     * The thread starts inside the constructor, so requests queued right after construction are
     * already being polled.
     */
    public ManagerLotImageLoader() {
        Thread thread = new Thread(this);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }
    
    /**
     * Only enqueues; work happens later on the loader thread, first in first out, because add
     * appends and run removes the first entry.
     */
    public void loadImage(ManagerLot lot, File image, File resizedImage, int imageSize, float quality, boolean autorotate) {
        synchronized(mQueue) {
            mQueue.add(new ImageRequest(lot, image, resizedImage, imageSize, quality, autorotate));
        }        
    }
    
    public void loadImage(ManagerLot lot, String url) {
        synchronized(mQueue) {
            mQueue.add(new ImageRequest(lot, url));
        }        
    }
    
    public void loadImage(ManagerLot lot, FMLotImageDAO fmLotImage) {
        synchronized(mQueue) {
            mQueue.add(new ImageRequest(lot, fmLotImage));
        }        
    }
    
    /**
     * The loop stops at its next check, after the current request and sleep; requests still queued
     * are left unprocessed.
     */
    public void interrupt() {
        mInterrupt = true;
    }
    
    public void run() {                
        Debug.info("ImageLoader thread started");
        while(!mInterrupt && !Thread.currentThread().isInterrupted()) {
            ImageRequest request = null;
            
            // Only taking the request is locked; loading happens outside, so callers adding
            // requests never wait on a download or resize.
            synchronized(mQueue) {
                if (!mQueue.isEmpty()) {
                    request = (ImageRequest) mQueue.removeFirst(); 
                }
            }
        
            if (request != null) {
                try {
                    byte[] imageData = null;
                    // Needs both files. The cache key is just the resized file's name, so two
                    // requests with the same resized name reuse the first result.
                    if (request.getImage() != null && request.getResizedImage() != null) {
                        imageData = (byte[]) mCache.get(request.getResizedImage().getName());
                        if (imageData == null) {
                            // Writes the resized file to disk, then reads its bytes back for the
                            // lot and the cache.
                            ImageTools2.resizeImage(request.getImage(), request.getResizedImage(), request.getImageSize(), request.getJPEGQuality(), request.isAutoRotate(), false);
                            
                            imageData = ImageTools2.getImageBytes(request.getResizedImage());
                            mCache.put(request.getResizedImage().getName(), imageData);
                        }
                    } else if (request.getUrl() != null) {                
                        Debug.trace("-- loading image from :" + request.getUrl());
                        
                        imageData = (byte[]) mCache.get(request.getUrl());
                        if (imageData == null) {
                            URL url = new URL(request.getUrl());              
                            ByteArrayOutputStream bis = new ByteArrayOutputStream();
                            InputStream is = null;
                            
                            try {
                                is = url.openStream();
                                
                                // Copies in 4096-byte chunks; a read of 0 or -1 ends the copy.
                                byte[] bytebuff = new byte[4096];
                                int n;    
                                while ( (n = is.read(bytebuff)) > 0 ) {
                                    bis.write(bytebuff, 0, n);
                                }
                                
                                imageData = bis.toByteArray();
                                // Stored only after a full read, so a failed download leaves no
                                // entry and a later request for that URL tries again.
                                mCache.put(request.getUrl(), imageData);
                            } finally {
                                if (is != null) { 
                                    is.close(); 
                                }
                            }
                        }
                    } else {
                        // Not cached, so every request of this kind goes to the database.
                        FMLotImageDAO fmLotImage = request.getFMLotImage();
                    
                        imageData = DbController.getInstance().loadThumbnailImageContainer(fmLotImage);
                    }
                    
                    // Null data leaves the lot's current image untouched.
                    if (imageData != null) {
                      request.getLot().setImageData(imageData);
                    }
                } catch (Exception e) {
                    // Any failure is logged with the lot number, or "null" when the request has no
                    // lot, and the loop goes on to the next request.
                    Debug.error("Error loading image for lot " + (request.getLot() != null ? request.getLot().getNumber(): "null"));
                }
            } else {
                // queue is empty, image loader is idle
                // close liveauction connections to release resources
                DbController.getInstance().closeLotImageLoaderConnection();
            }

			// The pause follows every pass, busy or idle, so requests are handled no faster than
			// one per 10 ms plus load time.
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// Restores the interrupt flag so the while condition sees it and the loop ends.
				Thread.currentThread().interrupt();
			}
        }
        
        Debug.info("ImageLoader thread stopped");
    }           
}
