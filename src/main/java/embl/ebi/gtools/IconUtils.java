package embl.ebi.gtools;

import java.applet.Applet;
import java.awt.MediaTracker;
import java.io.File;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

/**
 * Static icon helpers.
 */
public class IconUtils {

    /**
     * One icon per file name, in the same order. Images are read from dir under the applet's
     * code base when an applet is given, else from dir in the working directory or on the
     * classpath. An image that cannot be found or read leaves null in its place.
     */
    public static ImageIcon[] loadImages (String dir, String[] fileNames, Applet applet) {
	ImageIcon[] icons = new ImageIcon [fileNames.length];
	for (int i = 0; i < fileNames.length; i++) {
	    String path = dir + fileNames[i];
	    ImageIcon icon = null;
	    try {
		if (applet != null)
		    icon = new ImageIcon (new URL (applet.getCodeBase(), path));
		else if (new File (path).isFile())
		    icon = new ImageIcon (path);
		else {
		    URL url = IconUtils.class.getClassLoader().getResource (path);
		    if (url != null) icon = new ImageIcon (url);
		}
	    } catch (Exception e) {
		icon = null;
	    }
	    if (icon != null && icon.getImageLoadStatus() == MediaTracker.COMPLETE) icons[i] = icon;
	}
	return icons;
    }

    /** Sets the button's normal, disabled and pressed icons; null entries clear them. */
    public static void setIcons (ImageIcon[] icons, AbstractButton b,
				 int normal, int disabled, int pressed) {
	b.setIcon (icons[normal]);
	b.setDisabledIcon (icons[disabled]);
	b.setPressedIcon (icons[pressed]);
    }
}
