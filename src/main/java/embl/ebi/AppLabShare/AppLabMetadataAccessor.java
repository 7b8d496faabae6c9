package embl.ebi.AppLabShare;

import org.omg.DsLSRAnalysis.AnalysisType;
import org.omg.DsLSRAnalysis.InputPropertySpec;
import org.omg.DsLSRAnalysis.OutputPropertySpec;

/**
 * Read access to the metadata of one analysis program. Each getter throws when the metadata
 * did not provide that part.
 * @see AppLabMetadataAccessorImpl
 */
public interface AppLabMetadataAccessor {

    public AnalysisDef getAnalysisDef () throws AppLabException;

    public ParamDef[] getParamDefs () throws AppLabException;

    public EventDef getEventDef () throws AppLabException;

    public AnalysisType type () throws AppLabException;

    public InputPropertySpec[] input_metadata () throws AppLabException;

    public OutputPropertySpec[] output_metadata () throws AppLabException;
}
