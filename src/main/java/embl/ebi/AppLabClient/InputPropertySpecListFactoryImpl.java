/*
 * CORBA value factory that reads a length-prefixed sequence of values and returns them as an
 * InputPropertySpecImpl array.
 */
package embl.ebi.AppLabClient;

import embl.ebi.AppLabShare.InputPropertySpecImpl;

import java.util.ArrayList;

/**
 * This class implements org.omg.CORBA.portable.ValueFactory.
 */
public class InputPropertySpecListFactoryImpl 
		implements org.omg.CORBA.portable.ValueFactory {
  public java.io.Serializable read_value( org.omg.CORBA_2_3.portable.InputStream in ) {

    // the sequence length comes first, then each element as a value
    int size = in.read_ulong();
    // read_ulong yields a Java int, so lengths above 2147483647 arrive negative and are rejected
    // as MARSHAL errors.
    if ( size < 0 ) {
      throw new org.omg.CORBA.MARSHAL( "invalid sequence length: " + size );
    }
    ArrayList elements = new ArrayList();
    for ( int i=0; i < size; i++ ) {
			java.io.Serializable element = in.read_value();
			elements.add( element );
		}
    // An element that is not an InputPropertySpecImpl makes toArray throw ArrayStoreException; a
    // zero length yields an empty array.
    java.io.Serializable[] newOne = new InputPropertySpecImpl[ elements.size() ];
    elements.toArray( newOne );
    return( newOne );
  }

}
