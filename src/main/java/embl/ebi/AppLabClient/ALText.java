package embl.ebi.AppLabClient;

import embl.ebi.AppLabShare.ListDef;
import embl.ebi.AppLabShare.ParamDef;
import embl.ebi.AppLabShare.StdParamDef;
import embl.ebi.tools.Printf;
import embl.ebi.tools.PrintfConversion;
import embl.ebi.utils.AwtUtils;
import embl.ebi.utils.GUtils;
import embl.ebi.utils.UUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.SoftBevelBorder;
import javax.swing.text.JTextComponent;

/**
 * The <i>text</i> type can do the following:
 * <ol>
 *   <li> display and offer a value in <i>full</i> format; the full format is either
 *        represented by a single text field or area or, if a <i>full</i> list is
 *        defined, by a list</li>
 *   <li> display and offer a number of subfields that make up the full format;
 *        this happens only if the format contains conversion slices.
 *        The slices are numbered from 1 to n; each slice can be
 *        replaced either by a text field or by a list; a <i>full</i> list is then
 *        shown in addition and its selection is distributed into the slices
 *   </li>
 * </ol>
 */
public class ALText extends ALComponent {
	/**
	 * Holds one entry per format slice, sign slices included, when a format exists; otherwise it
	 * holds a single entry for the whole value.
	 */
	MixedComponent[] parts;
	ALStaticList additionalFullList = null;
	String format;
	boolean existFormat = false;
	/**
	 * Empty when the format has no conversions, which turns slice handling off everywhere.
	 */
	PrintfConversion[] slices;
	/**
	 * Maps each plain text field of a free slice to its slice index, so the focus and action
	 * listeners know which conversion to reapply.
	 */
	Hashtable formatSlices;

	public ALText( ParamDef pdef ) {
		this( pdef, true );
	}

	public ALText( ParamDef pdef, boolean usingPrompt ) {
		super( pdef );

		format = pdef.get( "format" );
		slices = Printf.getSlices( format );
		existFormat = slices.length > 0;
		if ( existFormat ) {
			formatSlices = new Hashtable();
		}

    Hashtable lists = new Hashtable();
    ListDef[] listDefs = ((StdParamDef)pdef).lists;
		if ( null != listDefs ) {
			for ( int i=0 ; i < listDefs.length; i++ ) {
				ALStaticList l = new ALStaticList( listDefs[i] );
				// The list ID is read as a number to look up per-list "readonly" and "size"
				// attributes.
				int id = UUtils.toInt( l.getID() );
        l.setEditable( !pdef.is( "readonly", id ) );
        int size = pdef.getInt( "size", id );
        if ( size > 0 ) { l.setWidth(size); }
				lists.put( l.getID(), l );
			}
		}

		// Must run before layout, which reads parts and additionalFullList.
		createParts( lists );

		JMultiLineLabel prompt = null;
		if ( usingPrompt ) {
			prompt = new JMultiLineLabel( getPrompt() );
			ALBeanGUIUtils.setToolTip( prompt, pdef.get( "help" ) );
		}

    setLayout( new GridBagLayout() );
    int gx = 0;
		if ( null != additionalFullList ) {
      GUtils.addComponent( this, additionalFullList, gx++, 0, 1, 1, 0,
        GridBagConstraints.NORTHWEST, 0.0, 0.0, new Insets( 0, 3, 0, 3 ) );
    }

		for ( int i=0; i < parts.length; i++ ) {
			JComponent c = parts[i].getComponent();
			if ( !(c instanceof JScrollPane) ) {
        // all components except text areas
        GUtils.addComponent( this, c, gx++, 0, 1, 1, 0, GridBagConstraints.NORTHWEST, 0.0, 0.0, new Insets( 0, 3,0,3 ) );
        // The prompt is placed at gx without advancing it. Each later part re-adds the same
        // prompt, which moves it, so it ends up right after the last part.
        if ( usingPrompt )
          GUtils.addComponent( this, prompt, gx, 0, 1, 1, 0,GridBagConstraints.NORTHWEST, 0.0, 0.0, new Insets( 0, 3,0,0 ) );
			} else {
        // The prompt goes beside the text area only if "promptside" exists and is true.
        boolean panelInPanel = pdef.exists( "promptside" ) && (pdef.is( "promptside" ));
        if ( panelInPanel ) {
          // a text area with the prompt beside it
          if ( usingPrompt ) {
            // the text area occupies the (0,0) cell full size
            GUtils.addComponent(this, c, 0, 0, 1, 1, 1, GridBagConstraints.NORTHWEST, 1.0, 0.0);
            // the multiline label occupies the (1,0) cell
            GUtils.addComponent(this, prompt,  1, 0, 1, 1, 0, GridBagConstraints.NORTHWEST, 0.0, 0.0, new Insets( 0, 3,0,0 ) );
          }
          else {
            // a text area in the (0,0) cell
            GUtils.addComponent( this, c, 0, 0, 1, 1, 1, GridBagConstraints.NORTHWEST );
          }
        } else {
          // the prompt above a text area
          int line = 0;
          if ( usingPrompt ) GUtils.addComponent( this, prompt, 0, line++, 1, 1, 0, GridBagConstraints.NORTHWEST );
          // the text area below the prompt
          GUtils.addComponent( this, c, 0, line, 1, 1, 1, GridBagConstraints.NORTHWEST );
        }
        // Layout stops at the first text area, so parts after it are not added.
        break;
			}
		}
		AwtUtils.updateComponentsOnEdges( this );
	}

  void createParts( Hashtable lists ) {
		if ( existFormat ) {
			// go through the slices and in the case of real free slices, create a
			// prompt
			parts = new MixedComponent[ slices.length ];
			// Counts sign slices seen so far, so free slices get the numbers 1..n. For slices
			// [free, '-', free] the list keys are "1" and "2".
			int skipped = 0;
			for ( int i=0; i < slices.length; i++ ) {
				if ( isARealSlice( i ) ) {
					String liskey = String.valueOf( i+1-skipped );
					if ( lists.containsKey( liskey ) ) {
						ALStaticList lis = (ALStaticList) lists.get( liskey );
						parts[i] = new MixedComponent( this, lis );
					} else {
						// i - skipped is the 0-based free-slice number; attributes are looked up
						// with that number plus one.
						parts[i] = new MixedComponent( this, createSimpleText( i, i-skipped ) );
					}
				} else {
					// a sign
					skipped++;
					String sign = getFormatSlice( i );
					// Sign text is shown as a read-only field as wide as the sign.
					JTextField text = new JTextField( sign, sign.length() );
					text.setEditable( false );
					parts[i] = new MixedComponent( this, text );
				}
			}

			// With a format, the "full" list is only a chooser: its selection is scanned into the
			// slices and it cannot be edited.
			if ( lists.containsKey( "full" ) ) {
				additionalFullList = (ALStaticList) lists.get( "full" );
				additionalFullList.addActionListener( fullListListener );
        additionalFullList.setEditable( false );
			}

		} else {
			parts = new MixedComponent[1];
			if ( lists.containsKey( "full" ) ) {
				parts[0] = new MixedComponent( this, (ALStaticList) lists.get( "full" ) );
			} else {
				// Passing -1 makes attribute lookups use index 0.
				parts[0] = new MixedComponent( this, createSimpleText( -1, -1 ) );
			}
		}

		// Needs parts filled, because defaults are distributed into them.
		resetToDefault();
	}

	JComponent createSimpleText( int i, int realSliceNo ) {
    // Attributes come per free slice (realSliceNo+1). A positive "rows" yields a scrolled text
    // area; otherwise a password field or a text field is made, 20 columns wide by default.
    int size = paramDef.getInt( "size", realSliceNo+1 );
    int rows = paramDef.getInt( "rows", realSliceNo+1 );
    int cols = paramDef.getInt( "cols", realSliceNo+1 );
		if ( rows > 0 ) {
			JTextArea textA = new JTextArea( rows, (cols > 0)? cols: 20 );
      textA.setEditable( !paramDef.is( "readonly", realSliceNo+1 ) );
			JScrollPane scrollT = new JScrollPane( textA );
			scrollT.setBorder( new SoftBevelBorder( SoftBevelBorder.LOWERED ) );
			scrollT.getViewport().add( textA );
			textA.setFont( plainFont12 );
			return( scrollT );
		} else if ( paramDef.is( "password" ) ) {
      return( new JPasswordField( (size>0)? size: 20 ) );
		} else {
			JTextField text = new JTextField( (size>0)? size: 20 );
      text.setEditable( !paramDef.is( "readonly", realSliceNo+1 ) );
      // Only plain text fields are registered for reformatting, keyed by slice index i. Password
      // fields and text areas are not.
      if ( existFormat ) {
				formatSlices.put( text, new Integer( i ) );
				text.addFocusListener( focusListener );
				text.addActionListener( actionListener );
			}
			return( text );
		}
	}

	/**
	 * Whether the given slice index represents a real free slice sign.
	 */
	boolean isARealSlice( int idx ) {
		// Slices of type '-' or ' ' are literal sign text, not conversions.
		if ( (slices[idx].type == '-') || (slices[idx].type == ' ') ) return( false );
		return( true );
	}

	/**
	 * Given a slice no (starting with 0), return the slice content
	 */
	String getFormatSlice( int i ) {
		// Cuts the slice out of format: offset 3 with length 2 gives characters 3 and 4.
		return( format.substring( slices[i].offset, slices[i].offset + slices[i].length ) );
	}

	FocusListener focusListener = new FocusListener() {
		public void focusGained( FocusEvent e ) {}

		// When focus leaves, the text is reformatted with its own slice's conversion.
		public void focusLost( FocusEvent e ) {
			JTextComponent text = (JTextComponent)e.getSource();
			int slice = ((Integer)formatSlices.get( text )).intValue();
			text.setText( format( getFormatSlice( slice ), text.getText() ) );
		}
	};

	ActionListener actionListener = new ActionListener() {
		public void actionPerformed( ActionEvent e ) {
			JTextComponent text = (JTextComponent)e.getSource();
			int slice = ((Integer)formatSlices.get( text )).intValue();
			text.setText( format( getFormatSlice( slice ), text.getText() ) );
		}
	};

	ActionListener fullListListener = new ActionListener() {
		public void actionPerformed( ActionEvent e ) {
			ALStaticList list = (ALStaticList) e.getSource();
			distributeValueIntoSlices( (String)list.getSelectedItem() );
		}
	};

	public Object getValue( String id ) {
		if ( existFormat ) {
			// Sized by all parts, but only the first j entries, one per free slice, are filled.
			String[] values = new String[ parts.length ];
			int j=0;
			boolean aValuePresent = false;
			for ( int i=0; i < slices.length; i++ ) {
				if ( isARealSlice(i) ) {
					String s = parts[i].getText();
					if ( !UUtils.isEmpty( s ) ) aValuePresent = true;
					values[j++] = s;
				}
			}
			// Returns null when every free slice is empty, so an untouched field yields no value.
			return( aValuePresent? format( values ): null );
		} else {
			String val = parts[0].getText();
			return( UUtils.isEmpty( val )? null: val );
		}
  }

	/**
	 * Resets to the default value; passwords are cleared.
	 */
  public void resetToDefault() {
		// Passwords always start empty and never take the default.
		if ( paramDef.is( "password" ) ) {
			distributeValueIntoSlices( "" );
		} else {
			distributeValueIntoSlices( paramDef.dflt );
		}
  }

  public void setValue( String id, Object val ) {
    // Values for other IDs, and values that are null or not Strings, are ignored.
    if ( !id.equals( paramDef.id ) ) return;
    if ( (null != val) && ( val instanceof String ) ) {
      distributeValueIntoSlices( (String)val );
    }
  }

	void distributeValueIntoSlices( String full ) {
		// value must be scannable
		if ( existFormat ) {
			// Splits the full value into one string per conversion.
			String[] values = Printf.scan( format, full );
			int j=0;
			for ( int i=0; i < slices.length; i++ ) {
				if ( isARealSlice(i) ) {
					// Free slices beyond the scanned values are cleared to "".
					parts[i].setText( (values.length > j)? format( getFormatSlice(i),values[j]): "" );
					j++;
				}
			}
		} else {
			parts[0].setText( full );
		}
	}

  protected String format( String value ) {
    return( format( format, value ) );
  }

  protected String format( String format, String value ) {
    // An empty format passes the value through, and an empty value stays "" rather than being
    // formatted.
    if ( UUtils.isEmpty( format ) ) return( value );
    if ( UUtils.isEmpty( value ) ) return( "" );
    return( Printf.format( format, value ) );
  }

  protected String format( String[] values ) {
    return( Printf.format( format, values ) );
  }

	public Insets getInsets() {
		return( new Insets( 0, 5, 0, 5 ) );
  }

	/**
	 * Either the text area or the list.
	 */
	static class MixedComponent extends JComponent {
		/**
		 * getText/setText pick the access path from the flags set in the constructor. Anything
		 * neither a text component nor a scroll pane is treated as an ALStaticList.
		 */
		final ALText owner;
		boolean isText;
		boolean isScrollPane;
		JComponent component;

		public MixedComponent( ALText ownerComponent, JComponent component ) {
			this.owner = ownerComponent;
			this.component = component;
			isText = (component instanceof JTextComponent);
			isScrollPane = (component instanceof JScrollPane);
		}

		public JComponent getComponent() { return( component ); }

		public String getText() {
			if ( isText )
				return( ((JTextComponent)component).getText() );
			else if ( isScrollPane )
				return( ((JTextComponent)((JScrollPane)component).getViewport().getView()).getText() );
			else
				return( (String) ((ALStaticList)component).getSelectedItem() );
		}

		public void setText( String val ) {
			if ( isText )
				((JTextComponent)component).setText( val );
			else if ( isScrollPane )
				((JTextComponent)((JScrollPane)component).getViewport().getView()).setText( val );
			else {
        ALStaticList lis = (ALStaticList)component;
        boolean enabled = lis.isEditable();
        // The list is made editable only around setSelectedItem; its previous state is then
        // restored.
        lis.setEditable( true );
				lis.setSelectedItem( val );
        lis.setEditable( enabled );
      }
		}
	}

}
