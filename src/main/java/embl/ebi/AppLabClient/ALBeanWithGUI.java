package embl.ebi.AppLabClient;

import java.awt.Component;

/**
 * An ALBean that has a window part as well.
 */
public interface ALBeanWithGUI extends ALBean
{
  /**
   * The bean's panel: the input form, Run, Reset and Stop, the status line and the results.
   */
  public Component getGUI();
}
