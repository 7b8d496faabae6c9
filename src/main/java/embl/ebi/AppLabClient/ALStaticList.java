package embl.ebi.AppLabClient;

import embl.ebi.AppLabShare.ListDef;
import embl.ebi.utils.UUtils;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * A drop-down list of the items of a ListDef. The entries are the item values, so the
 * selection is a value; each entry shows its shown_as text (if any), indented by its level.
 * Header items are not values and are left out.
 */
public class ALStaticList extends JComboBox
{
  protected ListDef listDef;
  /** value -> the text shown for it */
  protected Hashtable shown = new Hashtable();

  public ALStaticList(ListDef ld)
  {
    listDef = ld;
    for (int i = 0; ld.items != null && i < ld.items.length; i++) {
      if (ld.items[i].type != 0) continue;
      String text = (UUtils.isEmpty(ld.items[i].shown_as) ? ld.items[i].value : ld.items[i].shown_as);
      for (int l = 0; l < ld.items[i].level; l++) text = "  " + text;
      shown.put(ld.items[i].value, text);
      addItem(ld.items[i].value);
    }
    setRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList list, Object value, int index,
                                                    boolean selected, boolean focus) {
        Object text = (value == null ? null : shown.get(value));
        return super.getListCellRendererComponent(list, (text == null ? value : text), index,
                                                  selected, focus);
      }
    });
  }

  /**
   * "full" for a full list, the slice number ("1".."n") for a slice list.
   */
  public String getID()
  {
    return (listDef.type == ListDef.SLICE ? String.valueOf(listDef.slice) : "full");
  }

  /**
   * Makes the list wide enough for size characters.
   */
  public void setWidth(int size)
  {
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < size; i++) buf.append('m');
    setPrototypeDisplayValue(buf.toString());
  }
}
