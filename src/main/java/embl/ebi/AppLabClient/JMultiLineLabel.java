/*
 * Panel that stacks one JLabel per newline-separated line of text vertically, keeping the whole
 * text for getText.
 */
package embl.ebi.AppLabClient;

import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A label that shows each line of its text as a separate JLabel.
 */
public class JMultiLineLabel extends JPanel {
	protected JLabel labels[] = new JLabel[0];
	protected String entireText;

	public JMultiLineLabel() {
		this( "" );
	}

	public JMultiLineLabel( String text ) {
		this( text, JLabel.LEADING );
	}

	public JMultiLineLabel( String text, int alignment ) {
		setLayout ( new BoxLayout( this, BoxLayout.Y_AXIS ) );
		// Labels must exist before the alignment is applied, since the alignment only reaches the
		// current labels.
		newLabel( text );
		setHorizontalAlignment( alignment );
	}

	protected void newLabel( String s ) {
		synchronized ( labels ) {
			removeAll();
			this.entireText = s;
			// StringTokenizer skips empty lines: "a\n\nb" gives two labels, and an empty string
			// gives none while getText still returns it.
			StringTokenizer st = new StringTokenizer( s, "\n" );
			labels = new JLabel[st.countTokens()];
			int i = 0;
			while ( st.hasMoreTokens() ) {
				labels[i] = new JLabel( st.nextToken() );
				add( labels[i] );
				i++;
			}
		}
	}

	public void setText( String s ) {
		newLabel( s );
	}

	public String getText() {
		return( entireText );
	}

	/**
	 * Labels built by a later setText start with JLabel's default alignment.
	 */
	public void setHorizontalAlignment( int alignment ) {
		for ( int i=0; i < labels.length; i++ ) {
			labels[i].setHorizontalAlignment( alignment );
		}
	}
}
