package embl.ebi.AppLabShare;

/**
 * Shared constants of the metadata (the code uses their values directly).
 */
public interface ConstProperties {
}
