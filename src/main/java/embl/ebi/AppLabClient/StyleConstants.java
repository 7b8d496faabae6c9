package embl.ebi.AppLabClient;

/**
 * Marks the classes sharing the clients' look (ALComponent, ALDefaultPanel, ALBeanListClient).
 * It holds no constants, so none can clash with those of ConstProperties.
 */
public interface StyleConstants
{
}
