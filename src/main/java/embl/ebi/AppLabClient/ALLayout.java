package embl.ebi.AppLabClient;

import embl.ebi.AppLabShare.AppLabException;
import embl.ebi.AppLabShare.AppLabMetadataAccessor;
import embl.ebi.AppLabShare.ParamDef;
import embl.ebi.utils.GUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * The input form: one row a parameter, in the order of the metadata. Standard and range
 * parameters get an ALText, data an ALIOData, choice and choice_list an ALChoice, any other
 * an ALBool; parameters with the "nodisplay" option are left out. Data are read and written
 * under the names the components register (ALComponent.registerDataComponents).
 */
public class ALLayout extends JPanel
{
  /** data name -> the ALComponent holding it */
  protected Hashtable dataComponents = new Hashtable();
  /** the component of each parameter */
  protected Vector components = new Vector();

  public ALLayout(AppLabMetadataAccessor accessor) throws AppLabException
  {
    setLayout(new GridBagLayout());
    ParamDef[] pds = accessor.getParamDefs();
    int y = 0;
    for (int i = 0; i < pds.length; i++) {
      if (pds[i].is("nodisplay")) continue;
      ALComponent c;
      switch (pds[i].createdFor) {
        case 1: case 2: c = new ALText(pds[i]); break;
        case 3:         c = new ALIOData(pds[i]); break;
        case 4: case 5: c = new ALChoice(pds[i]); break;
        default:        c = new ALBool(pds[i]);
      }
      components.addElement(c);
      dataComponents.putAll(c.registerDataComponents());
      GUtils.addComponent(this, c, 0, y++, 1, 1, GridBagConstraints.HORIZONTAL,
                          GridBagConstraints.NORTHWEST, 1.0, 0.0, new Insets(2, 2, 2, 2));
    }
    // an empty last row takes the spare height, so the form stays at the top
    GUtils.addComponent(this, new JPanel(), 0, y, 1, 1, GridBagConstraints.BOTH,
                        GridBagConstraints.NORTHWEST, 1.0, 1.0);
  }

  /**
   * Every data name with its value; names without a value are left out.
   */
  public Hashtable extractAllData() throws AppLabException
  {
    Hashtable data = new Hashtable();
    for (Enumeration en = dataComponents.keys(); en.hasMoreElements(); ) {
      String name = (String)en.nextElement();
      Object value = ((ALComponent)dataComponents.get(name)).getValue(name);
      if (value != null) data.put(name, value);
    }
    return data;
  }

  public Object extractData(String dataName) throws AppLabException
  {
    return dataComponent(dataName).getValue(dataName);
  }

  public void insertData(String dataName, Object data) throws AppLabException
  {
    dataComponent(dataName).setValue(dataName, data);
  }

  public void resetToDefault()
  {
    for (int i = 0; i < components.size(); i++)
      ((ALComponent)components.elementAt(i)).resetToDefault();
  }

  protected ALComponent dataComponent(String dataName) throws AppLabException
  {
    ALComponent c = (ALComponent)dataComponents.get(dataName);
    if (c == null) throw new AppLabException("The form has no input '" + dataName + "'.");
    return c;
  }
}
