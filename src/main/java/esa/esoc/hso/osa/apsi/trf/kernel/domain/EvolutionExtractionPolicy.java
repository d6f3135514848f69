/*
 * Holds the evolution extraction procedure used as a solution extraction policy; the no-argument
 * constructor selects EST_SINGLETON, the other stores the given procedure as is.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.domain;

import esa.esoc.hso.osa.apsi.trf.kernel.core.SolutionExtractionPolicy;

public class EvolutionExtractionPolicy extends SolutionExtractionPolicy{
	public DefaultEvolutionExtractionProcedure policy;
	public EvolutionExtractionPolicy(){
		this.policy=DefaultEvolutionExtractionProcedure.EST_SINGLETON;
	}

	public EvolutionExtractionPolicy(DefaultEvolutionExtractionProcedure policy){
		this.policy=policy;
	}
}
