package embl.ebi.AppLabClient;

import embl.ebi.AppLabShare.AppLabException;

import java.util.Hashtable;

/**
 * Interface for any main panel-like component of App-Lab. For a traditional UI
 * this is an entire panel with (usually but not necessarily) associated buttons.
 */
public interface ALInputGUI
{
  /**
   * Identify the property where information about the visibility of the entire
   * panel is placed. If the property exists, the object of the class 
   * implementing this interface should consider it when showing the panel and 
   * react accordingly.
   */
  public final static String PROP_INPUT_VISIBLE =  "input_visible";
  
  /**
   * Extractes values from all components. This should just package their
   * current values under appropriate names into hastable. The way how we do 
   * it is really a matter of implementation but it is reasonable to assume
   * that the general strategy should be for individual components provide
   * hashtables which will later be grouped and returned to the caller.
   */
  public Hashtable extractAllData() throws AppLabException;
  
  /**
   * Returns the data contained in the form of a computed object without the
   * necessity of extracting all the data present.
   * @param dataName name to identify the object
   * @throws AppLabException thrown when there is no way to realise the object 
   * requested. It may be for several reasons: (a) object does/no longer exist,
   * (b) encountering duplicate object/name.
   * @see #extractAllData
   */
  public Object extractData(String dataName) throws AppLabException;
  
  /**
   * Inserts a piece of data into GUI component/s specified by the
   * <b>dataName</b>. 
   * @param dataName name to identify the target GUI component
   * @param data the actual data which is to be inserted
   */  
  public void insertData(String dataName, Object data) throws AppLabException;
  
  /**
   * Inserts named objects into the panel
   * @param data {@code {name, value}} maps.
   * @throws AppLabException 
   */
  public void insertData(Hashtable data) throws AppLabException;
  
  /**
   * Resets all GUI components to their default positons.
   */
  public void resetToDefault();
  
  /**
   * Decides whether the whole input panel should chow in or get off the screen.
   * @param inputVisible {@code true} should result in the input panel to chow
   * in; {@code false} silently makes it invisible.
   */
  public void setInputVisible(boolean inputVisible);
  
  /**
   * Sets the input panel in one of its prefefined sub-parts visible/invisible.
   * @param name the name which identifies the section; this as a rule is either
   * {@code predefined} or generated automatically.
   * @param visible {@code true} force the section to chow in to the screen while
   * {@code false} silently hides it.
   */
  public void setInputVisible(String name, boolean visible);
}
