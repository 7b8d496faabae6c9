/*
 * CORBA value factory that gives the input stream a new InputPropertySpecImpl to fill and returns
 * what the stream reads into that instance.
 */
package embl.ebi.AppLabClient;

/**
 * This class implements org.omg.CORBA.portable.ValueFactory.
 */
public class InputPropertySpecFactoryImpl 
		implements org.omg.CORBA.portable.ValueFactory {
  public java.io.Serializable read_value( org.omg.CORBA_2_3.portable.InputStream in ) {
    java.io.Serializable newOne = new embl.ebi.AppLabShare.InputPropertySpecImpl();
    return( in.read_value( newOne ) );
  }
}
