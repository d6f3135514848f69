package esa.esoc.hso.osa.apsi.trf.kernel.core;

//TODO understand what to do for the details of sub-element type
public interface IElementType {
	public String getName();

	public Class<?> getElementClass();
	
	/**
	 * @return a string label associated to this element type. It can be used to instantiate and
	 * 		display objects associated to this element browsing the reasoner database.
	 */
	public String getLabel();
}
