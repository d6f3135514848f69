package esa.esoc.hso.osa.apsi.trf.framework.domain;

import esa.esoc.hso.osa.apsi.trf.kernel.data.DataManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalModule;

/**
 * A domain manager for components that are the same of the default framework,
 * but with user-defined procedures.
 *
 */
public abstract class TRFDomain extends DomainManager{

	/**
	 * A domain manager for components that are the same of the default framework,
	 * but with user-defined procedures.
	 */
	public TRFDomain (TemporalModule tm, DataManager pm, Class<?>[] TEnames, Class<?>[] Rnames, Class<?>[] TQnames,
			Class<?>[] TAnames, Class<?>[] COMPnames, Class<?> CFnames) {
		super(tm, pm, TEnames, Rnames, TQnames, TAnames, COMPnames, CFnames);
	}


}
