package embl.ebi.apptools;

import java.util.EventListener;

/**
 * Marks a bean that takes data other beans make available.
 */
public interface BBDataAvailableListener extends EventListener {
}
