/*
 * Models a plan decision placed on one or more timelines. It ties a temporal element, which fixes
 * where the decision sits in time, to the value the timeline variable takes afterwards. The full
 * constructor links the temporal element back to the decision, and setLabel keeps the element's
 * label in step. Printing and getReferredElements read through the value's elements-to-be-deleted
 * list, so both the temporal element and the value must be set before they are called.
 * clearElementReferences drops both once the decision is being removed.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.component;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IAssertionType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IElementType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalElement;

import java.util.ArrayList;
import java.util.Map;

/**
 * Abstract class of decision for the component, base class for every sub-types
 * added by the solver specific code.
 */
abstract public class ComponentDecision extends Assertion {
    
    /**
     * Decision's temporal element. The decision is placed on an interval within
     * timelines by means of this temporal element.
     */
    protected TemporalElement temporalElement;
    
    /**
     * Value of the variable represented by the timeline
     * after this decision is taken.
     */
    protected Value value;
    
    /**
     * Is this decision justified. It could be not justified
     * if it is in plan, but its support constraint was free, or inhibited.
     */
    protected boolean isJustified = false;
    
    /**
     * True if this decision cannot be decomposed,
     * it must be kept as a whole in the protocol of changes.
     */
    protected boolean notToDecompose;

    /**
     * Leaves the temporal element and value null; they must be supplied through the setters before
     * the decision is printed or its referred elements are read.
     */
    public ComponentDecision(Reasoner r, int id) {
        super (r, id);
        notToDecompose = false;
    }

    public ComponentDecision(int id, String label,
            Map<Class<?>, Object> specific_knowledge,
            Map<String, Object> parametric_specific_knowledge, IAssertionType type, 
            TemporalElement t_element, Value value) {
        super(id, label, specific_knowledge, parametric_specific_knowledge, type);
        temporalElement = t_element;
        this.value = value;
        // Registers this decision as the element's reference assertion; t_element must not be
        // null, since it is dereferenced here.
        t_element.setReferenceAssertion(this);
        notToDecompose = false;
    }

    @Override
    public void setLabel(String newVal) {
        this.label = newVal;
        if (temporalElement !=null) {
            // The temporal element is relabelled from the decision's label, so a decision labelled
            // D1 gives an element labelled "D1 Temporal Element"; the null check covers decisions
            // built without an element.
            temporalElement.setLabel(newVal + " Temporal Element");
        }
    }
    
    /**
     * @return The temporal element.
     */
    public TemporalElement getTemporalElement() {
        return temporalElement;
    }
    
    /**
     * @param newVal The temporal element to set.
     */
    public void setTemporalElement(TemporalElement newVal) {
        // Only replaces the reference: unlike the full constructor, it neither registers this
        // decision on the new element nor relabels it.
        this .temporalElement = newVal;
    }
    
    /**
     * @param val The value to set.
     */
    public void setValue(Value val) {
        this.value = val;
    }
    
    public Value getValue() {
        return this.value;
    }
    
    public IElementType getTemporalElementType() {
        // Needs a temporal element; after clearElementReferences the field is null.
        return temporalElement.getType();
    }
    
    /**
     * This method should be called when this decision must be removed
     * from the database. It is not removed from the database it just
     * clear its references to elements (i.e. value). This operation
     * should be done as last, in case of another deletion in progress,
     * otherwise the access to the value could create problem, the rest
     * of the decision should be put to null.
     */
    public void clearElementReferences() {
        // Once both fields are null, toShortString, getReferredElements and getStringValue can no
        // longer be used on this decision.
        this.temporalElement = null;
        this.value = null;
    }

    @Override
    public String toString() {
        return toShortString();
    }
    
    @Override
    public String toShortString() {
        
        String ret = toStringStandardProperties();
        
        // Print scope with its label.
        if (scope.length == 1) {
            ret = ret + ((Timeline) scope[0]).getLabel() + ".";
        } else {
            ret = ret + "{";
            for (int i=0;i<scope.length-1;i++) {
                ret = ret + ((Timeline) scope[i]).getLabel() + ",";
            }
            ret = ret + ((Timeline) scope[scope.length-1]).getLabel() + "}.";
        }

        ret = ret + value.toString() + " [T_ID=";
        
        // Ids come from getSuperId when the decision belongs to a reasoner and from getId
        // otherwise; the same choice is repeated for the value's elements below.
        if (reasoner!=null) {
            ret = ret + temporalElement.getSuperId();
        } else {
            ret = ret + temporalElement.getId();
        }
        
        // With value elements of ids 4 and 7 the tail reads ",V_ID=4,7]"; the last id is written
        // outside the loop, so no trailing comma appears. Without such elements the string just
        // closes with "]".
        if(value.getElementsToBeDeleted() != null) {
            ret = ret +",V_ID=";
            for (int i = 0; i < value.getElementsToBeDeleted().length -1 ; i++) {
                if (reasoner!=null) {
                    ret = ret + value.getElementsToBeDeleted()[i].getSuperId()+ ",";
                } else {
                    ret = ret + value.getElementsToBeDeleted()[i].getId()+ ",";
                }
            }
            if (reasoner!=null) {
                ret = ret + value.getElementsToBeDeleted()[value.getElementsToBeDeleted().length -1].getSuperId() + "]";
            } else {
                ret = ret + value.getElementsToBeDeleted()[value.getElementsToBeDeleted().length -1].getId() + "]";
            }
        } else {
            ret = ret+"]";
        }
        
        return ret;
    }
    
    public String getStringValue() {
        return value.toString();
    }

    @Override
    public Element[] getReferredElements() {

        // The temporal element always comes first. With exactly one element to delete, a two-entry
        // array is built directly. Otherwise a list collects the temporal element and every
        // element to delete, giving a one-entry array when the value has none.
        if (value.getElementsToBeDeleted()==null || 
                value.getElementsToBeDeleted().length!=1) {
            ArrayList<Element> els = new ArrayList<Element>();
            els.add(temporalElement);
            if (value.getElementsToBeDeleted() != null) {
                for (Element e : value.getElementsToBeDeleted()) {
                    els.add(e);
                }
            }
            return els.toArray(new Element[els.size()]);
        } else {
            return new Element[] {temporalElement, value.getElementsToBeDeleted()[0]};
        }
    }

    @Override
    public boolean evaluate(Element[] els) {
        // Always false, whatever elements are passed.
        return false;
    }

    /**
     * @return the isJustified
     */
    public boolean isJustified() {
        return isJustified;
    }

    /**
     * @param isJustified the isJustified to set
     */
    public void setJustified(boolean isJustified) {
        this.isJustified = isJustified;
    }
}
