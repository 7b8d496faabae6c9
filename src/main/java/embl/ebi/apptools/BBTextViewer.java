package embl.ebi.apptools;

import embl.ebi.utils.GException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows a BBData as read-only text in a scroll pane.
 */
public class BBTextViewer extends JPanel {

    protected JTextArea textArea = new JTextArea();
    private final Font font = textArea.getFont();
    private final Color foreground = textArea.getForeground();

    public BBTextViewer() {
	super (new BorderLayout());
	textArea.setEditable (false);
	add (new JScrollPane (textArea), BorderLayout.CENTER);
    }

    /**
     * Shows String raw data as it is and other objects by their toString, in the default font
     * and colour. No data gives a GException.
     */
    public void setData (BBData data) throws GException {
	if (data == null) throw new GException ("No data to display.");
	Object raw = data.getRawData();
	textArea.setFont (font);
	textArea.setForeground (foreground);
	textArea.setText (raw == null ? "" : raw.toString());
	textArea.setCaretPosition (0);
    }
}
