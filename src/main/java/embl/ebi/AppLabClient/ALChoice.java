package embl.ebi.AppLabClient;

import embl.ebi.AppLabShare.ChoiceParamDef;
import embl.ebi.AppLabShare.ParamDef;
import embl.ebi.utils.AwtUtils;
import embl.ebi.utils.GUtils;
import embl.ebi.utils.HashUtils;
import embl.ebi.utils.UUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

/**
 * General purpose dropdown list or checkboxes or radio buttons together with
 * embedded ALBool objects.
 */
public class ALChoice extends ALComponent
{
  JComboBox     list = null;
  ButtonGroup   group = null;
  ALBool[]      bools = null;

  boolean       radioType;
  boolean       withFrame;

  
  public ALChoice(final ParamDef pd)
  {
    super(pd);
    setLayout(new GridBagLayout());

    // This flag tells us whether we display a dropdown style group or we go on
    // displaing radio buttons or checkboxes as another mult-line paramter
    boolean dropdown = (pd.is("dropdown"));
    // Dropdowns default to the prompt on the side and no frame; other layouts default to the
    // prompt above and a frame unless "noframe" is set.
    boolean promptOnSide;
    if (dropdown) {
      promptOnSide = (pd.exists("promptside") ? pd.is("promptside") : true);
      withFrame    = (pd.exists("noframe") ? !pd.is("noframe") : false);
    } else {
      promptOnSide = pd.is("promptside");
      withFrame    = !pd.is("noframe");
    }
    
    JMultiLineLabel prompt = new JMultiLineLabel(pd.get("prompt"));
    GUtils.addComponent(this, prompt,
        ((dropdown && promptOnSide) ? 1 : 0), 0,
        (promptOnSide ? 1 : 0), (promptOnSide ? 0 : 1), 0, GridBagConstraints.NORTHWEST);
    Vector v = new Vector();
    ChoiceParamDef cpd = (ChoiceParamDef)pd;
    if (dropdown) list = new JComboBox();
    
    // Choice types 0 and 1, and every dropdown, share one ButtonGroup so only a single item can be
    // selected.
    radioType = ((cpd.choiceType == 0) ||
        (cpd.choiceType == 1) || dropdown);

    if (radioType) group = new ButtonGroup();
    // by default, each successive check box/radio button (incl. ones in a
    // dropdown menu is placed on a new line. But the user can request a wider
    // layout where the components are kept on the same line
    int columns = pd.getInt("columns");
    // Non-positive column counts fall back to one item per row.
    if (columns <= 0) columns = 1;
    int colsLeft = columns;

    int x = (promptOnSide ? 1 : 0), y = (promptOnSide ? 0 : 1);
    for (int i = 0; i < cpd.bools.length; i++) {
      if (cpd.bools[i].is("nodisplay")) continue;
      ALBool bool;
      if (radioType) {
        bool = new ALBool(cpd.bools[i], new JRadioButton());
        // The action command carries the item's place among the shown items as text, so the item
        // listener can turn it back into a dropdown index.
        bool.getSelectable().setActionCommand(v.size()+"");
        group.add(bool.getSelectable());
        if (dropdown) {
          list.addItem(bool.getPrompt());
          bool.getSelectable().addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ev) {
              if (ev.getStateChange() == ItemEvent.SELECTED) {
                String id = ((AbstractButton)ev.getSource()).getActionCommand();
                list.setSelectedIndex(UUtils.toInt(id));
              }
            }
          });
        }
      } else bool = new ALBool(cpd.bools[i]);

      v.addElement(bool);
      if (!dropdown) {
        GUtils.addComponent(this, bool, x, y, 1, 1, 0, GridBagConstraints.NORTHWEST);
        // Wraps after every "columns" items: with columns = 3 and the prompt on the side, items go
        // to x = 1, 2, 3, then the next row starts again at x = 1.
        if (--colsLeft < 1) {
          colsLeft = columns;
          x = (promptOnSide ? 1 : 0); y++;
        } else x++;
      }
    }
    bools = new ALBool[v.size()];
    v.copyInto(bools);
    
    if (dropdown) {
      list.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          int sel = list.getSelectedIndex();
          // Indexes past the last item are ignored; selecting a radio button makes the group clear
          // the previous one.
          if (sel < bools.length)
            bools[sel].setValue(true);
        }
      });
      
      Insets insets = (promptOnSide ? new Insets(0, 3, 0, 3) : new Insets(3, 3, 0, 3));
      GUtils.addComponent(this, list, 
                     0, (promptOnSide ? 0 : 1), 1, 1, 0, GridBagConstraints.NORTHWEST,
                     0.0, 0.0, insets);
      resetToDefault();
    }
    if (withFrame) setBorder(BorderFactory.createEtchedBorder());
    AwtUtils.updateComponentsOnEdges(this);
  }

  public Hashtable registerDataComponents()
  {
    // Each item registers under its own id, so the choice itself adds no entry of its own.
    Hashtable reg = new Hashtable();
    for (int i = 0; i < bools.length; i++)
      HashUtils.addToHash(reg, bools[i].registerDataComponents());
    return reg;
  }
  
  /**
   * Resets the items to their defaults; the dropdown shows the selected item.
   */
  public void resetToDefault()
  {
    if (group != null) group.clearSelection();
    for (int i = 0; i < bools.length; i++) {
      bools[i].resetToDefault();
      if (list != null && bools[i].isSelected()) list.setSelectedIndex(i);
    }
  }

  public Insets getInsets()
  {
    // Left padding only when the etched frame is drawn.
    return new Insets(5, (withFrame ? 5 : 0), 5, 5);
  }
}
