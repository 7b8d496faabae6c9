package embl.ebi.AppLabClient;

import embl.ebi.AppLabShare.ConstProperties;
import embl.ebi.AppLabShare.ParamDef;
import embl.ebi.utils.HashUtils;
import embl.ebi.utils.UUtils;

import java.awt.Font;
import java.util.Hashtable;

import javax.swing.JPanel;

/**
 * All components of the layout should inherit from this class.
 */
public abstract class ALComponent extends JPanel
                                  implements ConstProperties, StyleConstants
{
  /**
   * Shared fonts for subclasses; Font objects are immutable, so one static instance of each is
   * enough.
   */
  protected final static Font boldFont        = new Font("Dialog", Font.BOLD, 12);
  protected final static Font plainFont12     = new Font("Dialog", Font.PLAIN, 12);
  protected final static Font plainFont10     = new Font("Dialog", Font.PLAIN, 10);
  protected final static Font courierFont10   = new Font("Courier", Font.PLAIN, 10);
  protected final static Font plainFontTiny   = new Font("Dialog", Font.PLAIN, 8);
  
  protected ParamDef    paramDef;
  
  /**
   * Leaves paramDef null; setDefinition must run before registerDataComponents or getPrompt, which
   * both dereference it.
   */
  protected ALComponent()
  {
  }

  protected ALComponent(ParamDef pDef)
  {
    // Set before anything else because subclass constructors such as ALBool's call resetToDefault,
    // which reads paramDef.
    paramDef = pDef;
  }
  
  protected void setDefinition(ParamDef pDef)
  {
    paramDef = pDef;
  }
  
  /**
   * Returns a hashtable containing all the objects, that are capable of
   * storing/passing data to/from the input form. This method is non-trivial
   * only when a component has more than one of the sub-components capable of
   * holding data. For example, an invisible label it will not have any such 
   * components. A simple text field for taking user's input will have just 
   * one such data component, while the one taking a file name will have two
   * - a file name text field and a text area where the content of that file will
   * be placed.
   * <br>The default implementation returns {"id", this} mapping.
   */
  public Hashtable registerDataComponents()
  {
    return HashUtils.arrayToHash(new Object[] {paramDef.id, this});
  }

  /**
   * Resets the GUI component to its default value.
   */
  public void resetToDefault()
  {
  }
  
  /**
   * Returns the value of the data component with this name.
   */
  public Object getValue(String dataName)
  {
    // The default holds no data, so callers get null for every name.
    return null;
  }
  
  /**
   * Sets value to an input GUI element with the given name.
   */
  public void setValue(String dataName, Object val)
  {
  }
  
  /**
   * Returns the parameter's <b>prompt</b> component of the underlying
   * paramDef or <i>id</i> if the former is empty/undefined.
   */
  protected String getPrompt()
  {
    String prompt = paramDef.get("prompt");
    return (UUtils.isEmpty(prompt) ? paramDef.id : prompt);
  }
}
