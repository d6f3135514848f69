/*
 * Bundles what a solver is asked to work on: a current decision network, an optional frame network
 * whose names and relations must stay fixed during expansion, solver-specific knowledge and a
 * display name. Every field is optional, and each constructor fills only what it takes and leaves
 * the rest null, so callers of getNetwork, getFrame or getSolverSpecificKnowledge must be ready
 * for null. The setters store the given references without copying them, so the problem shares its
 * networks and knowledge with whoever built it.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.solver;

import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;

/**
 * <p>
 * Class that represents a problem for the solvers in the solver kernel.
 * </p>
 */
public class SolverProblem {

    private DecisionNetwork     network;
    /**
     * The frame starts null and is set only by the two constructors that take a frame or by
     * setFrame.
     */
    private DecisionNetwork     frame  = null;
    private SolverSpecificKnowledge solverSpecificKnowledge;
    /**
     * The name is "problem" after every constructor and changes only through setName.
     */
    private String name = "problem";

    /**
     * This class represents a problem for the solver kernel.
     */
    public SolverProblem() {
        // The no-argument form leaves the network, frame and knowledge all null; setNetwork,
        // setFrame and setSolverSpecificKnowledge fill them in afterwards.
        this.network = null;
        solverSpecificKnowledge = null;
    }

    /**
     * @param network
     *            the current decision network of the problem
     */
    public SolverProblem(DecisionNetwork network) {
        this.network = network;
        solverSpecificKnowledge = null;
    }

    /**
     * @param network
     *            the current decision network of the problem
     * @param frame
     *            names and relations that <b>MUST NOT</b> be changed during expansion.
     */
    public SolverProblem(DecisionNetwork network, DecisionNetwork frame) {
        this.network = network;
        this.frame = frame;
        solverSpecificKnowledge = null;
    }

    /**
     * @param kn
     *            the specific knowledge used by a specific solver
     */
    public SolverProblem(SolverSpecificKnowledge kn) {
        // A knowledge-only problem keeps the network null, so toString prints "null" in its
        // Network section.
        this.network = null;
        solverSpecificKnowledge = kn;
    }

    /**
     * @param kn
     *            the specific knowledge used by a specific solver
     * @param init
     *            the current decision network of the problem
     * @param frame
     *            names and relations that <b>MUST NOT</b> be changed during expansion.
     */
    public SolverProblem(DecisionNetwork init, SolverSpecificKnowledge kn, DecisionNetwork frame) {
        // Parameter order here is network, then knowledge, then frame, which differs from the
        // two-argument constructor where the frame comes straight after the network.
        this.network = init;
        this.solverSpecificKnowledge = kn;
        this.frame = frame;
    }

    /**
     * @param kn
     *            the specific knowledge used by a specific solver
     * @param init
     *            the current decision network of the problem
     */
    public SolverProblem(DecisionNetwork init, SolverSpecificKnowledge kn) {
        this.network = init;
        this.solverSpecificKnowledge = kn;
    }

    /**
     * @return the decision network that represents the current solver problem
     */
    public DecisionNetwork getNetwork() {
        return network;
    }

    /**
     * @return the decision network represents the frame of the current problem (names and relations that <b>MUST NOT</b> be changed during
     *         expansion)
     */
    public DecisionNetwork getFrame() {
        return frame;
    }

    /**
     * @param network
     *            the current decision network of the problem
     */
    public void setNetwork(DecisionNetwork network) {
        this.network = network;
    }

    /**
     * @param network
     *            the current frame of the problem (names and relations that <b>MUST NOT</b> be changed during expansion)
     */
    public void setFrame(DecisionNetwork network) {
        this.frame = network;
    }

    /**
     * @return the specific knowledge used by a specific solver
     */
    public SolverSpecificKnowledge getSolverSpecificKnowledge() {
        return solverSpecificKnowledge;
    }

    /**
     * @param solverSpecificKnowledge
     *            the specific knowledge used by a specific solver
     */
    public void setSolverSpecificKnowledge(SolverSpecificKnowledge solverSpecificKnowledge) {
        this.solverSpecificKnowledge = solverSpecificKnowledge;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // The text always has a network section, showing "null" when no network is set, but it
        // never includes the frame or the name. The knowledge section is appended only when
        // knowledge is present.
        String ret = new String("Solving Problem: \n" + "Network: \n" + network + "\n");

        if (solverSpecificKnowledge != null)
            ret += "\nSolver Specific Knowledge: \n\n" + solverSpecificKnowledge;

        return ret;
    }

    /**
     * @return the name of the problem
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name of the problem
     */
    public void setName(String name) {
        this.name = name;
    }

}
