package embl.ebi.AppLabServer;

/**
 * Marks the classes of the server; it holds no constants of its own.
 */
public interface ConstServer {
}
