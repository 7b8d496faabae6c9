package embl.ebi.AppLabShare;

/**
 * The event part of the metadata: the actions to run and the conditions checked for the whole
 * program.
 */
public class EventDef {

    public PropertiesBag options = new PropertiesBag ();
    public ActionDef[] actions;
    public CondDef[] conds;
}
