/*
 * Base class for the entities a reasoner holds, which the code tells apart as Element, Assertion
 * and MetaAssertion. Each entity keeps a local id and a super_id, and only super_id drives equals
 * and hashCode. It also keeps a stack recording its generators, links to parent and reference
 * entities, and two solver-specific knowledge maps, one keyed by class and one by parameter name.
 * toStringStandardProperties builds a padded one-line description and adds child, parent and
 * reference links only when Reasoner.log has debug enabled. export walks down sub_problems_table
 * until it reaches the Problem whose reasoner owns the entity, then registers a copy and all its
 * referred entities there with fresh ids and rebuilds their scopes through the problems' matching
 * tables.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.core;

import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

public abstract class ReasonerEntity
{
    /**
     * Local identifier, printed as LId; export overwrites the copy's id with the target problem's
     * running counter.
     */
    protected int id;

    /**
     * The only field equals and hashCode compare, so two entities of the same class with equal
     * super_id are equal whatever their id or label; it stays 0 until setSuperId is called.
     */
    protected int super_id;

    protected String label = null;

    /**
     * Stays null when the second constructor is used; toStringStandardProperties then prints the
     * problem identifier instead of padded ids.
     */
    protected Reasoner reasoner = null;
    
    protected Object problem_id = null;
    
    /**
     * Stack of generator records, pushed by setGenerator and setProblemIdentifier; the top holds
     * the latest record.
     */
    protected Stack<String> generators_history = null;

    protected boolean derived = false;

    /**
     * Knowledge keyed by class; the constructor and the map setter store the given map object
     * itself, and the single-entry setter creates a HashMap when none is held.
     */
    protected Map<Class<?>, Object> SolverSpecificKnowledge = null;
    
    /**
     * Same as the class-keyed map but keyed by parameter name; printed as Par-SSK.
     */
    protected Map<String, Object> ParameterSolverSpecificKnowledge = null;

    protected boolean isSymbolic = false;
    
    /**
     * Parent links, printed in debug output with the <--DE, <--DA and <--DM markers.
     */
    protected Element parentElement = null;

    protected Assertion parentAssertion = null;

    protected MetaAssertion parentMetaAssertion = null;

    /**
     * Reference links; if any of the three is non-null the entity counts as referenced, and so as
     * secondary rather than primary.
     */
    protected Element referenceElement = null;

    protected Assertion referenceAssertion = null;

    protected MetaAssertion referenceMetaAssertion = null;

    /**
     * Leaves the label and both knowledge maps null; the maps are created on the first
     * single-entry set.
     */
    public ReasonerEntity(Reasoner r, int id)
    {
        this.reasoner = r;
        this.id = id;
        this.generators_history = new Stack<String>();
    }

    /**
     * Sets no reasoner, so until setReasoner is called export compares against a null reasoner and
     * printing takes the problem-identifier branch.
     */
    public ReasonerEntity(int id, String label, Map<Class<?>, Object> specific_knowledge,
            Map<String, Object> parametric_specific_knowledge)
    {
        this.id = id;
        this.label = label;
        this.generators_history = new Stack<String>();
        this.SolverSpecificKnowledge = specific_knowledge;
        this.ParameterSolverSpecificKnowledge = parametric_specific_knowledge;
    }

    /**
     * getClass must match exactly, so an instance of a subclass is never equal to an instance of a
     * different class, even when both have the same super_id.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        if (this.super_id == ((ReasonerEntity) obj).super_id)
            return true;
        return false;
    }

    @Override
    public int hashCode()
    {
        // Result is 31 + super_id, for example 36 for super_id 5, which agrees with equals because
        // both use super_id only.
        final int prime = 31;
        int result = 1;
        result = prime * result + super_id;
        return result;
    }

    public String getLabel()
    {
        return this.label;
    }

    public void setLabel(String newVal)
    {
        this.label = newVal;
    }

    public Reasoner getReasoner()
    {
        return this.reasoner;
    }

    public void setReasoner(Reasoner newVal)
    {
        this.reasoner = newVal;
    }
    
    public Object getProblemIdentifier()
    {
        return problem_id;
    }
    
    /**
     * problem_id must be non-null because its toString is called; the "PROBLEM <id>" record
     * becomes the top of the history, so after export getGenerator on the copy returns it.
     */
    public void setProblemIdentifier(Object problem_id)
    {
        this.problem_id = problem_id;
        generators_history.add(new String("PROBLEM " + problem_id.toString()));
    }

    public int getId()
    {
        return this.id;
    }

    public void setId(int newVal)
    {
        this.id = newVal;
    }
    
    /**
     * Stack.toArray keeps insertion order, so the oldest record comes first; with an empty history
     * the result is the single entry "<USER>".
     */
    public String [] getGenerators()
    {
        if(generators_history.isEmpty())
            return new String[]{"<USER>"};
        return generators_history.toArray(new String[generators_history.size()]);
    }
    
    /**
     * Returns the most recent push, or "<USER>" when nothing has been recorded.
     */
    public String getGenerator()
    {
        if(generators_history.isEmpty())
            return new String("<USER>");
        return generators_history.peek();
    }
    
    /**
     * Reasoner and Solver generators are recorded as "name Id = id", and anything else by its
     * toString, so the generator must be non-null.
     */
    public void setGenerator(Object generator)
    {
        if (generator instanceof Reasoner) 
            generators_history.push(((Reasoner)generator).getName() + " Id = " + ((Reasoner)generator).getId()); 
        else 
            if (generator instanceof Solver)
                generators_history.push(((Solver)generator).getName() + " Id = " + ((Solver)generator).getId());
            else
                generators_history.push(generator.toString());
    }

    public boolean isDerived()
    {
        return this.derived;
    }

    /**
     * Both isSecondary and isPrimary are read from isReferenced, so exactly one of them is true at
     * any time.
     */
    public boolean isSecondary()
    {
        return this.isReferenced();
    }

    public boolean isPrimary()
    {
        return !this.isReferenced();
    }

    public boolean isReferenced()
    {
        return (this.referenceElement == null && this.referenceAssertion == null && this.referenceMetaAssertion == null) ? false: true;
    }

    /**
     * Returns true as soon as one non-null reference belongs to a reasoner contained in structure;
     * it checks element, then assertion, then meta-assertion, and returns false when there are no
     * references at all.
     */
    public boolean isReferencedIn(ArrayList<Reasoner> structure)
    {
        if (this.referenceElement == null && this.referenceAssertion == null
                && this.referenceMetaAssertion == null) return false;
        else
        {

            if (this.referenceElement != null
                    && structure.contains(this.referenceElement.getReasoner())) return true;

            if (this.referenceAssertion != null
                    && structure.contains(this.referenceAssertion.getReasoner())) return true;

            if (this.referenceMetaAssertion != null
                    && structure.contains(this.referenceMetaAssertion.getReasoner())) return true;

            return false;
        }
    }

    public void setDerived(boolean derived)
    {
        this.derived = derived;
    }

    public boolean isSymbolic()
    {
        return this.isSymbolic;
    }

    public void setSymbolic(boolean isSymbolic)
    {
        this.isSymbolic = isSymbolic;
    }

    /**
     * Returns null both when no map exists and when the class has no entry, so a stored null value
     * cannot be told apart from absence.
     */
    public Object getSolverSpecificKnowledge(Class<?> cl)
    {
        if (this.SolverSpecificKnowledge == null) return null;
        else return this.SolverSpecificKnowledge.get(cl);
    }
    
    public Object getSolverSpecificKnowledge(String par)
    {
        if (this.ParameterSolverSpecificKnowledge == null) return null;
        else return this.ParameterSolverSpecificKnowledge.get(par);
    }

    public Map<Class<?>, Object> getSolverSpecificKnowledge()
    {
        return this.SolverSpecificKnowledge;
    }
    
    public Map<String, Object> getParametricSolverSpecificKnowledge()
    {
    	return this.ParameterSolverSpecificKnowledge;
    }

    /**
     * Creates the parameter map on first use, so callers never need to initialise it.
     */
    public void setSolverSpecificKnowledge(String par, Object newVal)
    {
        if (this.ParameterSolverSpecificKnowledge == null)
            this.ParameterSolverSpecificKnowledge = new HashMap<String, Object>();
    	
    	this.ParameterSolverSpecificKnowledge.put(par, newVal);
    }

    public void setSolverSpecificKnowledge(Class<?> cl, Object newVal)
    {
        if (this.SolverSpecificKnowledge == null)
            this.SolverSpecificKnowledge = new HashMap<Class<?>, Object>();
        this.SolverSpecificKnowledge.put(cl, newVal);
    }

    /**
     * Replaces the whole map; a null here is allowed, and the next single-entry set creates a
     * fresh map.
     */
    public void setSolverSpecificKnowledge(Map<Class<?>, Object> newVal)
    {
        this.SolverSpecificKnowledge = newVal;
    }

    public void setParametricSolverSpecificKnowledge(Map<String, Object> newVal)
    {
        this.ParameterSolverSpecificKnowledge = newVal;
    }
    
    /**
     * Empties the held maps instead of dropping them, so a map object passed in through the
     * constructor or a setter is emptied as well.
     */
    public void cleanupSolverSpecificKnowledge()
    {
        if (this.SolverSpecificKnowledge != null) this.SolverSpecificKnowledge.clear();
        if (this.ParameterSolverSpecificKnowledge != null) this.ParameterSolverSpecificKnowledge.clear();
    }
    
    public Element getParentElement()
    {
        return parentElement;
    }

    public void setParentElement(Element parentElement)
    {
        this.parentElement = parentElement;
    }

    public Assertion getParentAssertion()
    {
        return parentAssertion;
    }

    public void setParentAssertion(Assertion parentAssertion)
    {
        this.parentAssertion = parentAssertion;
    }

    public MetaAssertion getParentMetaAssertion()
    {
        return parentMetaAssertion;
    }

    public void setParentMetaAssertion(MetaAssertion parentMetaAssertion)
    {
        this.parentMetaAssertion = parentMetaAssertion;
    }

    /**
     * The children and referred getters return null at this level; the loops below read null as
     * "none", and subclasses may override them to return real arrays.
     */
    public Element[] getChildrenElements()
    {
        return null;
    }

    public Assertion[] getChildrenAssertions()
    {
        return null;
    }

    public MetaAssertion[] getChildrenMetaAssertions()
    {
        return null;
    }

    public Element[] getReferredElements()
    {
        return null;
    }

    public Assertion[] getReferredAssertions()
    {
        return null;
    }

    public MetaAssertion[] getReferredMetaAssertions()
    {
        return null;
    }

    /**
     * Builds a depth-first list in which each referred entity is followed at once by everything it
     * refers to, with elements first, then assertions, then meta-assertions. For example, if this
     * entity refers to E1 and A1 and E1 refers to E2, the result is [E1, E2, A1].
     */
    public ArrayList<ReasonerEntity> getAllReferredEntities()
    {

        Element ref_els[] = this.getReferredElements();
        Assertion ref_ass[] = this.getReferredAssertions();
        MetaAssertion ref_mass[] = this.getReferredMetaAssertions();

        // Null only when all three getters return null; if they return empty arrays, the method
        // returns an empty list.
        if (ref_els == null && ref_ass == null && ref_mass == null) return null;

        ArrayList<ReasonerEntity> ret = new ArrayList<ReasonerEntity>();

        if (ref_els != null) for (Element e : ref_els)
        {
            ret.add(e);
            ArrayList<ReasonerEntity> sub_ref = e.getAllReferredEntities();
            // Nested results are appended without removing duplicates, so an entity reached by two
            // paths appears twice.
            if (sub_ref != null) ret.addAll(sub_ref);
        }

        if (ref_ass != null) for (Assertion a : ref_ass)
        {
            ret.add(a);
            ArrayList<ReasonerEntity> sub_ref = a.getAllReferredEntities();
            if (sub_ref != null) ret.addAll(sub_ref);
        }

        if (ref_mass != null) for (MetaAssertion ma : ref_mass)
        {
            ret.add(ma);
            ArrayList<ReasonerEntity> sub_ref = ma.getAllReferredEntities();
            if (sub_ref != null) ret.addAll(sub_ref);
        }

        return ret;
    }

    public Element getReferenceElement()
    {
        return referenceElement;
    }

    public Assertion getReferenceAssertion()
    {
        return referenceAssertion;
    }

    public MetaAssertion getReferenceMetaAssertion()
    {
        return referenceMetaAssertion;
    }

    public void setReferenceElement(Element referenceElement)
    {
        this.referenceElement = referenceElement;
    }

    public void setReferenceAssertion(Assertion referenceAssertion)
    {
        this.referenceAssertion = referenceAssertion;
    }

    public void setReferenceMetaAssertion(MetaAssertion referenceMetaAssertion)
    {
        this.referenceMetaAssertion = referenceMetaAssertion;
    }
    
    public int getSuperId()
    {
        return this.super_id;
    }
    
    public void setSuperId(int super_id)
    {
        this.super_id = super_id;
    }

    public String toStringStandardProperties()
    {
        String s = new String();

        // The width of the padding is the digit count of the global super-id counter; a counter of
        // 1234 gives a width of 4, and "%4d" pads both super_id and id to four characters.
        int pad = new String("" + Reasoner.getSuperIdCounter()).length();
        int pad2 = 0;
        int pad3 = 0;
        int pad4 = 0;
        
        // pad2 is the largest digit count among the reasoner's maximum element, assertion and
        // meta-assertion ids, and is used only for the debug copy of the id.
        if (reasoner != null) pad2 = new String("" + this.reasoner.getMaximumElementId()).length();
        if (reasoner != null) pad3 = new String("" + this.reasoner.getMaximumAssertionId())
                .length();

        if (pad3 > pad2) pad2 = pad3;
        
        if (reasoner != null) pad4 = new String("" + this.reasoner.getMaximumMetaAssertionId())
                .length();
        
        if (pad4 > pad2) pad2 = pad4;

        // Without a reasoner the ids are printed unpadded, together with the problem identifier.
        if (reasoner != null) s += " Id: "
                + String.format("%" + pad + "d", this.super_id) + "[LId: "
                + String.format("%" + pad + "d", this.id) + "]";
        else
            s += " Id:  - [" + this.id + "," + this.getProblemIdentifier() + "]";

        if (Reasoner.log.isDebugEnabled() && this.reasoner != null)
        {
            s += " - [" + String.format("%" + pad2 + "d", this.id);
            s += ("," + this.getReasoner().getId() + "]");
        }

        s += "\t";

        s += "[";

        // The first flag is S for symbolic, C for a constant Element, and R for every other
        // entity.
        if (this.isSymbolic) s += "S";
        else
        {
            if (this instanceof Element)
            {
                if (((Element) this).isConstant()) s += "C";
                else
                    s += "R";

            } else
                s += "R";
        }

        s += (",");

        // In the second flag, D for derived takes precedence; otherwise P or S follows the same
        // reference test as isPrimary.
        if (this.isDerived()) s += "D";
        else
        { // referred
            if (this.referenceElement == null && this.referenceAssertion == null
                    && this.referenceMetaAssertion == null)
                s += "P";
            else
                s += "S";

        }
        s += "]\t";

        // The debug-only link section prints each linked entity as [id,reasoner id], or
        // [id,problem id] when that entity has no reasoner.
        if (Reasoner.log.isDebugEnabled())
        {

            // Lists children with the markers DE, DA and DM pointing outward, with entries
            // separated by commas and no comma after the last one.
            if (this.getChildrenElements() != null)
            {
                s += (" (DE-->{");
                for (int i = 0; i < this.getChildrenElements().length; i++)
                {
                    s += ("[" + this.getChildrenElements()[i].getId());
                    if (this.getChildrenElements()[i].getReasoner() != null)
                    {
                        s += ("," + this.getChildrenElements()[i].getReasoner().getId() + "]");
                    } else
                        s += ("," + this.getChildrenElements()[i].getProblemIdentifier() + "]");
                    if (i != this.getChildrenElements().length - 1) s += (",");
                }
                s += ("})\t");
            }

            if (this.getChildrenAssertions() != null)
            {
                s += (" (DA-->{");
                for (int i = 0; i < this.getChildrenAssertions().length; i++)
                {
                    s += ("[" + this.getChildrenAssertions()[i].getId());
                    if (this.getChildrenAssertions()[i].getReasoner() != null)
                    {
                        s += ("," + this.getChildrenAssertions()[i].getReasoner().getId() + "]");
                    } else
                        s += ("," + this.getChildrenAssertions()[i].getProblemIdentifier() + "]");
                    if (i != this.getChildrenAssertions().length - 1) s += (",");
                }
                s += ("})\t");
            }

            if (this.getChildrenMetaAssertions() != null)
            {
                s += (" (DM-->{");
                for (int i = 0; i < this.getChildrenMetaAssertions().length; i++)
                {
                    s += ("[" + this.getChildrenMetaAssertions()[i].getId());
                    if (this.getChildrenMetaAssertions()[i].getReasoner() != null)
                    {
                        s += ("," + this.getChildrenMetaAssertions()[i].getReasoner().getId()
                                + "]");
                    } else
                        s += ("," + this.getChildrenMetaAssertions()[i].getProblemIdentifier()
                                + "]");
                    if (i != this.getChildrenMetaAssertions().length - 1) s += (",");
                }
                s += ("})\t");
            }

            // Parent links are printed in the opposite direction ({[..]}<--DE) to the child lists.
            if (this.parentElement != null)
            {
                if (this.parentElement.getReasoner() != null)
                {
                    s += (" ({[" + this.parentElement.getId() + ","
                            + this.parentElement.getReasoner().getId() + "]}<--DE)\t");
                } else
                    s += (" ({[" + this.parentElement.getId() + ","
                            + this.parentElement.getProblemIdentifier() + "]}<--DE)\t");
            }

            if (this.parentAssertion != null)
            {
                if (this.parentAssertion.getReasoner() != null)
                {
                    s += (" ({[" + this.parentAssertion.getId() + ","
                            + this.parentAssertion.getReasoner().getId() + "]}<--DA)\t");
                } else
                    s += (" ({[" + this.parentAssertion.getId() + ","
                            + this.parentAssertion.getProblemIdentifier() + "]}<--DA)\t");
            }

            if (this.parentMetaAssertion != null)
            {
                if (this.parentMetaAssertion.getReasoner() != null)
                {
                    s += (" ({[" + this.parentMetaAssertion.getId() + ","
                            + this.parentMetaAssertion.getReasoner().getId() + "]}<--DM)\t");
                } else
                    s += (" ({[" + this.parentMetaAssertion.getId() + ","
                            + this.parentMetaAssertion.getProblemIdentifier() + "]}<--DM)\t");
            }

            // Referred entities are printed under the markers RE, RA and RM, in the same
            // [id,owner] form.
            if (this.getReferredElements() != null)
            {
                s += (" (RE-->{");
                for (int i = 0; i < this.getReferredElements().length; i++)
                {
                    if (this.getReferredElements()[i].getReasoner() != null)
                        s += ("[" + this.getReferredElements()[i].getId() + ","
                                + this.getReferredElements()[i].getReasoner().getId() + "]");
                    else
                        s += ("["
                                + this.getReferredElements()[i].getId()
                                + ","
                                + this.getReferredElements()[i].getProblemIdentifier() + "]");
                    if (i != this.getReferredElements().length - 1) s += (",");
                }
                s += ("})\t");
            }

            if (this.getReferredAssertions() != null)
            {
                s += (" (RA-->{");
                for (int i = 0; i < this.getReferredAssertions().length; i++)
                {

                    if (this.getReferredAssertions()[i].getReasoner() != null)
                        s += ("[" + this.getReferredAssertions()[i].getId() + ","
                                + this.getReferredAssertions()[i].getReasoner().getId() + "]");
                    else
                        s += ("["
                                + this.getReferredAssertions()[i].getId()
                                + ","
                                + this.getReferredAssertions()[i].getProblemIdentifier() + "]");

                    if (i != this.getReferredAssertions().length - 1) s += (",");
                }
                s += ("})\t");
            }

            if (this.getReferredMetaAssertions() != null)
            {
                s += (" (RM-->{");
                for (int i = 0; i < this.getReferredMetaAssertions().length; i++)
                {
                    if (this.getReferredMetaAssertions()[i].getReasoner() != null)
                    {
                        s += ("[" + this.getReferredMetaAssertions()[i].getId() + ","
                                + this.getReferredMetaAssertions()[i].getReasoner().getId() + "]");
                    } else
                        s += ("["
                                + this.getReferredMetaAssertions()[i].getId()
                                + ","
                                + this.getReferredMetaAssertions()[i].getProblemIdentifier() + "]");

                    if (i != this.getReferredMetaAssertions().length - 1) s += (",");
                }
                s += ("})\t");
            }

            // Reference links are printed as ([id,owner]<--RE) and the like, matching the fields
            // that isReferenced reads.
            if (this.referenceElement != null)
            {
                if (this.referenceElement.getReasoner() != null) s += (" ([" + this.referenceElement.getId() + ","
                        + this.referenceElement.getReasoner().getId() + "]<--RE)\t");
                else
                    s += (" ([" + this.referenceElement.getId() + ","
                            + this.referenceElement.getProblemIdentifier() + "]<--RE)\t");
            }

            if (this.referenceAssertion != null)
            {
                if (this.referenceAssertion.getReasoner() != null) s += (" ([" + this.referenceAssertion.getId() + ","
                        + this.referenceAssertion.getReasoner().getId() + "]<--RA)\t");
                else
                    s += (" ([" + this.referenceAssertion.getId() + ","
                            + this.referenceAssertion.getProblemIdentifier() + "]<--RA)\t");
            }

            if (this.referenceMetaAssertion != null)
            {
                if (this.referenceMetaAssertion.getReasoner() != null) s += (" ([" + this.referenceMetaAssertion.getId() + ","
                        + this.referenceMetaAssertion.getReasoner().getId() + "]<--RM)\t");
                else
                    s += (" ([" + this.referenceMetaAssertion.getId() + ","
                            + this.referenceMetaAssertion.getProblemIdentifier() + "]<--RM)\t");
            }

        }

        // Each class key is printed by its simple name followed by its value; String[] values go
        // through Arrays.toString, and every other value needs to be non-null because its toString
        // is called.
        if (this.SolverSpecificKnowledge != null)
        {
            s += (" SSK: { ");
            Iterator<Class<?>> keys = this.SolverSpecificKnowledge.keySet().iterator();
            while (keys.hasNext())
            {
                Class<?> key = keys.next();
                Object data = this.SolverSpecificKnowledge.get(key);
                s += (key.getSimpleName() + "-->");
                if (data instanceof String[]) s += (Arrays.toString((String[]) (String[]) data));
                else
                    s += (data.toString());
                s += (" ");
            }
            s += ("} ");
        }

        // Parameter knowledge is printed as "name = value", with the same rules for values.
        if (this.ParameterSolverSpecificKnowledge != null)
        {
            s += (" Par-SSK: { ");
            Iterator<String> keys = this.ParameterSolverSpecificKnowledge.keySet().iterator();
            while (keys.hasNext())
            {
                String key = keys.next();
                Object data = this.ParameterSolverSpecificKnowledge.get(key);
                s += (key + " = ");
                if (data instanceof String[]) s += (Arrays.toString((String[]) (String[]) data));
                else
                    s += (data.toString());
                s += (" ");
            }
            s += ("} ");
        }
        
        return s;
    }

    
    /**
     * Subclasses supply a compact description; nothing in this class calls it.
     */
    public abstract String toShortString();

    /**
     * Registers the copy only in the Problem whose reasoner equals this entity's reasoner;
     * otherwise it recurses into the sub-problem for that reasoner, which must be present in
     * sub_problems_table.
     */
    public ReasonerEntity export(Problem p)
    {
        ReasonerEntity exported = this.getExportedEntity();
        if (p.getReasoner().equals(this.getReasoner()))
        {
            exportReferredEntitiy(this, exported, p);
            // Each scope element is looked up in the sub-problem of its own reasoner: old id to
            // new id through getElementsMatching, then new id to element through element_table.
            // Scope elements therefore have to be exported before the assertion that uses them.
            if (this instanceof Assertion && ((Assertion) this).getScope() != null)
            {
                // scope
                Element[] ext_scope = new Element[((Assertion) this).getScope().length];
                for (int i = 0; i < ((Assertion) this).getScope().length; i++)
                {
                    Problem p2 = p.sub_problems_table.get(((Assertion) this).getScope()[i]
                            .getReasoner());
                    ext_scope[i] = p2.element_table.get(p2.getElementsMatching().get(((Assertion) this).getScope()[i]
                            .getId()));
                }
                ((Assertion) exported).setScope(ext_scope);
            }

            // Unlike the Assertion branch there is no null check here, so a MetaAssertion is
            // expected to carry a scope; it is resolved through the assertion tables in the same
            // way.
            if (this instanceof MetaAssertion)
            {
                // scope
                Assertion[] ext_scope = new Assertion[((MetaAssertion) this).getScope().length];
                for (int i = 0; i < ((MetaAssertion) this).getScope().length; i++)
                {
                    Problem p2 = p.sub_problems_table.get(((MetaAssertion) this).getScope()[i]
                            .getReasoner());
                    ext_scope[i] = p2.assertion_table.get(p2.getAssertionsMatching().get(((MetaAssertion) this)
                            .getScope()[i]
                            .getId()));
                }
                ((MetaAssertion) exported).setScope(ext_scope);
            }

            return exported;
        } else
            return export(p.sub_problems_table.get(this.getReasoner()));
    }

    /**
     * Copies the symbolic flag (only ever setting it to true), the label and the problem
     * identifier, then gives the copy the next id from the matching counter.
     */
    private void exportReferredEntitiy(ReasonerEntity old_entity, ReasonerEntity new_entity, Problem p)
    {

        if (old_entity.isSymbolic) new_entity.setSymbolic(true);
        new_entity.setLabel(old_entity.getLabel());
        new_entity.setProblemIdentifier(p.getIdentifier());
        if (new_entity instanceof Element)
        {
            // For example, with counter_elements at 3 and an old id of 17, the copy gets id 3,
            // elements_matching maps 17 to 3, element_table maps 3 to the copy, and the counter
            // moves to 4. This id mapping is what the scope lookups rely on later.
            new_entity.setId(p.counter_elements);
            p.elements.add((Element) new_entity);
            p.elements_matching.put(old_entity.id, new_entity.getId());
            p.element_table.put(new_entity.getId(), (Element) new_entity);
            p.counter_elements++;
        }
        // The three instanceof checks are independent, so the registration steps for every type
        // the copy matches are all applied.
        if (new_entity instanceof Assertion)
        {
            new_entity.setId(p.counter_assertions);
            p.assertions.add((Assertion) new_entity);
            p.assertions_matching.put(old_entity.id, new_entity.getId());
            p.assertion_table.put(new_entity.getId(), (Assertion) new_entity);
            p.counter_assertions++;
        }
        if (new_entity instanceof MetaAssertion)
        {
            new_entity.setId(p.counter_meta_assertions);
            p.meta_assertions.add((MetaAssertion) new_entity);
            p.meta_assertions_matching.put(old_entity.id, new_entity.getId());
            p.meta_assertion_table.put(new_entity.getId(), (MetaAssertion) new_entity);
            p.counter_meta_assertions++;
        }

        // Index i in the copy's referred array must denote the counterpart of index i in the old
        // array; the loop takes its length from the old array, and each referred entity is
        // registered in the sub-problem of its own reasoner.
        if (new_entity.getReferredElements() != null)
        {
            for (int i = 0; i < old_entity.getReferredElements().length; i++)
            {
                Problem p2 = p.sub_problems_table.get(old_entity.getReferredElements()[i].getReasoner());
                exportReferredEntitiy(old_entity.getReferredElements()[i], new_entity.getReferredElements()[i], p2);
            }
        }

        if (new_entity.getReferredAssertions() != null)
        {
            for (int i = 0; i < old_entity.getReferredAssertions().length; i++)
            {
                Problem p2 = p.sub_problems_table.get(old_entity.getReferredAssertions()[i].getReasoner());
                exportReferredEntitiy(old_entity.getReferredAssertions()[i], new_entity.getReferredAssertions()[i], p2);

                // The scope is rebuilt only after the referred assertion itself has been
                // registered, and each scope element is resolved through its own reasoner's
                // sub-problem tables.
                if (old_entity.getReferredAssertions()[i].getScope() != null)
                {
                    // scope
                    Element[] ext_scope = new Element[old_entity.getReferredAssertions()[i].getScope().length];
                    for (int j = 0; j < old_entity.getReferredAssertions()[i].getScope().length; j++)
                    {
                        Problem p3 = p.sub_problems_table.get(old_entity.getReferredAssertions()[i].getScope()[j]
                                .getReasoner());
                        ext_scope[j] = p3.element_table.get(p3.getElementsMatching().get(old_entity.getReferredAssertions()[i]
                                .getScope()[j]
                                .getId()));
                    }
                    new_entity.getReferredAssertions()[i].setScope(ext_scope);
                }
            }
        }

        // Referred meta-assertions follow the same pattern, with their scope rebuilt from the
        // assertion matching and assertion tables.
        if (new_entity.getReferredMetaAssertions() != null)
        {
            for (int i = 0; i < old_entity.getReferredMetaAssertions().length; i++)
            {
                Problem p2 = p.sub_problems_table.get(old_entity.getReferredMetaAssertions()[i].getReasoner());
                exportReferredEntitiy(old_entity.getReferredMetaAssertions()[i],
                        new_entity.getReferredMetaAssertions()[i], p2);

                // scope
                Assertion[] ext_scope = new Assertion[old_entity.getReferredMetaAssertions()[i].getScope().length];
                for (int j = 0; j < old_entity.getReferredMetaAssertions()[i].getScope().length; j++)
                {
                    Problem p3 = p.sub_problems_table.get(old_entity.getReferredMetaAssertions()[i].getScope()[j]
                            .getReasoner());
                    ext_scope[j] = p3.assertion_table.get(p3.getAssertionsMatching().get(old_entity.getReferredMetaAssertions()[i]
                            .getScope()[j]
                            .getId()));
                }
                new_entity.getReferredMetaAssertions()[i].setScope(ext_scope);
            }
        }

    }

    /**
     * Supplies the blank copy that export fills in; its referred arrays have to line up by index
     * with this entity's arrays for the recursive registration to pair the entities correctly.
     */
    public abstract ReasonerEntity getExportedEntity();

}
