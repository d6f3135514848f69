/*
 * Empty abstract AssertionQuery subclass that temporal assertion queries can extend.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.time;

import esa.esoc.hso.osa.apsi.trf.kernel.core.AssertionQuery;

public abstract class TemporalAssertionQuery extends AssertionQuery
{}
