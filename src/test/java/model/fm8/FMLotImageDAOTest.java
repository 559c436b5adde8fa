/*
 * Loads the sample database and its files through FileMakerStandIn, then checks that a lot's
 * images are resized into large, medium and thumb folders under images. It also checks that
 * resizeImage leaves a newer target alone unless it is forced. Capabilities are initialized and
 * the auction and lots are read while the connection is open. The connection is closed before any
 * image work starts.
 */
package model.fm8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.Connection;

import javax.imageio.ImageIO;

import org.junit.Test;

public class FMLotImageDAOTest {

	/**
	 * Reads the image from disk and returns its size as {width, height}.
	 */
	private static int[] size(File image) throws Exception {
		BufferedImage read = ImageIO.read(image);
		return new int[] { read.getWidth(), read.getHeight() };
	}

	@Test
	public void processImagesWritesLargeMediumAndThumbnailBesideEachImage() throws Exception {
		File files = FileMakerStandIn.load();
		Connection connection = FileMakerStandIn.connect();
		FMCapabilities.getInstance().initialize(connection);
		FMAuctionDAO auction = FMAuctionDAO.retrieveAuction(connection, "1001");
		FMLotDAO.retrieveLots(connection, auction, true, true);
		connection.close();
		FMLotDAO lot = auction.getLotByNumber("1");
		assertEquals(2, lot.getImages().size());

		// Sizes gives large 9999, medium 40 and thumb 20, so the longer side is capped at each
		// size.
		assertTrue(lot.processImages(new FileMakerStandIn.Sizes()));

		// lot1-1.jpg is 80 x 60; lot1-2.jpg too, but its EXIF orientation 6 turns it upright to 60 x 80
		File images = new File(files, "images");
		// Traced: 80 x 60 stays 80 wide for large, becomes 40 x 30 for medium and 20 x 15 for
		// thumb. Turned upright to 60 x 80, the second image is 60 wide for large, 30 x 40 for
		// medium and 15 x 20 for thumb.
		assertEquals(80, size(new File(images, "large/lot1-1.jpg"))[0]);
		assertEquals(40, size(new File(images, "medium/lot1-1.jpg"))[0]);
		assertEquals(15, size(new File(images, "thumb/lot1-1.jpg"))[1]);
		assertEquals(60, size(new File(images, "large/lot1-2.jpg"))[0]);
		assertEquals(40, size(new File(images, "medium/lot1-2.jpg"))[1]);
		assertEquals(15, size(new File(images, "thumb/lot1-2.jpg"))[0]);
	}

	@Test
	public void withoutForceAnImageNewerThanItsSourceIsKept() throws Exception {
		File images = new File(FileMakerStandIn.load(), "images");
		File source = new File(images, "lot2.jpg");
		File thumb = new File(images, "thumb/lot2.jpg");
		// The target is three bytes that are not an image, dated one second after the source, so
		// it counts as newer.
		ImageTools2.saveImageBytes(thumb, new byte[] { 1, 2, 3 });
		thumb.setLastModified(source.lastModified() + 1000);

		// With the last argument false the newer target is kept, so it still holds its 3 bytes.
		// With true it is rewritten from the source at 20 pixels wide.
		ImageTools2.resizeImage(source, thumb, 20, 0.75f, true, false);
		assertEquals(3, ImageTools2.getImageBytes(thumb).length);

		ImageTools2.resizeImage(source, thumb, 20, 0.75f, true, true);
		assertEquals(20, size(thumb)[0]);
	}
}
