/*
 * Shows one boolean parameter as a toggle button followed by a multi-line label that carries the
 * prompt and the help tooltip. The button is a check box unless the caller passes another button.
 * Its selected state is the value: it is set from the default text at construction or from a
 * String or Boolean through setValue, and it is read back as the text "true" or "false".
 */
package embl.ebi.AppLabClient;

import embl.ebi.AppLabShare.ParamDef;
import embl.ebi.utils.UUtils;

import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JToggleButton;

public class ALBool extends ALComponent
{
  JToggleButton         selectable;
  JMultiLineLabel       label;
  
  public ALBool(ParamDef pd)
  {
    this(pd, new JCheckBox());
  }

  public ALBool(ParamDef pd, JToggleButton selectable)
  {
    super(pd);
    setLayout(new FlowLayout(FlowLayout.LEFT));
    this.selectable = selectable;
    resetToDefault();
    add(selectable);
    label = new JMultiLineLabel(getPrompt());
    ALBeanGUIUtils.setToolTip(label, pd.get("help"));
    add(label);
  }

  public Object getValue(String dataName)
  {
    return selectable.isSelected() ? "true" : "false";
  }
  
  public boolean isSelected()
  {
    return selectable.isSelected();
  }

  /**
   * Resets the checkbox/radio-button to its default value specified in its
   * ParamDef.
   */
  public void resetToDefault()
  {
    setValue(UUtils.is(paramDef.dflt));
  }
  
  public void setValue(String name, Object val)
  {
    // Values addressed to another parameter id are ignored, and a null value or one of another
    // type leaves the selection unchanged.
    if (!name.equals(paramDef.id)) return;
    if (val != null) {
      if (val instanceof String)
        setValue(UUtils.is((String)val));
      else if (val instanceof Boolean)
        setValue(((Boolean)val).booleanValue());
    }
  }

  public void setValue(boolean val)
  {
    selectable.setSelected(val);
  }

  public JToggleButton getSelectable()
  {
    return selectable;
  }  
}
