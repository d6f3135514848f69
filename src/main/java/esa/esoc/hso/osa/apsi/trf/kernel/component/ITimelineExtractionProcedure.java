package esa.esoc.hso.osa.apsi.trf.kernel.component;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IElementType;

/**
 * Timeline extraction procedure.
 * 
 * 
 */
public interface ITimelineExtractionProcedure extends IElementType {
}
