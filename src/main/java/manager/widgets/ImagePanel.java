package manager.widgets;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Shows the current lot's image as a thumbnail, scaled to fit and centered.
 */
public class ImagePanel extends JPanel {

	private static final int SIZE = 200;

	private Image mImage = null;

	public ImagePanel() {
		setPreferredSize(new Dimension(SIZE, SIZE));
		setMinimumSize(getPreferredSize());
	}

	//sets the image to show (null for none); waits until the image is loaded
	public void setImage(Image image) {
		mImage = image != null ? new ImageIcon(image).getImage() : null;
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (mImage == null || mImage.getWidth(this) <= 0 || mImage.getHeight(this) <= 0)
			return;
		int width = getWidth() - 4;
		int height = getHeight() - 4;
		double scale = Math.min((double) width / mImage.getWidth(this), (double) height / mImage.getHeight(this));
		int w = (int) (mImage.getWidth(this) * scale);
		int h = (int) (mImage.getHeight(this) * scale);
		g.drawImage(mImage, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, this);
	}
}
