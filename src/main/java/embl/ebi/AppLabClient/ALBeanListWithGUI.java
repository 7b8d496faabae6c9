package embl.ebi.AppLabClient;

import java.awt.Component;

/**
 * An ALBeanList that has a window part as well.
 */
public interface ALBeanListWithGUI extends ALBeanList
{
  /**
   * The panel showing the modules and their applications.
   */
  public Component getGUI();
}
