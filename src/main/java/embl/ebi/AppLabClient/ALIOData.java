/*
 * Lets the user supply one input parameter's data as a local file, a URL or text typed into an
 * area, with the choice made by radio buttons in a single group. The ioFormat value picks the
 * sources: 0 gives the file and the text area, 1 gives only a URL field, and 2 gives all three.
 * The constructor builds the source panels first, because resetToDefault and the grid layout use
 * the fields they create. getValue reads whichever source is currently selected and returns null
 * for empty input. setValue writes text into the area or the URL field and selects that source.
 */
package embl.ebi.AppLabClient;

import embl.ebi.AppLabShare.IOParamDef;
import embl.ebi.AppLabShare.ParamDef;
import embl.ebi.utils.AwtUtils;
import embl.ebi.utils.FileUtils;
import embl.ebi.utils.GException;
import embl.ebi.utils.GUtils;
import embl.ebi.utils.HashUtils;
import embl.ebi.utils.StringUtils;
import embl.ebi.utils.UUtils;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.SoftBevelBorder;

/**
 * Implements component to take either a file-name, or URL or a block of data
 * directly from the screen.
 */
public class ALIOData extends ALComponent
{
  /**
   * Appended to the parameter id to name the two data components registered when both direct data
   * and a URL are accepted; for example, id seq gives seq_direct_data and seq_url.
   */
  protected final static String DIRECT_DATA_SUFFIX = "_direct_data";
  protected final static String URL_DATA_SUFFIX = "_url";

  JButton fileBrowser;
  JTextArea area;
  JTextField file, url;
  ButtonGroup group;
  JRadioButton fromFile, fromURL, fromArea;
  boolean withFrame, both_data;

  public ALIOData(ParamDef pd)
  {
    this(pd, true);
  }

  public ALIOData(final ParamDef pd, boolean addPrompt)
  {
    super(pd);
    IOParamDef iod = (IOParamDef)pd;
    setLayout(new GridBagLayout());

    withFrame   = !iod.is("noframe");
    both_data = (iod.ioFormat == 2);
    // ioFormat 0 gives direct data (file plus area), 1 gives a URL only, and 2 turns on both.
    boolean direct_data = (iod.ioFormat == 0) || both_data,
               url_data = (iod.ioFormat == 1) || both_data;
    JMultiLineLabel prompt = null;
    if (addPrompt) {
      prompt = new JMultiLineLabel(getPrompt());
      ALBeanGUIUtils.setToolTip(prompt, pd.get("help"));
    }

    group = new ButtonGroup();
    JPanel filePanel = null, urlPanel = null, areaPanel = null;
    if (direct_data) {
      filePanel = setLocalDataSource();
      areaPanel = setDirectDataSource();
    }
    if (url_data)
      urlPanel = setRemoteDataSource(prompt);

    // Must run after the panels are built, since setValue writes into area or url and selects
    // fromArea or fromURL.
    resetToDefault();
    // In URL-only mode the URL panel fills the single row on its own; the prompt, if any, was
    // already placed inside that panel to the right of the field.
    if (url_data && !(both_data)) {
      GUtils.addComponent(this, urlPanel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0);
    } else {
      // Otherwise the rows stack as prompt, file, optional URL and then the area, which takes all
      // spare vertical space through its weighty of 1.0.
      int y = 0;
      if (addPrompt) {
        GUtils.addComponent(this, prompt, 0, 0, 0, 1, 0, GridBagConstraints.WEST);
        y++;
      }
      GUtils.addComponent(this, filePanel, 0, y++, 1, 1, GridBagConstraints.HORIZONTAL,
                 GridBagConstraints.WEST, 1.0, 0.0);
      if (url_data) {
        GUtils.addComponent(this, urlPanel, 0, y++, 1, 1, GridBagConstraints.HORIZONTAL,
                   GridBagConstraints.WEST, 1.0, 0.0);
      }
      GUtils.addComponent(this, areaPanel, 0, y++, 1, 1, GridBagConstraints.BOTH,
                 GridBagConstraints.WEST, 1.0, 1.0);
    }
    if (withFrame) setBorder(BorderFactory.createEtchedBorder());
  }

  JPanel setLocalDataSource()
  {
    JPanel filePanel = new JPanel(new GridBagLayout());
    fromFile = new JRadioButton();
    // Every source button starts selected, but a ButtonGroup keeps only the first selected button
    // added. The file button joins first, so it holds the selection until resetToDefault selects
    // the source that receives the default.
    fromFile.setSelected(true);
    group.add(fromFile);
    fromFile.addActionListener(new ActionListener() {
              // Clicking a source button moves focus to its field, and the field's focus listener
              // in turn selects that button. Typing in any field therefore marks its source as the
              // active one.
              public void actionPerformed(ActionEvent e) { file.requestFocus(); } });

    // A size that is unset or not positive falls back to 20 columns.
    int size = paramDef.getInt("size");
    file = new JTextField(size > 0 ? size : 20);
    file.setEditable(!paramDef.is("readonly"));
    file.setToolTipText("Specify a local file where data can be taken from");
    file.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent fe) {
        fromFile.setSelected(true);
      }});
    JButton fileButton = new JButton("File ");
    fileButton.setToolTipText("Browse local file system");
    fileButton.setMargin(new Insets(0, 0, 0, 0));
    fileButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fromFile.setSelected(true);
        File theFile = ALBeanGUIUtils.chooseAFile(ALIOData.this, "Select a file", "Select", KeyEvent.VK_S, null, null);
        // A null result, as when the dialog is cancelled, leaves the current file name unchanged.
        if (theFile != null)
          file.setText(theFile.getAbsolutePath());
      }
    });
    GUtils.addComponent(filePanel, fromFile, 0, 0, 1, 1, 0, GridBagConstraints.WEST);
    GUtils.addComponent(filePanel, fileButton, 1, 0, 1, 1, 0, GridBagConstraints.WEST);
    GUtils.addComponent(filePanel, file, 2, 0, 1, 1, GridBagConstraints.HORIZONTAL,
                                GridBagConstraints.WEST, 1.0, 0.0);
    return filePanel;
  }

  JPanel setRemoteDataSource(JComponent prompt)
  {
    JPanel urlPanel = new JPanel(new GridBagLayout());
    int size = paramDef.getInt("size");
    url = new JTextField(size > 0 ? size : 20);
    url.setEditable(!paramDef.is("readonly"));
    url.setToolTipText("Specify a URL where data can be taken from");
    // Only in the three-source mode does the URL get its own radio button and label. In URL-only
    // mode the field stands alone with the prompt beside it.
    if (both_data) {
      url.addFocusListener(new FocusAdapter() {
        public void focusGained(FocusEvent fe) {
          fromURL.setSelected(true);
        }});

      fromURL = new JRadioButton();
      fromURL.setSelected(true);
      group.add(fromURL);
      fromURL.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) { url.requestFocus(); } });

      JLabel urlLabel = new JLabel("URL: ");
      GUtils.addComponent(urlPanel, fromURL, 0, 0, 1, 1, 0, GridBagConstraints.WEST);
      GUtils.addComponent(urlPanel, urlLabel, 1, 0, 1, 1, 0, GridBagConstraints.WEST);
      GUtils.addComponent(urlPanel, url, 2, 0, 1, 1, GridBagConstraints.HORIZONTAL,
                                  GridBagConstraints.WEST, 1.0, 0.0);
    } else {
      GUtils.addComponent(urlPanel, url, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL,
                            GridBagConstraints.WEST, 1.0, 0.0);
      if (prompt != null)
        GUtils.addComponent(urlPanel, prompt, 1, 0, 1, 1, 0, GridBagConstraints.WEST);
    }
    return urlPanel;
  }

  JPanel setDirectDataSource()
  {
    JPanel areaPanel = new JPanel(new GridBagLayout());
    fromArea = new JRadioButton();
    fromArea.setSelected(true);
    group.add(fromArea);
    fromArea.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) { area.requestFocus(); } });

    // Rows default to 3 and columns to 20 when they are unset or not positive.
    int rows = paramDef.getInt("rows");
    if (rows <= 0) rows = 3;
    int cols = paramDef.getInt("cols");
    if (cols <= 0) cols = 20;
    area = new JTextArea(rows, cols);
    area.setEditable(!paramDef.is("readonly"));
    area.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent fe) {
        fromArea.setSelected(true);
    }});

    JScrollPane scrollPane = new JScrollPane(area);
    scrollPane.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
    scrollPane.getViewport().add(area);
    area.setFont(plainFont12);
    JLabel areaLabel = new JLabel(both_data ? "Use File or URL above, or put your data here:" :
                                              "Use File above, or put your data here:");
    GUtils.addComponent(areaPanel, fromArea, 0, 0, 1, 1, 0, GridBagConstraints.WEST);
    GUtils.addComponent(areaPanel, areaLabel, 1, 0, 1, 1, 0, GridBagConstraints.WEST);
    GUtils.addComponent(areaPanel, scrollPane, 0, 1, 2, 1, GridBagConstraints.BOTH,
                        GridBagConstraints.WEST, 1.0, 1.0);
    return areaPanel;
  }

  public Hashtable registerDataComponents()
  {
    // In the three-source mode two names map to this same component, so id_direct_data and id_url
    // can be read and set separately. Otherwise the plain id from the superclass is registered.
    return both_data ?
        HashUtils.arrayToHash(
       new Object[] {paramDef.id+DIRECT_DATA_SUFFIX, this, paramDef.id+URL_DATA_SUFFIX, this}) :
      super.registerDataComponents();
  }

  public Object getValue(String dataName)
  {
    // Sources are checked in this order: the area if selected, then the file if selected, then the
    // URL field if it exists. The plain id matches whichever source is active, while a suffixed
    // name matches only its own source; any other name yields null.
    if (fromArea != null && fromArea.isSelected()) {
      if (dataName.equals(paramDef.id + DIRECT_DATA_SUFFIX) ||
                  dataName.equals(paramDef.id)) {
        String value = area.getText();
        return UUtils.isEmpty(value) ? null : value;
      }
    } else if (fromFile != null && fromFile.isSelected()) {
      if (dataName.equals(paramDef.id + DIRECT_DATA_SUFFIX) ||
                  dataName.equals(paramDef.id)) {
        try {
          String value = file.getText();
          if (UUtils.isEmpty(value)) return null;
          // The whole file is read as bytes and turned into text with the platform default
          // charset. A read error is shown to the user and null is returned.
          value = new String(FileUtils.getBinaryFile(value));
          return UUtils.isEmpty(value) ? null : value;
        } catch (IOException ioe) {
          displayErr("Cannot read local file.\n" + ioe.toString());
        } catch (GException ge) {
          displayErr("Problem when reading local file '" + 
              file.getText() + "'.\n" + ge.getMessage());
        }
        return null;
      }
    } else if (url != null) {
      if (dataName.equals(paramDef.id + URL_DATA_SUFFIX) ||
                  dataName.equals(paramDef.id)) {
        String value = url.getText();
        return UUtils.isEmpty(value) ? null : value;
      }
    }
    return null;
  }

  protected void displayErr(String msg) {
    // When the component has no top-level window, for instance before it is shown, the message
    // goes to standard error instead of a dialog.
    Component parent = AwtUtils.getTopLevelParent(this);
    if (parent == null)
      System.err.println(msg);
    else
      GUtils.msg(parent, "Error...", 
          StringUtils.customizeMsg(msg, 20), null);
  }

  /**
   * Resets the component to the default value of its paramDef. When both
   * direct data and URL are accepted, the default goes to the direct data part
   * or to the URL part depending on the paramDef.
   */
  public void resetToDefault()
  {
    // In the three-source mode the default goes to the area when default_for_direct is set, and to
    // the URL field otherwise.
    if (both_data)
      setValue((paramDef.id + (paramDef.is("default_for_direct") ? DIRECT_DATA_SUFFIX : URL_DATA_SUFFIX)),
                paramDef.dflt);
    else
      setValue(paramDef.id, paramDef.dflt);
  }

  public void setValue(String dataName, Object val)
  {
    try {
      // In the three-source mode a name with neither suffix is ignored.
      if (both_data) {
        if (dataName.equals(paramDef.id+DIRECT_DATA_SUFFIX)) {
          area.setText(val.toString());
          fromArea.setSelected(true);
        }else if (dataName.equals(paramDef.id+URL_DATA_SUFFIX)) {
          url.setText(val.toString());
          fromURL.setSelected(true);
        }
      } else if (url != null) {
        url.setText(val.toString());
      } else {
        area.setText(val.toString());
        fromArea.setSelected(true);
      }
    } catch (java.lang.OutOfMemoryError ome) {
      // Very large text that exhausts memory is reported to the user, and the area is cleared to
      // release it.
      displayErr("Too much data. Out of memory error reported.");
      if (area != null)
        area.setText("");

    }
  }

  public Insets getInsets()
  {
    // The left inset is only added when the etched frame is drawn.
    return new Insets(5, (withFrame ? 5 : 0), 5, 5);
  }
}
