package embl.ebi.xml;

import java.util.Vector;

/**
 * The path of the currently open elements of a document, from the root.
 */
public class TagTracer {

    private Vector stack = new Vector();

    public void push (String name) {
	stack.addElement (name);
    }

    /** Drops the innermost open element. */
    public void pop() {
	stack.removeElementAt (stack.size() - 1);
    }

    /** True only when the open elements are exactly path, from the root. */
    public boolean is (String[] path) {
	if (path.length != stack.size()) return false;
	for (int i = 0; i < path.length; i++)
	    if (! path[i].equals (stack.elementAt (i))) return false;
	return true;
    }
}
