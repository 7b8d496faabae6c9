package embl.ebi.AppLabServer;

/**
 * Marks the classes that feed a launcher; it holds no constants of its own.
 */
public interface ConstLauncher {
}
