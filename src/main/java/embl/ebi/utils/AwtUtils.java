package embl.ebi.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

/**
 * Static AWT helpers.
 */
public class AwtUtils {

    /** The window holding c (c itself if it is one), or null when c is in no window. */
    public static Component getTopLevelParent (Component c) {
	while (c != null && !(c instanceof Window)) c = c.getParent();
	return c;
    }

    /**
     * For a GridBagLayout container: when no component takes extra width (height), the components
     * ending on the right (bottom) edge get weight 1: the last column (row) takes the extra space,
     * so the grid stays in the top-left corner instead of floating in the middle.
     */
    public static void updateComponentsOnEdges (Container c) {
	if (!(c.getLayout() instanceof GridBagLayout)) return;
	GridBagLayout gb = (GridBagLayout)c.getLayout();
	Component[] comps = c.getComponents();
	int right = 0, bottom = 0;
	boolean wx = false, wy = false;
	for (int i = 0; i < comps.length; i++) {
	    GridBagConstraints g = gb.getConstraints (comps[i]);
	    right  = Math.max (right,  g.gridx + Math.max (g.gridwidth, 1));
	    bottom = Math.max (bottom, g.gridy + Math.max (g.gridheight, 1));
	    wx |= g.weightx > 0;
	    wy |= g.weighty > 0;
	}
	for (int i = 0; i < comps.length; i++) {
	    GridBagConstraints g = gb.getConstraints (comps[i]);
	    boolean changed = false;
	    if (!wx && (g.gridwidth == GridBagConstraints.REMAINDER || g.gridx + g.gridwidth == right)) {
		g.weightx = 1.0; changed = true;
	    }
	    if (!wy && (g.gridheight == GridBagConstraints.REMAINDER || g.gridy + g.gridheight == bottom)) {
		g.weighty = 1.0; changed = true;
	    }
	    if (changed) gb.setConstraints (comps[i], g);
	}
    }
}
