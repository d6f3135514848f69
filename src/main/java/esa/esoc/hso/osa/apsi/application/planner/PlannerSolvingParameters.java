/*
 * Adds a lookahead flag, off by default, and a lookahead count starting at zero.
 */
package esa.esoc.hso.osa.apsi.application.planner;

import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSolvingParameters;

public class PlannerSolvingParameters extends ApplicationSolvingParameters {
    public boolean enable_lookahead=false;
    public int lookahead = 0;
}
