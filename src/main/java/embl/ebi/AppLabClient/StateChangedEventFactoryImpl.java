/*
 * CORBA value factory that gives the input stream a new StateChangedEventImpl to fill and returns
 * what the stream reads into it.
 */
package embl.ebi.AppLabClient;

/**
 * This class implements org.omg.CORBA.portable.ValueFactory.
 */
public class StateChangedEventFactoryImpl implements org.omg.CORBA.portable.ValueFactory {
  public java.io.Serializable read_value( org.omg.CORBA_2_3.portable.InputStream in ) {
    java.io.Serializable newOne = new embl.ebi.AppLabShare.StateChangedEventImpl();
    return( in.read_value( newOne ) );
  }
}
