/*
 * Shows a modal dialog for editing the shared ImageUploadOptions instance. setupComponents fills
 * each combo box and checkbox from the current option values, performLayout arranges them, and
 * installListeners wires Save and Cancel to one listener that records which was pressed. Because
 * the dialog is modal, display blocks on setVisible(true) until close runs. It then copies every
 * selection back into the options and saves them, unless the dialog was cancelled.
 */
package manager.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import manager.ImageUploadOptions;
import manager.Options;
import manager.UI.GridBagWrapper;
import manager.UI.UITools;

public class ImageOptionsDialog extends JDialog {
    private JComboBox mJPEGQuality;
    private JComboBox mLargeImageSize;
    private JComboBox mMediumImageSize;
    private JComboBox mThumbnailImageSize;
    private JCheckBox mCustomUpload;
    private JCheckBox mAutoRotate;

    private JButton mSave;
    private JButton mCancel;

    private ActionListener mButtonListener;

    /**
     * Written by the button listener and read by display once the modal dialog returns; it only
     * becomes true when Cancel is pressed.
     */
    private boolean mCancelled = false;

    public ImageOptionsDialog() {
        // The cast selects the JDialog(Frame, String, boolean) constructor with no owner, and true
        // makes the dialog modal.
        super((JFrame)null, "Image Upload Options", true);
        setupComponents();
        performLayout();
        installListeners();
    }

    private void setupComponents() {
        mSave = new JButton("Save");
        mCancel = new JButton("Cancel");
        mJPEGQuality = new JComboBox(new Object[]{new Float(0.75f), new Float(0.80f), new Float(0.85f), new Float(0.90f), new Float(0.95f), new Float(1.0f)});
        // The items are Float objects, so the stored quality must equal one of them exactly to be
        // selected. Otherwise this non-editable combo keeps its first item, 0.75.
        mJPEGQuality.setSelectedItem(new Float(ImageUploadOptions.getInstance().getJPEGQuality()));

        // -1 uses the original image, 9999 recompresses the original
        mLargeImageSize = new JComboBox(new Object[]{new Integer(-1), new Integer(400), new Integer(500), new Integer(600), new Integer(700), new Integer(800), new Integer(1000), new Integer(1200), new Integer(1600), new Integer(2000), new Integer(9999)});
        // Selection matches by Integer equality, so a stored size not in the list leaves -1
        // selected; for example, a stored 900 shows as -1.
        mLargeImageSize.setSelectedItem(new Integer(ImageUploadOptions.getInstance().getLargeImageSize()));
        mMediumImageSize = new JComboBox(new Object[]{new Integer(-1), new Integer(250), new Integer(300), new Integer(350), new Integer(400), new Integer(500), new Integer(600), new Integer(700), new Integer(800), new Integer(9999)});
        mMediumImageSize.setSelectedItem(new Integer(ImageUploadOptions.getInstance().getMediumImageSize()));
        mThumbnailImageSize = new JComboBox(new Object[]{new Integer(-1), new Integer(100), new Integer(150), new Integer(200), new Integer(250), new Integer(300), new Integer(350), new Integer(400), new Integer(500), new Integer(600), new Integer(700), new Integer(800), new Integer(9999)});
        mThumbnailImageSize.setSelectedItem(new Integer(ImageUploadOptions.getInstance().getThumbnailImageSize()));
        mCustomUpload = new JCheckBox("Custom Image Upload");
        mCustomUpload.setSelected(ImageUploadOptions.getInstance().isCustomUpload());
        mAutoRotate = new JCheckBox("Auto Rotate Images");
        mAutoRotate.setSelected(ImageUploadOptions.getInstance().isAutoRotate());
    }

    private void performLayout() {
        GridBagWrapper layout = new GridBagWrapper();
        getContentPane().setLayout(layout.getLayout());

        layout.setInsets(5, 5, 0, 5);
        layout.setLeftAnchor();
        layout.setGridRemainder();
        layout.add(getContentPane(), new JLabel("Image Sizes:"));

        layout.setInsets(0, 5, 0, 5);
        layout.setGridRemainder();
        layout.add(getContentPane(), new JLabel("\"-1\" will use the original image"));
        layout.setGridRemainder();
        layout.add(getContentPane(), new JLabel("\"9999\" will recompress the original"));

        layout.setInsets(5, 5, 0, 5);
        layout.resetGrid();
        layout.add(getContentPane(), new JLabel("Large Image Size:"));
        layout.setGridRemainder();
        layout.add(getContentPane(), mLargeImageSize);

        layout.resetGrid();
        layout.add(getContentPane(), new JLabel("Medium Image Size:"));
        layout.setGridRemainder();
        layout.add(getContentPane(), mMediumImageSize);

        layout.resetGrid();
        layout.add(getContentPane(), new JLabel("Thumnail Image Size:"));
        layout.setGridRemainder();
        layout.add(getContentPane(), mThumbnailImageSize);

        layout.resetGrid();
        layout.add(getContentPane(), new JLabel("JPEG Quality:"));
        layout.setGridRemainder();
        layout.add(getContentPane(), mJPEGQuality);

        layout.setGridRemainder();
        layout.add(getContentPane(), mAutoRotate);

        //buttons
        layout.setInsets(5, 5, 5, 5);
        layout.resetGrid();
        layout.setRightAnchor();
        layout.add(getContentPane(), mSave);
        layout.setGridRemainder();
        layout.setLeftAnchor();
        layout.add(getContentPane(), mCancel);

        // Pressing Enter fires Save, which goes through the same listener and so counts as not
        // cancelled.
        getRootPane().setDefaultButton(mSave);

        pack();
        setResizable(false);
    }

    private void installListeners() {
        mButtonListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A single listener serves both buttons, and the event source decides the outcome:
                // Save sets false and Cancel sets true.
                mCancelled = e.getSource() == mCancel;
                close();
            }
        };
        mSave.addActionListener(mButtonListener);
        mCancel.addActionListener(mButtonListener);
        // The window close control is ignored, so the dialog can only end through Save, Cancel or
        // Enter, and each of these sets mCancelled first.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    }

    private void removeListeners() {
        mSave.removeActionListener(mButtonListener);
        mCancel.removeActionListener(mButtonListener);
    }

    /**
     * Hiding the dialog releases the blocked setVisible(true) call in display. The component
     * fields keep their selections after dispose, so display can still read them.
     */
    private void close() {
        removeListeners();
        setVisible(false);
        dispose();
    }

    public static void display() {
        // Seeds the upload options from the general Options on first use, so the combo boxes have
        // real values to select.
        if(!ImageUploadOptions.getInstance().isInitialized()) {
            ImageUploadOptions.getInstance().setFrom(Options.getInstance());
        }

        ImageOptionsDialog dlg = new ImageOptionsDialog();
        UITools.center(dlg);
        dlg.setVisible(true);
        if(!dlg.mCancelled) {
            ImageUploadOptions.getInstance().setAutoRotate(dlg.mAutoRotate.isSelected());
            // These casts rely on the items built in setupComponents being Float and Integer
            // objects; any other item type would throw ClassCastException here.
            ImageUploadOptions.getInstance().setJPEGQuality((Float)dlg.mJPEGQuality.getSelectedItem());
            ImageUploadOptions.getInstance().setLargeImageSize((Integer)dlg.mLargeImageSize.getSelectedItem());
            ImageUploadOptions.getInstance().setMediumImageSize((Integer)dlg.mMediumImageSize.getSelectedItem());
            ImageUploadOptions.getInstance().setThumbnailImageSize((Integer)dlg.mThumbnailImageSize.getSelectedItem());
            ImageUploadOptions.getInstance().setCustomUpload(dlg.mCustomUpload.isSelected());
            // Saving happens only on the not-cancelled path, so Cancel leaves both the in-memory
            // options and the stored options unchanged.
            ImageUploadOptions.getInstance().save();
        }
    }
}
