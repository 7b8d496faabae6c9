package embl.ebi.AppLabShare;

/**
 * Marks the classes that read the metadata; it holds no constants of its own.
 */
public interface ConstProperties {
}
