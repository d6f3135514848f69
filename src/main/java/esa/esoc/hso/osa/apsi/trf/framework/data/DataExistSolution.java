/*
 * Carries the yes/no answer of an existence query as a DataQuery result. The answering side stores
 * it with setExistSolution and the asker reads it with existSolution.
 */
package esa.esoc.hso.osa.apsi.trf.framework.data;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IExistSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataQuery;

public class DataExistSolution extends DataQuery implements IExistSolution {
    private boolean existSolution; 
    /**
     * Answer Data method
     */
    public boolean existSolution() 
    {
        return existSolution;
    }
    /**
     * Set the result of the query;
     * @param existSolution
     */
    public void setExistSolution(boolean existSolution)
    {
        this.existSolution = existSolution;
    }
    /**
     * Method not allowed.
     */
    public void setData(Data... newVal) {
    }
    /**
     * Always null, because the answer lives only in the boolean field and setData discards
     * whatever is passed to it.
     */
    public Data[] getData() {
        return null;
    }
}
