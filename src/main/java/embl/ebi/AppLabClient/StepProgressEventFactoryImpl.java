/*
 * CORBA value factory that gives the input stream a new StepProgressEventImpl to fill and returns
 * what the stream reads into that instance.
 */
package embl.ebi.AppLabClient;

import embl.ebi.AppLabShare.StepProgressEventImpl;

/**
 * This class implements org.omg.CORBA.portable.ValueFactory.
 */
public class StepProgressEventFactoryImpl
  implements org.omg.CORBA.portable.ValueFactory {
  public java.io.Serializable read_value( org.omg.CORBA_2_3.portable.InputStream in ) {
    java.io.Serializable newOne = new StepProgressEventImpl();
    return( in.read_value( newOne ) );
  }
}
