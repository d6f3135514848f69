package esa.esoc.hso.osa.apsi.trf.kernel.application;

/**
 * Marker interface used to create different types of <code>Explanation</code>.
 *
 */
public interface IExplanationType 
{
	
}
