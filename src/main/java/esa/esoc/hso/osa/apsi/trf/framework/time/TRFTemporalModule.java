package esa.esoc.hso.osa.apsi.trf.framework.time;

import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalModule;

/**
 * Base class for all temporal modules. A temporal module <b>must</b> extend this class and implement
 * methods defined by it.
 */
public abstract class TRFTemporalModule extends TemporalModule {
    public TRFTemporalModule(final Class<?>[] teTypes, final Class<?>[] taTypes, final Class<?>[] tqTypes, final Class<?>[] taqTypes) {
        super(teTypes, taTypes, tqTypes, taqTypes);
    }
}
