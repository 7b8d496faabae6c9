package embl.ebi.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Static Swing helpers.
 */
public class GUtils {

    /** Adds comp to a GridBagLayout container c at the given cell, with no weight and no insets. */
    public static void addComponent (Container c, Component comp, int gridx, int gridy,
				     int gridwidth, int gridheight, int fill, int anchor) {
	addComponent (c, comp, gridx, gridy, gridwidth, gridheight, fill, anchor, 0.0, 0.0);
    }

    public static void addComponent (Container c, Component comp, int gridx, int gridy,
				     int gridwidth, int gridheight, int fill, int anchor,
				     double weightx, double weighty) {
	addComponent (c, comp, gridx, gridy, gridwidth, gridheight, fill, anchor,
		      weightx, weighty, new Insets (0, 0, 0, 0));
    }

    /** Adding a component already in c moves it to the new cell. */
    public static void addComponent (Container c, Component comp, int gridx, int gridy,
				     int gridwidth, int gridheight, int fill, int anchor,
				     double weightx, double weighty, Insets insets) {
	c.add (comp, new GridBagConstraints (gridx, gridy, gridwidth, gridheight, weightx, weighty,
					     anchor, fill, insets, 0, 0));
    }

    /** A modal message dialog; a null icon gives the default information icon. */
    public static void msg (Component parent, String title, Object msg, Icon icon) {
	JOptionPane.showMessageDialog (parent, msg, title, JOptionPane.INFORMATION_MESSAGE, icon);
    }

    /** Throws when the running Java is older than 1.2, the first with Swing. */
    public static void checkJavaVersion() throws GException {
	String v = System.getProperty ("java.specification.version", "0");
	String[] parts = StringUtils.split (v, ".");
	int major = (parts.length > 0 ? UUtils.toInt (parts[0]) : 0);
	int minor = (parts.length > 1 ? UUtils.toInt (parts[1]) : 0);
	if (major < 1 || (major == 1 && minor < 2))
	    throw new GException ("Java 1.2 or newer is needed, this is Java " + v);
    }

    /** A frame holding panel that ends the program when closed. */
    public static JFrame createMainFrame (JPanel panel, String title) {
	JFrame f = new JFrame (title);
	f.setDefaultCloseOperation (JFrame.EXIT_ON_CLOSE);
	f.getContentPane().add (panel);
	return f;
    }

    /** Sizes the frame's content to size and shows the frame. */
    public static void showMainFrame (JFrame f, Dimension size) {
	((JPanel)f.getContentPane()).setPreferredSize (size);
	f.pack();
	f.setVisible (true);
    }
}
