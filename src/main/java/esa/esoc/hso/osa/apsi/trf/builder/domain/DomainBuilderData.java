package esa.esoc.hso.osa.apsi.trf.builder.domain;

import esa.esoc.hso.osa.apsi.trf.builder.ReasonerBuilderData;
import esa.esoc.hso.osa.apsi.trf.builder.component.ComponentBuilderData;
import esa.esoc.hso.osa.apsi.trf.builder.data.DataManagerBuilderData;
import esa.esoc.hso.osa.apsi.trf.builder.time.TemporalModuleBuilderData;

/**
 * Builder data of a domain manager: the builder data of its temporal module, of
 * its data manager and of each of its components. {@link DomainBuilder} creates
 * the temporal module and the data manager first, then the domain over them, then
 * each component over the domain.
 */
public class DomainBuilderData extends ReasonerBuilderData {

	/**
	 * builder data of the temporal module of the domain
	 */
	public TemporalModuleBuilderData temporalModule;

	/**
	 * builder data of the data manager of the domain
	 */
	public DataManagerBuilderData dataManager;

	/**
	 * builder data of the components of the domain, in the order they are added
	 */
	public ComponentBuilderData[] components = new ComponentBuilderData[0];

	public DomainBuilderData() {
		this.reasoner_type = "DEFAULT_DOMAIN_MANAGER";
	}
}
