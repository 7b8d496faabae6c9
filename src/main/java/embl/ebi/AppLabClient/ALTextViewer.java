/*
 * Shows result data in a text viewer. Data whose raw form is a CORBA Any is replaced by a notice
 * naming the Any's type code, in red bold text.
 */
package embl.ebi.AppLabClient;

import embl.ebi.apptools.BBData;
import embl.ebi.apptools.BBDataDefault;
import embl.ebi.apptools.BBTextViewer;
import embl.ebi.corbatools.TCUtils;
import embl.ebi.utils.GException;

import java.awt.Color;
import java.awt.Font;

import org.omg.CORBA.Any;

/**
 * AppLabClient extension of BBTextViewer.
 */
public class ALTextViewer extends BBTextViewer {
  /**
   * Reused holder for the notice text, so each Any result overwrites the previous notice.
   */
  BBData changedData = new BBDataDefault();

  /**
   * Look if the raw data is an Any. In that case, prepare an
   * explanative message.
   */
  public void setData( BBData data ) throws GException {
    StringBuffer buf = new StringBuffer();
    Object rawData = data.getRawData();
    // Any other raw data passes to the superclass unchanged.
    if ( rawData instanceof Any ) {
      buf.append( "\n Unfortunately, the result cannot be displayed.\n" );
      buf.append( " This implementation of the AppLabClient does not\n" );
      buf.append( " contain tools for dealing with this result type:\n\n" );
      buf.append( "\t"+TCUtils.printTC( ((Any)rawData).type() ) );
      changedData.setData( buf.toString() );
      super.setData( changedData );
      textArea.setFont( new Font( "Dialog", Font.BOLD, 12 ) );
      textArea.setForeground( Color.red );
    } else {
      super.setData( data );
    }
  }
}
