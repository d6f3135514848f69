package esa.esoc.hso.osa.apsi.solvers.domaintheorySJunfolder;

import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSolvingTypes;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters;

public class DomainTheoryUnfolderSolvingParameters
// Solving parameters for domain theory unfolder.
extends SolvingParameters {

	// Can choose to expand optional synchronisations:
	boolean expand_optional_on_add = false;
	boolean expand_optional_on_unify = false;
	
	// Constructor.
	public DomainTheoryUnfolderSolvingParameters() {
		this.solving_type = SolverSolvingTypes.SOLVE_ALL;
	} // Constructor.
	
} // Solving parameters for domain theory unfolder.
