package esa.esoc.hso.osa.apsi.trf.framework.data.csp;

import esa.esoc.hso.osa.apsi.trf.kernel.data.DataManager;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataType;

public abstract class CSPParameterType extends DataType {

    public CSPParameterType(DataManager manager, String name) {
        super(manager, name);
    }

}
