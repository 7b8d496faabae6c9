/*
 * Static Swing helpers shared by the client panels: fonts, flat icon buttons, HTML tooltips,
 * message and error dialogs that fall back to the console when there is no parent, a file chooser,
 * and expand/collapse of DefaultMutableTreeNode trees. The only state is the last chosen file,
 * which every chooseAFile call shares.
 */
package embl.ebi.AppLabClient;

import embl.ebi.gtools.IconUtils;
import embl.ebi.gtools.ImageFilePreviewer;
import embl.ebi.tools.Log;
import embl.ebi.utils.GUtils;
import embl.ebi.utils.StringUtils;
import embl.ebi.utils.UUtils;

import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ALBeanGUIUtils
{
  /**
   * Both plain fonts are 10-point Dialog, so either gives the same text in trees and labels.
   */
  public static final Font plainFontTiny = new Font("Dialog", Font.PLAIN, 10);
  public static final Font plainFont10 = new Font("Dialog", Font.PLAIN, 10);
  public static final Font boldFont10 = new Font("Dialog", Font.BOLD, 10);


  /**
   * toolTip must be non-null; an empty string leaves the button without a tooltip.
   */
  public static JButton createButton( final String buttonLabel
                                      , final String toolTip
                                      , final ImageIcon[] icons
                                      , final int normal
                                      , final int disabled
                                      , final int pressed
                                      , final ActionListener listener )
  {
    JButton button = new JButton();
    
    if( ! toolTip.equals("") ) button.setToolTipText(toolTip);
    commonButtonLookAndFeel(button);
    IconUtils.setIcons(icons, button, normal, disabled, pressed);
    
    // When the normal icon is missing, the label is shown and the focus ring and filled background
    // come back, so the button stays visible and clickable.
    if( icons[normal] == null ) {
      button.setText(buttonLabel);
      button.setFocusPainted(true);
      button.setContentAreaFilled(true);
    }
    
    button.addActionListener(listener);
    return button;
  }

  /**
   * Strips margin, border, focus ring and background so only the icon shows; createButton turns
   * the last two back on for text-only buttons.
   */
  public static void commonButtonLookAndFeel( final AbstractButton but )
  {
    but.setMargin(new Insets(0,0,0,0));
    but.setBorderPainted(false);
    but.setFocusPainted(false);
    but.setContentAreaFilled(false);
  }

  public static void setToolTip( final JComponent component
	                               , final String msg )
  {
    if( UUtils.isEmpty(msg) ) return;

    // Double newlines are replaced before single ones so a blank line becomes one paragraph break,
    // not two line breaks: "a\n\nb\nc" becomes "<html><font name=Dialog
    // size=-1>a<p>b<br>c</font>".
    String htmlMsg = StringUtils.replace(msg, "\n\n", "<p>" );
    htmlMsg = StringUtils.replace(htmlMsg, "\n", "<br>" );
    component.setToolTipText( new StringBuffer("<html><font name=Dialog size=-1>").append(htmlMsg).append("</font>").toString() );
  }

  // - - - - - - - - - - - - MESSAGE UTILS - - - - - - - - - - - -  - - - - - - - - - - - - - - - - - - - - - - -

  public static void displayMsg( final Component parent
                                 , final String title 
                                 , final Object msg
                                 , final ImageIcon icon )
  {
    // With no parent, msg must be non-null because its toString() is printed.
    if( parent == null ) System.out.println( msg.toString() );
    else GUtils.msg(parent, title, msg, icon);
  }
  
  public static void displayErr( final Component parent
                                 , final String title 
                                 , final String msg
                                 , final ImageIcon icon
                                 , final Log log )
  {

    // The dialog is shown later on the event-dispatch thread, so this can be called from any
    // thread and returns before the user sees it; only the branch with a parent writes to the log.
    SwingUtilities.invokeLater( new Runnable() {
        public void run()
        {
          if( parent == null ) {
            // no parent window: print to the console
            System.err.println(msg);
          } else {
            if( log != null ) log.error(msg);
            GUtils.msg(parent, title, StringUtils.customizeMsg(msg, 20, 100), icon);
          }
        }
      }
    ); 
  }
  
  /**
   * Shared by every chooseAFile call; JFileChooser opens the parent folder when given a
   * non-directory, so the next dialog starts beside the last approved file.
   */
  static File lastUsedFile = null;

  public static File chooseAFile( Component parent
                                  , String title
                                  , String buttonLabel
                                  , int mnemonic
                                  , FileFilter fileFilter
                                  , PropertyChangeListener pcl )
  {
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle(title);
    if (mnemonic > 0) chooser.setApproveButtonMnemonic(mnemonic);
    chooser.setAccessory(new ImageFilePreviewer(chooser));
    if( fileFilter != null ) chooser.setFileFilter(fileFilter);

    if( lastUsedFile == null ) lastUsedFile = new File( System.getProperty("user.dir") );
    chooser.setCurrentDirectory(lastUsedFile);

    if( pcl != null ) chooser.addPropertyChangeListener(pcl);
    
    if (chooser.showDialog(parent, buttonLabel) == JFileChooser.APPROVE_OPTION) {
      File theFile = chooser.getSelectedFile();
      if( theFile != null ) {
        lastUsedFile = theFile;
        return theFile;
      }
    }

    // Reached on cancel, close or an empty selection; lastUsedFile is left unchanged in that case.
    return null;
  }

  // - - - - - - - - - - TREE UTILS - - - - - - - - - - 

  public static void expandTree( final JTree tree, final DefaultMutableTreeNode fromNode )
  {
    // Breadth-first walk of the whole subtree, fromNode included, so every level ends up open;
    // expanding a leaf path has no effect in JTree.
    Enumeration en = fromNode.breadthFirstEnumeration();
    while( en.hasMoreElements() ) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)en.nextElement();
      tree.expandPath(new TreePath(node.getPath()));
    }
  }

  public static void collapseTree( final JTree tree, final DefaultMutableTreeNode fromNode )
  {
    // Only the direct children are collapsed, so fromNode stays open and its children's labels
    // remain visible while everything below them is hidden.
    Enumeration en = fromNode.children();
    while( en.hasMoreElements() ) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)en.nextElement();
      tree.collapsePath(new TreePath(node.getPath()));
    }
  }

}
