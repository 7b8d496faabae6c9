/*
 * Previews the image file selected in a JFileChooser, scaled so that neither side exceeds 100
 * pixels. The chooser's property listener passes each change to preview, which loads the image
 * into thumbnail and repaints. paintComponent then centres thumbnail in the component.
 */
package embl.ebi.gtools;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * File chooser accessory showing the selected file scaled down, when it is an image.
 */
public class ImageFilePreviewer extends JComponent {

    private static final int SIZE = 100;
    private ImageIcon thumbnail = null;

    public ImageFilePreviewer (JFileChooser chooser) {
	setPreferredSize (new Dimension (SIZE + 10, SIZE + 10));
	chooser.addPropertyChangeListener (new PropertyChangeListener() {
		public void propertyChange (PropertyChangeEvent e) {
		    preview (e);
		}
	    });
    }

    private void preview (PropertyChangeEvent e) {
	if (! JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals (e.getPropertyName())) return;
	// Cleared first, so selecting a directory or an unreadable file blanks the old preview.
	thumbnail = null;
	File f = (File)e.getNewValue();
	if (f != null && f.isFile()) {
	    ImageIcon icon = new ImageIcon (f.getPath());
	    if (icon.getImageLoadStatus() == MediaTracker.COMPLETE && icon.getIconWidth() > 0) {
		if (icon.getIconWidth() > SIZE || icon.getIconHeight() > SIZE) {
		    // The -1 keeps the aspect ratio, so 400x200 scales to 100x50 and 200x400 to 50x100.
		    boolean wide = icon.getIconWidth() >= icon.getIconHeight();
		    icon = new ImageIcon (icon.getImage().getScaledInstance (wide ? SIZE : -1,
									     wide ? -1 : SIZE,
									     Image.SCALE_FAST));
		}
		thumbnail = icon;
	    }
	}
	repaint();
    }

    protected void paintComponent (Graphics g) {
	if (thumbnail == null) return;
	int x = (getWidth() - thumbnail.getIconWidth()) / 2;
	int y = (getHeight() - thumbnail.getIconHeight()) / 2;
	// When the component is narrower than the icon, clamping to 0 pins the icon's left or top
	// edge.
	thumbnail.paintIcon (this, g, Math.max (x, 0), Math.max (y, 0));
    }
}
