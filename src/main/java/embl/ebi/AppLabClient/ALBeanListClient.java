/*
 * Builds a Swing panel that shows the applications reported by the inherited getAvailableApps as a
 * two-level tree, module then application, beside a column of icon buttons. The constructor loads
 * the icons, creates the listener support, the panel, the buttons and the tree in that order,
 * then, when connectAsap is set, schedules the first updateList on the event thread. A single
 * click on an application node fires a "selected_by_name" property change whose value is a
 * Hashtable holding the module, the application name and this list. Reload, expand/collapse and
 * error display all work on the same appTree and expanded flag.
 */
package embl.ebi.AppLabClient;

import embl.ebi.AppLabShare.AppLabException;
import embl.ebi.gtools.IconUtils;
import embl.ebi.tools.BaseCmdLine;
import embl.ebi.tools.Config;
import embl.ebi.tools.Log;
import embl.ebi.utils.AwtUtils;
import embl.ebi.utils.GUtils;
import embl.ebi.utils.HashUtils;
import embl.ebi.utils.StringUtils;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * <p>Title: ALBean list client</p>
 * <p>Description: Class that retrieves and shows a tree of available applications */

public class ALBeanListClient extends ALBeanListDefaultImpl implements ALBeanListWithGUI, StyleConstants
{
  // icons
  protected static final int CONFIRM = 0;
  protected static final int WARNING = 1;
  protected static final int RELOAD = 2;
  protected static final int DISABLED_RELOAD = 3;
  protected static final int USER = 4;
  protected static final int DISABLED_USER = 5;
  protected static final int PROJECT = 6;
  protected static final int DISABLED_PROJECT = 7;
  protected static final int COMPUTER = 8;
  protected static final int EXPAND = 9;
  protected static final int DISABLED_EXPAND = 10;

  /**
   * Ordered to match the index constants: entry k is loaded into icons[k], so RELOAD (2) reads
   * reloadButton.gif; both must change together.
   */
  protected String[] iconFileNames = {   "confirmButton.gif"
                                       , "warningButton.gif"
                                       , "reloadButton.gif"
                                       , "disabledReloadButton.gif"
                                       , "userButton.gif"
                                       , "disabledUserButton.gif"
                                       , "emptyButton.gif" 
                                       , "disabledEmptyButton.gif"
                                       , "computer-mini.gif"
                                       , "searchButton.gif"
                                       , "disabledSearchButton.gif" };
  /**
   * Empty until the constructor loads the images, so no index is valid before then; createButtons
   * and the tree renderer read it afterwards.
   */
  protected ImageIcon[] icons = new ImageIcon[0];

  /**
   * The panel returned by getGUI; it reaches back into this object's widgets when enabled or
   * disabled.
   */
  protected TheGUI theGUI = null;

  // widgets
  protected JTree appTree;
  protected JButton reloadButton;
  protected JButton expandButton;
  protected JButton userButton;
  protected JButton projectButton;

  /**
   * Delivers the "selected_by_name" events; the listener methods ignore calls made while it is
   * still null.
   */
  protected PropertyChangeSupport support;

  // current status
  protected boolean expanded = true;

  // - - - - - - - - - - - - - - - -

  public ALBeanListClient()
  { this( null, null, null ); }

  public ALBeanListClient( final String[] args )
  { this( args, null, null ); }

  public ALBeanListClient( final String[] args, final Log log )
  { this( args, log, null ); }

  public ALBeanListClient( final Applet applet )
  { this( null, null, applet ); }

  public ALBeanListClient( final Applet applet, final Log log )
  { this( null, log, applet ); }

  /**
   * Every shorter constructor delegates here, passing null for each missing argument.
   */
  public ALBeanListClient( final String[] args, final Log log, final Applet applet )
  {
    super( args, log, applet );
    
    String param;
    // The connectAsap field initializer has already run after super(), so a connect_factory
    // parameter, when given, overrides the default of true before it is tested below.
    if( (param = cmd.getParam("connect_factory"))
        != null ) setConnectAsap( Config.getBoolFromString(param) );

    // icons
    icons = IconUtils.loadImages("icons/", iconFileNames, thisApplet);

    // the changes in the tree are notified to listeners
    // that will be notified in onAppSelected()
    support = new PropertyChangeSupport(this);

    // the GUI of this class
    theGUI = new TheGUI(ALBeanListClient.this);
    // Runs from this constructor, so a subclass override executes before that subclass's own field
    // initializers; its return value is not used here.
    setLookAndFeel();
    theGUI.setLayout( new GridBagLayout() );

    // the widgets
    createButtons();
    // The buttons need the icons loaded above, and the tree must exist before updateList or
    // TheGUI.setEnabled touch it.
    createAppTree();

    // Deferred so the tree is filled on the event-dispatch thread after construction has finished.
    if( isConnectAsap() )
    {
      // get the initial list of modules
      SwingUtilities.invokeLater( new Runnable()
      {
        public void run() {
          try {
            updateList();
          } catch( AppLabException e ){}
        }
      } );
    }

    // the layout of the panel
    JScrollPane scrollTree = new JScrollPane();
    scrollTree.getViewport().add(appTree);
     
    // Column 0 stacks the four buttons in rows 0 to 3; only the first gets a top inset.
    GUtils.addComponent( theGUI, reloadButton, 0, 0
                         , 1, 1 
                         , GridBagConstraints.NONE, GridBagConstraints.NORTHWEST
                         , 0., 0.
                         , new Insets(3,3,3,3) );
    GUtils.addComponent( theGUI, expandButton, 0, 1
                         , 1, 1 
                         , GridBagConstraints.NONE, GridBagConstraints.NORTHWEST
                         , 0., 0.
                         , new Insets(0,3,3,3) );
    GUtils.addComponent( theGUI, userButton, 0, 2
                         , 1, 1 
                         , GridBagConstraints.NONE, GridBagConstraints.NORTHWEST
                         , 0., 0.
                         , new Insets(0,3,3,3) );
    GUtils.addComponent( theGUI, projectButton, 0, 3
                         , 1, 1 
                         , GridBagConstraints.NONE, GridBagConstraints.NORTHWEST
                         , 0., 0.
                         , new Insets(0,3,3,3) );
    // The tree spans all four button rows in column 1 and, with weights of 1 and fill BOTH, takes
    // all the extra space when the panel is resized.
    GUtils.addComponent( theGUI, scrollTree, 1, 0
                         , 1, 4 
                         , GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST
                         , 1., 1.
                         , new Insets(3,3,3,3) );
  }

  public Component getGUI()
  { return theGUI; }

  /**
   * create all the buttons for the GUI
   *    - reload
   *    - expand / collapse
   *    - user/login
   *    - previous analyses / result browser
   *
   */
  protected void createButtons()
  {
    // buttons for the GUI
    // ... reload
    reloadButton =
      ALBeanGUIUtils.createButton( "Reload"
                                   , "Create or Update the list of available applications"
                                   , icons
                                   , RELOAD, DISABLED_RELOAD, DISABLED_RELOAD
                                   , new ActionListener() {
                                       public void actionPerformed( ActionEvent e )
                                       { onReload(); }
                                     } );
    // ... expand
    expandButton =
      ALBeanGUIUtils.createButton( "Expand/Collapse"
                                   , "Expand or collapse the tree of available applications"
                                   , icons
                                   , EXPAND, DISABLED_EXPAND, DISABLED_EXPAND
                                   , new ActionListener() {
                                       public void actionPerformed( ActionEvent e )
                                       { onExpand(); }
                                     } );
    // ... login
    userButton =
      ALBeanGUIUtils.createButton( "Login"
                                   , "Login when restricted access is required"
                                   , icons
                                   , USER, DISABLED_USER, DISABLED_USER
                                   , new ActionListener() {
                                       public void actionPerformed( ActionEvent e )
                                       { onUser(); }
                                     } );
    // Login and Previous start disabled, and TheGUI.setEnabled leaves them out, so enabling the
    // panel does not turn them on.
    userButton.setEnabled(false); // TODO ... manage the status !!!

    // ... previous / result browser
    projectButton =
      ALBeanGUIUtils.createButton( "Previous"
                                   , "Access to data from previous sessions"
                                   , icons
                                   , PROJECT, DISABLED_PROJECT, DISABLED_PROJECT
                                   , new ActionListener() {
                                       public void actionPerformed( ActionEvent e )
                                       { onProject(); }
                                     } );
    projectButton.setEnabled(false); // TODO ... manage the status !!!
  }

  /**
   * create the tree of applications
   *
   */
  protected void createAppTree()
  {
    // tree of the available applications
    DefaultMutableTreeNode root = new DefaultMutableTreeNode( "Applications" );
    // The root node stays the same for the panel's lifetime; updateList only replaces its
    // children.
    DefaultTreeModel treeModel = new DefaultTreeModel(root);

    appTree = new JTree(treeModel);
    appTree.setFont(ALBeanGUIUtils.plainFont10);
    // A client property read by the Metal look and feel to draw connecting lines; other look and
    // feels may ignore it.
    appTree.putClientProperty("JTree.lineStyle", "Angled");
    appTree.setCellRenderer( new AppTreeCellRenderer(ALBeanListClient.this) );
    appTree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
    appTree.addMouseListener(
      new MouseAdapter()
      {
        public void mouseClicked( MouseEvent e ) {
          // Null when the click misses every row; onAppSelected returns early in that case.
          TreePath selPath = appTree.getPathForLocation(e.getX(), e.getY());
          // Only a click count of 1 fires, so a double click notifies once, through its first
          // event.
          if( e.getClickCount() == 1 )
          {
            // a single click on the tree: notify the selection
            onAppSelected( selPath );
          }
        }
      }
    );
  }

  /**
   * Gives every leaf the computer icon; a module with no applications, or the root before the
   * first load, is also a leaf and gets the same icon.
   */
  static class AppTreeCellRenderer extends DefaultTreeCellRenderer
  {
    final ALBeanListClient client;
    AppTreeCellRenderer( final ALBeanListClient client )
    {
      this.client = client;
    }
    public Component getTreeCellRendererComponent( final JTree tree,
            final Object value, final boolean selected, final boolean expanded,
            final boolean leaf, final int row, final boolean hasFocus )
    {
      Component c = super.getTreeCellRendererComponent(
              tree, value, selected, expanded, leaf, row, hasFocus );

      if( leaf )
      {
        ((JLabel)c).setIcon( client.icons[COMPUTER] );
      }

      return c;
    }
  }


  /**
   * get (from the factory) the list of available applications
   * and update the tree
   *
   */
  public void updateList() throws AppLabException
  {
    // Fetched before the tree is touched, so an AppLabException leaves the old tree as it was.
    Hashtable allApps = getAvailableApps();

    Vector modules = HashUtils.toSortedVector(allApps);

    DefaultTreeModel treeModel = (DefaultTreeModel)appTree.getModel();
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
    // Old children are dropped and the model is reloaded below, so the JTree forgets stale paths.
    root.removeAllChildren();

    int appsCount = 0;

    for( int i=0; i<modules.size(); i++ )
    {
      final String module = (String)modules.elementAt(i);
      
      DefaultMutableTreeNode moduleNode = new DefaultMutableTreeNode(module);
      root.add(moduleNode);

      // Relies on each value being a String[] of application names, as the ALBeanList contract
      // states; an empty array gives a module node with no children.
      String[] apps = (String[])allApps.get(module);
      for( int j=0; j<apps.length; j++ )
      {
        DefaultMutableTreeNode app = new DefaultMutableTreeNode(apps[j]);
        moduleNode.add(app);
        appsCount++;
      }
    }

    treeModel.reload();
    // With fewer than ten applications in total the whole tree is opened; otherwise only module
    // names show. For example, three modules of four applications each (12) start collapsed.
    if( appsCount < 10 )
    {
      ALBeanGUIUtils.expandTree( appTree, root );
      expanded = true;
    } else {
      ALBeanGUIUtils.collapseTree( appTree, root );
      expanded = false;
    }
  }

  /**
   * <p>Call back to manage the selection of one of the listed apps.
   *    It notifies the listeners with the selected module and application names.
   * @param path The tree path that was selected
   */
  protected void onAppSelected( final TreePath path )
  {
    if( path == null ) return;
    
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
    // A path of length 1 is the root and 2 is a module; only application nodes at depth 3 produce
    // an event.
    if( path.getPathCount() < 3 ) return;

    String appName = (String)node.getUserObject();
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent(); 
    String module = (String)parent.getUserObject();

    Hashtable result = new Hashtable();
    result.put("module", module);
    result.put("app", appName);
    // Passing this list lets a listener call getApp or getAppWithGUI with the module and name it
    // has just received.
    result.put("bean_list", ALBeanListClient.this);

    // The old value is null, so PropertyChangeSupport fires on every click, even when the same
    // application is clicked again.
    support.firePropertyChange("selected_by_name", null, result);
  }

  /**
   * Reloads the module list (cache or connection)
   */
  protected void onReload()
  { 
    try{ 
      updateList(); 
    } catch( AppLabException e ) {

      // do a disconnection and retry
      try {

        // One retry after disconnecting; if it fails too, the error is shown and the tree keeps
        // its previous content.
        disconnect();
        updateList(); 

      } catch ( AppLabException e2) {
        // print the error and return
        final String msg = StringUtils.replace(e2.getMessage(), "-alf", "AppLabFactory object");
        displayErr( new StringBuffer("Problem with the connection.\n")
                    .append(msg).toString() );
        return;
      }
    }
  }

  /**
   * Expand/Collapse the application tree
   */
  protected void onExpand()
  {
    DefaultTreeModel treeModel = (DefaultTreeModel)appTree.getModel();
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();

    // Collapsing affects only module nodes, leaving the root open.
    if( expanded )
    {
      ALBeanGUIUtils.collapseTree( appTree, root );
    } else {
      ALBeanGUIUtils.expandTree( appTree, root );
    }

    // Flipped whichever branch ran, so it stays in step with what updateList last set.
    expanded = ! expanded;
  }

  /**
   * login 
   */
  protected void onUser()
  {

  }

  /**
   * query previous analyses / results
   */
  protected void onProject()
  {

  }

  /**
   * Displays a message box with the given msg
   *
   * @param title The title of the message box
   * @param msg The message to display
   * @param icon An optional picture that will be shown in the message box
   */
  protected void displayMsg( final String title, final Object msg, final ImageIcon icon )
  { 
    // Dialogs are parented to the window that holds the panel.
    ALBeanGUIUtils.displayMsg( AwtUtils.getTopLevelParent(theGUI),
                               title, msg, icon );
  }

  /**
   * Displays a message box with the given error
   *
   * @param msg String of the error that will be shown in the error box
   */
  protected void displayErr( final String msg )
  {   
    // Shown with the warning icon and the inherited log, after the current event finishes.
    ALBeanGUIUtils.displayErr(
      AwtUtils.getTopLevelParent(theGUI)
      , "Error...", msg, icons[WARNING], getLog() );
  }

  /**
   * Should be overwritten by the derivated classes to
   * set the desired Look & Feel
   * 
   * @return If the Look and Feel have changed
   */
  protected boolean setLookAndFeel()
  { return true; }

  public void addPropertyChangeListener( final PropertyChangeListener l )
  { if( support != null ) support.addPropertyChangeListener(l); }

  public void removePropertyChangeListener( final PropertyChangeListener l )
  { if( support != null ) support.removePropertyChangeListener(l); }

  private boolean connectAsap = true;
  /**
   * Defaults to true; changing it after construction does not trigger a load, because the first
   * load is scheduled only in the constructor.
   */
  public void setConnectAsap( final boolean val )
  { connectAsap = val; }

  public boolean isConnectAsap()
  { return connectAsap; }

  // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
  // MAIN
  // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

  public static void main( final String args[] )
  {
    final BaseCmdLine cmd = new BaseCmdLine( args, true );
    // Help exits before any GUI or connection is created.
    if( cmd.hasParam("-help") || cmd.hasParam("-h") )
    {
      System.out.println( new StringBuffer("Usage:\n")
        .append("\tjava embl.ebi.AppLabClient.ALBeanListClient [options] [properties]\n\n")
        .append("\twhere properties are name-value pairs\n")
        .append("\tand where 'options' are:\n")
        .append("\t-p  ... print what was selected\n")
        .append("\t-h  ... display help\n")
      );

      System.exit(0);
    }

    try {

      GUtils.checkJavaVersion();

      final ALBeanListClient client =
        new ALBeanListClient( cmd.params, new Log() );

      // register where to send the output
      if( cmd.hasOption("-p") )
      {
        // With -p, each selection is printed as the module and application name, separated by a
        // tab and an arrow.
        client.addPropertyChangeListener(
          new PropertyChangeListener() {
            public void propertyChange( PropertyChangeEvent e )
            {
              if( e.getPropertyName().equals("selected_by_name") )
              {
                Object newVal = e.getNewValue();
                if( newVal != null && newVal instanceof Hashtable )
                {
                  String module = (String)((Hashtable)newVal).get("module");
                  String appName = (String)((Hashtable)newVal).get("app");
                  System.out.println( new StringBuffer("SELECTED: ")
                                      .append(module).append("\t--> ")
                                      .append(appName).toString() );
                }
              }
            }
          }
        );
      }
      
      // The cast holds because getGUI returns the TheGUI panel, a JPanel subclass.
      final JPanel clientGUI = (JPanel)client.getGUI();
      JFrame frame = GUtils.createMainFrame( clientGUI, "ALBean List Client" );
      GUtils.showMainFrame(frame, clientGUI.getPreferredSize());

    } catch( Exception e ) {
      // A failure during startup is printed to standard error rather than shown in a dialog.
      System.err.println(e.toString());
      e.printStackTrace();
    }
    
  }

  // - - - - - - - - - - - - - - - - - - - - - - - - - - - -

  static class TheGUI extends JPanel
  {
    /**
     * A fixed 250 by 250 size, used both as the panel's preferred size and as the frame size.
     */
    final int MY_WIDTH;
    final int MY_HEIGHT;

    final ALBeanListClient client;

    public TheGUI( final ALBeanListClient client )
    {
      this.client = client;

      MY_WIDTH = 250;
      MY_HEIGHT = 250;
    }

    /**
     * Passes the state on to the tree and the reload and expand buttons, then to the panel itself;
     * it reads the client's widgets, so it must not run before createButtons and createAppTree.
     */
    public void setEnabled( final boolean enabled )
    {
      client.appTree.setEnabled(enabled);
      client.reloadButton.setEnabled(enabled);
      client.expandButton.setEnabled(enabled);

      super.setEnabled(enabled);
    }

    public Dimension getPreferredSize() {
      return new Dimension(MY_WIDTH, MY_HEIGHT);
    }

    public Dimension getPreferredFrameSize() {
      return getPreferredSize();
    }
  }
  // - - - - - - - - - - - - - - - - - - - - - - - - - - - -

}
