package esa.esoc.hso.osa.apsi.trf.kernel.solver;

/**
 * <p>
 * Interface that represents a solver type.
 * </p>
 */
public interface ISolverType {
    /**
     * @return the name of this solver type
     */
    public String getName();

    /**
     * @return the <code>Class</code> of this type of solver
     */
    public Class<?> getSolverClass();

    /**
     * @return the <code>Class</code> that reperesents the default parameters for this type of solver
     */
    public Class<?> getDefaultSolvingParametersClass();
}
