/*
 * Copies, resizes and turns image files on disk. resizeImage decodes the source with ImageIO,
 * scales it down, turns it upright from the orientation getExifOrientation finds, and encodes the
 * result with writeJPEG before saveImageBytes writes it. getExifOrientation walks the JPEG marker
 * segments itself, reading numbers with readInt.
 */
package model.fm8;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Reads, writes and resizes the JPEG files of auction and lot images.
 */
public class ImageTools2 {

	public static byte[] getImageBytes(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			// Reads until read reports the end of the stream; the whole file is held in memory.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
		finally {
			in.close();
		}
	}

	/**
	 * Writes the bytes to the file; null bytes delete the file.
	 */
	public static void saveImageBytes(File file, byte[] data) throws IOException {
		if (data == null) {
			file.delete();
			return;
		}
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		}
		finally {
			out.close();
		}
	}

	/**
	 * Writes to destination the source image fitted into size x size pixels (never enlarged) as a JPEG of the
	 * given quality, turned upright from its EXIF orientation when autoRotate. Unless force, a destination
	 * newer than the source is kept as it is.
	 */
	public static void resizeImage(File source, File destination, int size, float quality, boolean autoRotate, boolean force)
			throws IOException {
		// Keeps a destination at least as new as its source, such as a thumbnail made after the
		// source was last saved; force re-encodes it anyway.
		if (!force && destination.exists() && destination.lastModified() >= source.lastModified()) {
			return;
		}
		BufferedImage image = ImageIO.read(source);
		if (image == null) {
			throw new IOException("Unknown image format: " + source);
		}
		int orientation = autoRotate ? getExifOrientation(source) : 1;
		int width = image.getWidth();
		int height = image.getHeight();
		// The longer side is fitted into size and nothing is enlarged: 3000x2000 with size 600
		// gives scale 0.2, while 400x300 keeps 1.0.
		double scale = Math.min(1.0, (double) size / Math.max(width, height));
		// An image that is small enough and upright is copied byte for byte, so it keeps its own
		// encoding and metadata.
		if (scale == 1.0 && orientation == 1) {
			saveImageBytes(destination, getImageBytes(source));
			return;
		}
		// Each side is at least 1 pixel, so 5000x3 at scale 0.12 still gets height 1, not 0.
		int newWidth = Math.max(1, (int) Math.round(width * scale));
		int newHeight = Math.max(1, (int) Math.round(height * scale));
		Image scaled = scale < 1.0 ? image.getScaledInstance(newWidth, newHeight, Image.SCALE_SMOOTH) : image;

		// orientation 6 and 8 turn the picture a quarter, 3 a half
		boolean quarter = orientation == 6 || orientation == 8;
		// A quarter turn swaps the sides, so a 600x400 image with orientation 6 gets a 400x600
		// canvas; TYPE_INT_RGB holds no alpha channel.
		BufferedImage result = new BufferedImage(quarter ? newHeight : newWidth, quarter ? newWidth : newHeight, BufferedImage.TYPE_INT_RGB);
		// Other orientations, such as the mirrored ones, keep the identity transform, so the image
		// is only scaled.
		AffineTransform transform = new AffineTransform();
		// The clockwise quarter turn about the origin moves the picture to negative x, so it is
		// shifted right by newHeight.
		if (orientation == 6) {
			transform.translate(newHeight, 0);
			transform.rotate(Math.PI / 2);
		}
		else if (orientation == 8) {
			// The counter-clockwise quarter turn moves the picture to negative y, so it is shifted
			// down by newWidth.
			transform.translate(0, newWidth);
			transform.rotate(-Math.PI / 2);
		}
		else if (orientation == 3) {
			transform.translate(newWidth, newHeight);
			transform.rotate(Math.PI);
		}
		Graphics2D g = result.createGraphics();
		g.drawImage(scaled, transform, null);
		g.dispose();

		saveImageBytes(destination, writeJPEG(result, quality));
	}

	private static byte[] writeJPEG(BufferedImage image, float quality) throws IOException {
		ImageWriter writer = (ImageWriter) ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		// Explicit mode is needed for setCompressionQuality to take effect; quality runs from 0 to
		// 1.
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(quality);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageOutputStream out = ImageIO.createImageOutputStream(bytes);
		try {
			writer.setOutput(out);
			// No metadata is passed, so the written JPEG has no orientation tag to turn it a
			// second time.
			writer.write(null, new IIOImage(image, null, null), param);
		}
		finally {
			out.close();
			writer.dispose();
		}
		return bytes.toByteArray();
	}

	/**
	 * The EXIF orientation (1 to 8) of a JPEG file, 1 when it has none.
	 */
	private static int getExifOrientation(File file) throws IOException {
		byte[] b = getImageBytes(file);
		int p = 2;
		// A JPEG starts with the SOI bytes FF D8; other data, or a file under four bytes, counts
		// as upright.
		if (b.length < 4 || (b[0] & 0xFF) != 0xFF || (b[1] & 0xFF) != 0xD8) {
			return 1;
		}
		while (p + 4 <= b.length && (b[p] & 0xFF) == 0xFF) {
			int marker = b[p + 1] & 0xFF;
			// The two-byte big-endian segment length counts itself but not the marker bytes.
			int length = ((b[p + 2] & 0xFF) << 8) | (b[p + 3] & 0xFF);
			// Start of scan begins the compressed data, after which no metadata segment is
			// searched.
			if (marker == 0xDA) {
				break;
			}
			// APP1 "Exif\0\0" followed by a TIFF header
			if (marker == 0xE1 && p + 10 < b.length && new String(b, p + 4, 4, "ISO-8859-1").equals("Exif")) {
				// The TIFF header starts 10 bytes into the segment: 2 marker, 2 length, then Exif
				// and two zero bytes.
				int tiff = p + 10;
				boolean little = b[tiff] == 'I';
				// The first IFD's offset counts from the TIFF header; the IFD opens with a
				// two-byte entry count.
				int ifd = tiff + readInt(b, tiff + 4, 4, little);
				int entries = readInt(b, ifd, 2, little);
				for (int i = 0; i < entries && ifd + 2 + i * 12 + 10 <= b.length; i++) {
					int entry = ifd + 2 + i * 12;
					// Entries are 12 bytes; tag 0x0112 is Orientation, whose short value sits at
					// offset 8 of the entry.
					if (readInt(b, entry, 2, little) == 0x0112) {
						return readInt(b, entry + 8, 2, little);
					}
				}
				// An Exif segment without the tag means upright; later segments are not searched.
				return 1;
			}
			p += 2 + length;
		}
		return 1;
	}

	private static int readInt(byte[] b, int offset, int size, boolean little) {
		int value = 0;
		for (int i = 0; i < size; i++) {
			// Little-endian reads from the last byte back: bytes 01 00 give 1 when little, 256
			// when big.
			int v = b[offset + (little ? size - 1 - i : i)] & 0xFF;
			value = (value << 8) | v;
		}
		return value;
	}
}
