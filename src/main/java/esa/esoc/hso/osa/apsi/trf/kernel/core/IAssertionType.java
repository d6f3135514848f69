package esa.esoc.hso.osa.apsi.trf.kernel.core;

//TODO understand what to do for the details of sub-assertion type
public interface IAssertionType {
	public String getName();

	public Class<?> getAssertionClass();
}
