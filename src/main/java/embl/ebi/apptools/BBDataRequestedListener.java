package embl.ebi.apptools;

import java.util.EventListener;

/**
 * Marks a bean that answers requests for its data.
 */
public interface BBDataRequestedListener extends EventListener {
}
