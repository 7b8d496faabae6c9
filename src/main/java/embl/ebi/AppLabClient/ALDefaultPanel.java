package embl.ebi.AppLabClient;

import embl.ebi.AppLabShare.AppLabException;
import embl.ebi.AppLabShare.AppLabMetadataAccessor;
import embl.ebi.utils.GUtils;

import java.applet.Applet;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Wraps an ALLayout in a scroll pane and forwards every ALInputGUI data call to it.
 */
public class ALDefaultPanel extends JPanel
                            implements ALInputGUI, StyleConstants
{
  /**
   * Layout component responsible for building the visual representation of GUI
   * using information drawn from the <b>MetaData</b> repository.
   */
  protected ALLayout theLayout = null;


  public ALDefaultPanel(AppLabMetadataAccessor xmlAccessor) throws AppLabException
  {
    this(xmlAccessor, new Hashtable());
  }

  public ALDefaultPanel(AppLabMetadataAccessor xmlAccessor, String[] args)
                                                throws AppLabException
  {
    this(xmlAccessor, argsToProperties(args));
  }

  public ALDefaultPanel(AppLabMetadataAccessor xmlAccessor, Applet applet)
                                                throws AppLabException
  {
    this(xmlAccessor, fromAppletProperties(applet));
  }

  /**
   * Builds the panel with a scrollable layout of the input forms.
   * @param xmlAccessor the object giving access to the input 'forms'
   * repository.
   * @param props currently not used
   */
  public ALDefaultPanel(AppLabMetadataAccessor xmlAccessor, Hashtable props) throws AppLabException
  {
    theLayout = new ALLayout(xmlAccessor);
    setLayout(new GridBagLayout());
    // Weights of 1.0 let the scroll pane take all spare space, so the layout scrolls instead of
    // being clipped when it is larger than the panel.
    GUtils.addComponent(this, new JScrollPane(theLayout), 0, 0, 1, 1, 1, GridBagConstraints.NORTHWEST, 1.0, 1.0);
  }

  public Hashtable extractAllData() throws AppLabException
  {
    return theLayout.extractAllData();
  }

  /**
   * Just extracts data which correspond to the definitions as specified with
   * the data stored in the GUI.
   */
  public Object extractData(String dataName) throws AppLabException
  {
    return theLayout.extractData(dataName);
  }

  /**
   * Inserts a piece of data into GUI component/s specified by the
   * <b>dataName</b>.
   * @param dataName name to identify the target GUI component
   * @param data the actual data which is to be inserted
   */
  public void insertData(String dataName, Object data) throws AppLabException
  {
    theLayout.insertData(dataName, data);
  }

  public void insertData(Hashtable data) throws AppLabException
  {
    // Entries go through in the table's unspecified order; keys must be Strings, and the first
    // exception stops the loop with earlier entries already inserted.
    for (Enumeration en = data.keys(); en.hasMoreElements(); ) {
      String name = (String)en.nextElement();
      insertData(name, data.get(name));
    }
  }

  public void resetToDefault()
  {
    theLayout.resetToDefault();
  }

  public void setInputVisible(boolean val)
  {
  }

  public void setInputVisible(String dataName, boolean val)
  {
  }

  protected static Hashtable argsToProperties(String[] args)
  {
    return new Hashtable();
  }

  protected static Hashtable fromAppletProperties(Applet applet)
  {
    return new Hashtable();
  }

  /**
   * Fixed preferred size, independent of the form's content; the scroll pane absorbs anything
   * larger.
   */
  private final int MY_WIDTH  = 550;
  private final int MY_HEIGHT = 400;

  public Dimension getPreferredSize()
  {
    return new Dimension(MY_WIDTH, MY_HEIGHT);
  }

  /**
   * A frame built around this panel gets the same 550 by 400 size.
   */
  public Dimension getPreferredFrameSize()
  {
    return getPreferredSize();
  }
}
