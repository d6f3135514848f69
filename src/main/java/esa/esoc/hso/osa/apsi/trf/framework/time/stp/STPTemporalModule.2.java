/*
 * Connects the temporal module framework to a simple temporal problem solver, so that temporal
 * elements and distance assertions are backed by time points held in the shared solver field.
 * Public add, retract and addRetract calls, when protect_execution is set, check that each
 * assertion is a simple or temporal distance constraint that already exists and is (or is not yet)
 * in the active set, then pass it on to the inherited overloads that take a flag. The factory hook
 * sets the distance type and default bounds that each assertion type implies, and the deletion
 * hooks remove solver time points or cascade to translated sub-constraints. Cloning rebuilds
 * elements through createElement while the solver is detached, and queries answer implication
 * checks by asking for distances between time points.
 */
package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import esa.esoc.hso.osa.apsi.trf.framework.time.TRFTemporalModule;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.AssertionQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.TemporalRuntimeException;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Module whose elements are time instants and intervals, plain or static, and whose assertions are
 * SimpleDistanceConstraint or TemporalDistanceConstraint objects; other types are rejected under
 * protect_execution or ignored otherwise.
 */
public class STPTemporalModule extends TRFTemporalModule
implements Cloneable {

   /**
    * Logger built from getClass(), so a subclass logs under its own class name rather than this
    * one.
    */
   public Logger log = LoggerFactory.getLogger(this.getClass());
   
   /** The STP solver */
   public STPSolver solver;
   
   
   /**
    * Copies a list of elements while keeping their order and type. Elements are first grouped into
    * four lists, each group is copied in bulk through createElement, and the source's tp ids or
    * occurrences are copied onto the copies. Elements of any other type are left out of the
    * result.
    */
   @Override
   public List<Element> cloneElement(List<? extends Element> e) {
      
      //Save into different types
      ArrayList<Element> tis = new ArrayList<Element>();
      ArrayList<Element> stis = new ArrayList<Element>();
      ArrayList<Element> tes = new ArrayList<Element>();
      ArrayList<Element> stes = new ArrayList<Element>();
      
      for (Element el : e) {
         // StaticTimeInstant is tested before STPTimeInstant, and StaticTimeInterval before
         // STPTimeInterval, so an element that passes both tests of a pair is grouped as static
         // and copied with its occurrence rather than a tp id.
         if (el instanceof StaticTimeInstant) stis.add((StaticTimeInstant) el);
         else if (el instanceof STPTimeInstant) tis.add((STPTimeInstant) el);
         else if (el instanceof StaticTimeInterval) stes.add((StaticTimeInterval) el);
         else if (el instanceof STPTimeInterval) tes.add((STPTimeInterval) el);
            
      }
      
      //Create each element
      Element[] ctis = new STPTimeInstant[tis.size()];
      Element[] ctes = new STPTimeInterval[tes.size()];
      Element[] cstis = new StaticTimeInstant[stis.size()];
      Element[] cstes = new StaticTimeInterval[stes.size()];
      
      //Remove solver
      STPSolver sol = solver;
      // While solver is null, createElement runs with no solver attached; the saved reference is
      // put back only after all four groups have been copied.
      this.solver = null;
      
      //Copy instances
      ctis = createElement(TemporalElementType.INSTANT, tis.size());
      // Copies share the source instant's tp id, so they refer to the same solver time point
      // instead of a new one.
      for (int i = 0; i < tis.size(); i++) {
         ((STPTimeInstant)ctis[i]).setTpId(((STPTimeInstant)tis.get(i)).getTpId());
      }
      
      //Copy static instants
      cstis = createElement(TemporalElementType.STATIC_INSTANT, stis.size());
      for (int i = 0; i < stis.size(); i++) {
         ((StaticTimeInstant)cstis[i]).
            setOccurrence(((StaticTimeInstant)stis.get(i)).getOccurrence());
      }
      
      //Copy intervals
      ctes = createElement(TemporalElementType.INTERVAL, tes.size());
      // An interval copy takes the tp ids of both endpoints, the from point and the to point, from
      // the source interval.
      for (int i = 0; i < tes.size(); i++) {
         ((STPTimeInstant) ((STPTimeInterval)ctes[i]).getFrom()).
            setTpId(
               ((STPTimeInstant)((STPTimeInterval)tes.get(i)).getFrom()).getTpId()
            );
         ((STPTimeInstant) ((STPTimeInterval)ctes[i]).getTo()).
            setTpId(
               ((STPTimeInstant)((STPTimeInterval)tes.get(i)).getTo()).getTpId()
            );
      }
      
      //Copy static intervals
      cstes = createElement(TemporalElementType.STATIC_INTERVAL, stes.size());
      // Static interval copies take over the start and end occurrences of the source rather than
      // tp ids.
      for (int i = 0; i < stes.size(); i++) {
         ((StaticTimeInterval)cstes[i]).getStart().
            setOccurrence(
               ((StaticTimeInterval)stes.get(i)).getStart().getOccurrence()
            );
         ((StaticTimeInterval)cstes[i]).getEnd().
            setOccurrence(
               ((StaticTimeInterval)stes.get(i)).getEnd().getOccurrence()
            );
      }
      
      //Set Solver
      this.solver = sol;
      
      // Create complete set of elements
      int counter_ti = 0;
      // Each counter points at the next unused copy in its group; since groups were filled in
      // input order, walking the input again yields a result that lines up with it, e.g. input
      // [instant, static instant, instant] gives [ctis[0], cstis[0], ctis[1]].
      int counter_te = 0;
      int counter_sti = 0;
      int counter_ste = 0;
      
      List<Element> ret = new ArrayList<Element>();
      
      for (Element el : e) {
         if (el instanceof StaticTimeInstant) {
            ret.add(cstis[counter_sti]);
            counter_sti++;
         } else
         if (el instanceof STPTimeInstant) {
            ret.add(ctis[counter_ti]);
            counter_ti++;
         } else
         if (el instanceof StaticTimeInterval) {
            ret.add(cstes[counter_ste]);
            counter_ste++;
         } else
         if (el instanceof STPTimeInterval) {
            ret.add(ctes[counter_te]);
            counter_te++;
         }   
      }
      
      return ret;
   }
   
   /**
    * Removes the solver time points behind deleted elements and always returns true. Under
    * protect_execution every element must be an STPTimeInstant or STPTimeInterval, or a
    * TemporalRuntimeException is thrown before anything is removed.
    */
   @Override
   protected boolean finalizeElementDeletion(List<? extends Element> elements) {
      
      //Check Type
      if (super.protect_execution) {
         for (int j = 0; j < elements.size(); j++) { 
            if (!(elements.get(j) instanceof STPTimeInstant) && 
                !(elements.get(j) instanceof STPTimeInterval)) {
               throw new TemporalRuntimeException
                                 ("Attempting to delete an unknown type of assertion");
            }
         }
      }

      //Find all STPTimeInstant
      ArrayList<STPTimeInstant> tiv = new ArrayList<STPTimeInstant>();
      // Gathers the non-static points to drop: an instant adds itself and an interval adds both
      // endpoints, so deleting one interval and one instant that are all non-static sends three
      // points to the solver in a single call.
      for (int i = 0; i < elements.size(); i++) {
         Element el = elements.get(i);
         if (el instanceof STPTimeInstant) {
            STPTimeInstant e = (STPTimeInstant) elements.get(i); 
            if (!(e instanceof StaticTimeInstant)) tiv.add(e);
         }
         if (el instanceof STPTimeInterval) {
            STPTimeInterval ti = (STPTimeInterval) el;
            STPTimeInstant es = (STPTimeInstant)ti.getFrom();
            STPTimeInstant ee = (STPTimeInstant)ti.getTo();
            if (!(es instanceof StaticTimeInstant)) tiv.add(es);
            if (!(ee instanceof StaticTimeInstant)) tiv.add(ee);
         }
      }

      // The solver is called only when at least one non-static point was found, so deleting only
      // static elements leaves it untouched.
      if (tiv.size() > 0) 
         solver.removeTimeInstant(tiv);

      return true;
   }
   

   /**
    * Cascades deletion of distance assertions to their translated SimpleDistanceConstraint
    * sub-constraints, gathered into one list and deleted through deleteAssertion, whose result is
    * returned; with nothing gathered it returns true.
    */
   @Override
   protected boolean finalizeAssertionDeletion(Assertion ... assertions) {
      
      // Fill the list of distances that should be removed from the Network
      ArrayList<SimpleDistanceConstraint> constrs = 
         new ArrayList<SimpleDistanceConstraint>();
      for (int i = 0; i < assertions.length; i++) {
         if (assertions[i] instanceof SimpleDistanceConstraint) 
         {
            SimpleDistanceConstraint sdc = ((SimpleDistanceConstraint) assertions[i]).getTranslation();
            if (!((SimpleDistanceConstraint) assertions[i]).getTranslation().equals(sdc))
               constrs.add(sdc);
         }
         if (assertions[i] instanceof TemporalDistanceConstraint) {
            // getSDCTranslation may return null, in which case no sub-constraint is gathered;
            // every entry that is present is cast to SimpleDistanceConstraint.
            Assertion[] ass = ((TemporalDistanceConstraint) assertions[i]).getSDCTranslation();
            if (ass != null) 
               for (int j = 0; j < ass.length; j++) 
                  constrs.add((SimpleDistanceConstraint)ass[j]);              
         }
      }
      
      // Request deletion of the sub-constraints
      if (log.isTraceEnabled()) {
         log.trace("Deleting :");
         for (int k = 0; k < assertions.length; k++)
            log.trace(assertions[k].toString());
         log.trace("Sub-Deleting "+constrs);
      }
      if (constrs.size() > 0)
         return deleteAssertion(constrs);
      
      return true;
   }
   
   /**
    * List form of the varargs overload above, with the same gathering, logging and cascaded
    * deleteAssertion call.
    */
   @Override
   protected boolean finalizeAssertionDeletion(List<? extends Assertion> assertions) {
      
      // Fill the list of distances that should be removed from the Network
      ArrayList<SimpleDistanceConstraint> constrs = 
         new ArrayList<SimpleDistanceConstraint>();
      for (int i = 0; i < assertions.size(); i++) {
         if (assertions.get(i) instanceof SimpleDistanceConstraint) 
         {
            SimpleDistanceConstraint sdc = ((SimpleDistanceConstraint) assertions.get(i)).getTranslation();
            if (!((SimpleDistanceConstraint) assertions.get(i)).getTranslation().equals(sdc))
               constrs.add(sdc);
         }
         if (assertions.get(i) instanceof TemporalDistanceConstraint) {
            Assertion[] ass = ((TemporalDistanceConstraint) assertions.get(i)).getSDCTranslation();
            if (ass != null) 
               for (int j = 0; j < ass.length; j++) 
                  constrs.add((SimpleDistanceConstraint)ass[j]);              
         }
      }
      
      // Request deletion of the sub-constraints
      if (log.isTraceEnabled()) {
         log.trace("Deleting :");
         for (int k = 0; k < assertions.size(); k++)
            log.trace(assertions.get(k).toString());
         log.trace("Sub-Deleting "+constrs);
      }
      if (constrs.size() > 0)
         return deleteAssertion(constrs);
      
      return true;
   }
   

   /**
    * Fills in what each assertion type implies after the factory creates it: the distance type
    * and, for some types, default bounds. The tests are independent ifs, but getType equals one
    * constant, so at most one branch runs; types with no branch are left as they are. A type whose
    * branch casts to SimpleDistanceConstraint or TemporalDistanceConstraint must be created as
    * that class, or a ClassCastException follows.
    */
   @Override
   protected void finalizeAssertionFactory(Assertion ... assertions) {
      for (Assertion a : assertions) {
         
         //Finalize Simple Assertions
         if (a.getType().equals(TemporalAssertionType.PRECEDENCE)){
            ((SimpleDistanceConstraint)a).setLowerBound(0L);
            ((SimpleDistanceConstraint)a).setUpperBound(Long.MAX_VALUE-1);
         }
         // ANCHOR gets bounds [0, 0], which fixes the distance between its two points at zero.
         if (a.getType().equals(TemporalAssertionType.ANCHOR)){
            ((SimpleDistanceConstraint)a).setLowerBound(0L);
            ((SimpleDistanceConstraint)a).setUpperBound(0L);
         }
         
         //Finalize Distance Assertions
         if (a.getType().equals(TemporalAssertionType.INSTANT_AT))
            ((TemporalDistanceConstraint)a).setDistanceType(PointPoint.At);
         // These types only get a distance type; their bounds stay as the creator set them.
         if (a.getType().equals(TemporalAssertionType.DURATION))
            ((TemporalDistanceConstraint)a).setDistanceType(IntervalInterval.Duration);
         if (a.getType().equals(TemporalAssertionType.EQUALS))
            ((TemporalDistanceConstraint)a).setDistanceType(IntervalInterval.Equals);
         if (a.getType().equals(TemporalAssertionType.RELEASE))
            ((TemporalDistanceConstraint)a).setDistanceType(IntervalInterval.Release);
         if (a.getType().equals(TemporalAssertionType.DEADLINE))
            ((TemporalDistanceConstraint)a).setDistanceType(IntervalInterval.Deadline);
         
         //Finalize Basic Allen Assertions
         if (a.getType().equals(TemporalAssertionType.BEFORE)){
            ((TemporalDistanceConstraint)a).setDistanceType(IntervalInterval.Before);
            ((TemporalDistanceConstraint)a).setFirstLowerBound(0L);
            ((TemporalDistanceConstraint)a).setFirstUpperBound(Long.MAX_VALUE-1);
         }
         if (a.getType().equals(TemporalAssertionType.AFTER)){
            ((TemporalDistanceConstraint)a).setDistanceType(IntervalInterval.After);
            ((TemporalDistanceConstraint)a).setFirstLowerBound(0L);
            ((TemporalDistanceConstraint)a).setFirstUpperBound(Long.MAX_VALUE-1);
         }
         // MEETS and MET_BY set no bounds here; only the distance type is chosen.
         if (a.getType().equals(TemporalAssertionType.MEETS))
            ((TemporalDistanceConstraint)a).setDistanceType(IntervalInterval.Meets);
         if (a.getType().equals(TemporalAssertionType.MET_BY))
            ((TemporalDistanceConstraint)a).setDistanceType(IntervalInterval.MetBy);
         // OVERLAPS and OVERLAPPED_BY start the first lower bound at 1 rather than 0, so the
         // related endpoints must be at least one unit apart.
         if (a.getType().equals(TemporalAssertionType.OVERLAPS)){
            ((TemporalDistanceConstraint)a).setDistanceType(IntervalInterval.Overlaps);
            ((TemporalDistanceConstraint)a).setFirstLowerBound(1L);
            ((TemporalDistanceConstraint)a).setFirstUpperBound(Long.MAX_VALUE-1);
         }
         if (a.getType().equals(TemporalAssertionType.OVERLAPPED_BY)){
            ((TemporalDistanceConstraint)a).setDistanceType(IntervalInterval.OverlappedBy);
            ((TemporalDistanceConstraint)a).setFirstLowerBound(1L);
            ((TemporalDistanceConstraint)a).setFirstUpperBound(Long.MAX_VALUE-1);
         }
         // STARTS, STARTED_BY, FINISHES and FINISHED_BY fix the first pair at [0, 0], making the
         // matched endpoints coincide.
         if (a.getType().equals(TemporalAssertionType.STARTS)){
            ((TemporalDistanceConstraint)a).setDistanceType(IntervalInterval.Starts);
            ((TemporalDistanceConstraint)a).setFirstLowerBound(0L);
            ((TemporalDistanceConstraint)a).setFirstUpperBound(0L);
         }
         if (a.getType().equals(TemporalAssertionType.STARTED_BY)){
            ((TemporalDistanceConstraint)a).setDistanceType(IntervalInterval.StartedBy);
            ((TemporalDistanceConstraint)a).setFirstLowerBound(0L);
            ((TemporalDistanceConstraint)a).setFirstUpperBound(0L);
         }
         if (a.getType().equals(TemporalAssertionType.FINISHES)){
            ((TemporalDistanceConstraint)a).setDistanceType(IntervalInterval.Finishes);
            ((TemporalDistanceConstraint)a).setFirstLowerBound(0L);
            ((TemporalDistanceConstraint)a).setFirstUpperBound(0L);
         }
         if (a.getType().equals(TemporalAssertionType.FINISHED_BY)){
            ((TemporalDistanceConstraint)a).setDistanceType(IntervalInterval.FinishedBy);
            ((TemporalDistanceConstraint)a).setFirstLowerBound(0L);
            ((TemporalDistanceConstraint)a).setFirstUpperBound(0L);
         }
         // DURING and CONTAINS set both bound pairs to [0, Long.MAX_VALUE-1], one for each
         // endpoint relation.
         if (a.getType().equals(TemporalAssertionType.DURING)){
            ((TemporalDistanceConstraint)a).setDistanceType(IntervalInterval.During);
            ((TemporalDistanceConstraint)a).setFirstLowerBound(0L);
            ((TemporalDistanceConstraint)a).setFirstUpperBound(Long.MAX_VALUE-1);
            ((TemporalDistanceConstraint)a).setSecondLowerBound(0L);
            ((TemporalDistanceConstraint)a).setSecondUpperBound(Long.MAX_VALUE-1);
         }
         if (a.getType().equals(TemporalAssertionType.CONTAINS)){
            ((TemporalDistanceConstraint)a).setDistanceType(IntervalInterval.Contains);
            ((TemporalDistanceConstraint)a).setFirstLowerBound(0L);
            ((TemporalDistanceConstraint)a).setFirstUpperBound(Long.MAX_VALUE-1);
            ((TemporalDistanceConstraint)a).setSecondLowerBound(0L);
            ((TemporalDistanceConstraint)a).setSecondUpperBound(Long.MAX_VALUE-1);
         }
         
         //Finalize Basic Instant-Interval Assertions
         if (a.getType().equals(TemporalAssertionType.POINT_IN)){
            ((TemporalDistanceConstraint)a).setDistanceType(PointInterval.During);
            ((TemporalDistanceConstraint)a).setFirstLowerBound(0L);
            ((TemporalDistanceConstraint)a).setFirstUpperBound(Long.MAX_VALUE-1);
            ((TemporalDistanceConstraint)a).setSecondLowerBound(0L);
            ((TemporalDistanceConstraint)a).setSecondUpperBound(Long.MAX_VALUE-1);
         }
         if (a.getType().equals(TemporalAssertionType.POINT_BEFORE)){
            ((TemporalDistanceConstraint)a).setDistanceType(PointInterval.BeforeStart);
            ((TemporalDistanceConstraint)a).setFirstLowerBound(0L);
            ((TemporalDistanceConstraint)a).setFirstUpperBound(Long.MAX_VALUE-1);
         }
         if (a.getType().equals(TemporalAssertionType.POINT_AFTER)){
            ((TemporalDistanceConstraint)a).setDistanceType(PointInterval.AfterEnd);
            ((TemporalDistanceConstraint)a).setFirstLowerBound(0L);
            ((TemporalDistanceConstraint)a).setFirstUpperBound(Long.MAX_VALUE-1);
         }
         
      }
   }

   // Procedures to add assertions

   @Override
   public boolean add(Assertion a) {

      // Check type
      if (super.protect_execution) {
         if (!(a instanceof SimpleDistanceConstraint) && 
             !(a instanceof TemporalDistanceConstraint)) {
            throw new TemporalRuntimeException
                                ("Attempting to add an unknown type of assertion!");
         }
         if (a instanceof SimpleDistanceConstraint ||
             a instanceof TemporalDistanceConstraint) {
            if (!Existing_Assertions.contains(a))
               throw new TemporalRuntimeException("Attempting to add an unknown temporal assertion!");
            if (Assertions.contains(a))
               throw new TemporalRuntimeException("Attempting to re-add a temporal assertion!");
         }
      }

      if (a instanceof SimpleDistanceConstraint) {
         return add(a, true);
      } else if (a instanceof TemporalDistanceConstraint) {
         return add(a, true);
      } else
         return false;

   }
   
   /**
    * Array form of add: every element is checked before anything is passed on, so a single bad
    * entry throws and adds none of the batch; the whole array then goes to add(a, true) in one
    * call.
    */
   @Override
   public boolean add(Assertion[] a) {

      // Check type
      if (super.protect_execution) {
         for (int i = 0; i < a.length; i++) {
            if (!(a[i] instanceof SimpleDistanceConstraint) &&
                !(a[i] instanceof TemporalDistanceConstraint) ) {
               throw new TemporalRuntimeException
                                ("Attempting to add an unknown type of assertion!");
            }
            if (a[i] instanceof SimpleDistanceConstraint ||
                a[i] instanceof TemporalDistanceConstraint) {
               if (!Existing_Assertions.contains(a[i]))
                  throw new TemporalRuntimeException("Attempting to add an unknown temporal assertion!");
               if (Assertions.contains(a[i]))
                  throw new TemporalRuntimeException("Attempting to re-add a temporal assertion!");
            }
         }
      }

      // Log
      if (log.isTraceEnabled()) {
         log.trace("Adding: \n");
         for (int k = 0; k < a.length; k++)
            log.trace("\t" + a[k]);
      }
      
      return add(a, true);
   }


   /**
    * Retracts one assertion; unlike add, it must already be in Assertions. The trace call here is
    * not guarded, so the message string is built even when trace is off.
    */
   @Override
   public boolean retract(Assertion a) {

      // Check type
      if (super.protect_execution) {
         if (!(a instanceof SimpleDistanceConstraint) && 
             !(a instanceof TemporalDistanceConstraint)) {
            throw new TemporalRuntimeException
                                ("Attempting to retract an unknown type of assertion!");
         }
         if (a instanceof SimpleDistanceConstraint || 
             a instanceof TemporalDistanceConstraint) {
            if (!Existing_Assertions.contains(a))
               throw new TemporalRuntimeException
                                ("Attempting to retract an unknown temporal assertion!");
            if (!Assertions.contains(a))
               throw new TemporalRuntimeException
                                ("Attempting to retract a not added temporal assertion!");
         }

      }

      log.trace("Retracting " + a + ".");

      if (a instanceof SimpleDistanceConstraint) {
         return retract(a, true);
      } else if (a instanceof TemporalDistanceConstraint) {
         return retract(a, true);
      } else
         return false;

   }
   
   /**
    * Array form of retract: all entries are checked first, then the whole array goes to retract(a,
    * true).
    */
   @Override
   public boolean retract(Assertion[] a) {

      // Check type
      if (super.protect_execution) {
         for (int i = 0; i < a.length; i++) {
            if (!(a[i] instanceof SimpleDistanceConstraint) &&
                !(a[i] instanceof TemporalDistanceConstraint)) {
               throw new TemporalRuntimeException
                                ("Attempting to retract an unknown type of assertion!");
            }
            if (a[i] instanceof SimpleDistanceConstraint ||
                a[i] instanceof TemporalDistanceConstraint) {
               if (!Existing_Assertions.contains(a[i]))
                  throw new TemporalRuntimeException("Attempting to add an unknown temporal assertion!");
               if (!Assertions.contains(a[i]))
                  throw new TemporalRuntimeException("Attempting to re-add a temporal assertion!");
            }
         }
      }

      // Log
      if (log.isTraceEnabled()) {
         log.trace("Retracting: \n");
         for (int k = 0; k < a.length; k++)
            log.trace("\t" + a[k]);
      }

      return retract(a, true);
   }


   /**
    * Adds and retracts in one call: add entries must be known and not yet active, retract entries
    * known and active, all checked before addRetract(add, ret, true) runs.
    */
   @Override
   public boolean addRetract(Assertion[] add, Assertion[] ret) {

      // Check type
      if (super.protect_execution) {
         for (int i = 0; i < add.length; i++) {
            if (!(add[i] instanceof SimpleDistanceConstraint) &&
                !(add[i] instanceof TemporalDistanceConstraint) ) {
               throw new TemporalRuntimeException
                                ("Attempting to add an unknown type of assertion!");
            }
            if (add[i] instanceof SimpleDistanceConstraint ||
                add[i] instanceof TemporalDistanceConstraint) {
               if (!Existing_Assertions.contains(add[i]))
                  throw new TemporalRuntimeException("Attempting to add an unknown temporal assertion!");
               if (Assertions.contains(add[i]))
                  throw new TemporalRuntimeException("Attempting to re-add a temporal assertion!");
            }
         }
         for (int i = 0; i < ret.length; i++) {
            if (ret[i] instanceof SimpleDistanceConstraint || 
                ret[i] instanceof TemporalDistanceConstraint) {
               if (!(ret[i] instanceof SimpleDistanceConstraint) && 
                   !(ret[i] instanceof TemporalDistanceConstraint)) {
                  throw new TemporalRuntimeException
                                         ("Attempting to retract an unknown type of assertion!");
               }
               if (!Existing_Assertions.contains(ret[i]))
                  throw new TemporalRuntimeException
                                         ("Attempting to retract an unknown temporal assertion!");
               if (!Assertions.contains(ret[i]))
                  throw new TemporalRuntimeException
                                         ("Attempting to retract a not added temporal assertion!"+ret[i]);
            }
         }
      }
      
      return addRetract(add, ret, true);
   }
   
   /**
    * List form of addRetract with the same checks, passing the lists on to the flagged overload.
    */
   private boolean addRetract(List<? extends Assertion> add, List<? extends Assertion> ret) {


      // Check type
      if (super.protect_execution) {
         for (int i = 0; i < add.size(); i++) {
            if (!(add.get(i) instanceof SimpleDistanceConstraint) && 
                !(add.get(i) instanceof TemporalDistanceConstraint) ) {
               throw new TemporalRuntimeException
                                ("Attempting to add an unknown type of assertion!");
            }
            if (add.get(i) instanceof SimpleDistanceConstraint ||
                add.get(i) instanceof TemporalDistanceConstraint) {
               if (!Existing_Assertions.contains(add.get(i)))
                  throw new TemporalRuntimeException("Attempting to add an unknown temporal assertion!");
               if (Assertions.contains(add.get(i)))
                  throw new TemporalRuntimeException("Attempting to re-add a temporal assertion!");
            }
         }
         for (int i = 0; i < ret.size(); i++) {
            if (ret.get(i) instanceof SimpleDistanceConstraint ||
                ret.get(i) instanceof TemporalDistanceConstraint) {
               if (!(ret.get(i) instanceof SimpleDistanceConstraint) &&
                   !(ret.get(i) instanceof TemporalDistanceConstraint)) {
                  throw new TemporalRuntimeException
                                         ("Attempting to retract an unknown type of assertion!");
               }
               if (!Existing_Assertions.contains(ret.get(i)))
                  throw new TemporalRuntimeException
                                         ("Attempting to retract an unknown temporal assertion!");
               if (!Assertions.contains(ret.get(i)))
                  throw new TemporalRuntimeException
                                         ("Attempting to retract a not added temporal assertion!"+ret.get(i));
            }
         }
      }

      return addRetract(add, ret, true);

   }

   /**
    * Handles only IsImplied queries and returns true for them, whether or not they carry
    * constraints; any other query type returns false. With a null constraint array the implied
    * flag is left unset.
    */
   @Override
   public boolean askQuery(AssertionQuery q) {
      if (q instanceof IsImplied) {
         //Get SDCs from IsImplied query
         Assertion[] sdcs = (((IsImplied) q).getSdc());
         if (sdcs != null) {
            boolean implied = true;
            // A constraint is implied when the network's distance range between its two points
            // lies inside its bounds. For bounds [0, 10], a range [2, 8] keeps implied true, while
            // [2, 12] sets it false and stops the loop, so the remaining constraints are not
            // queried.
            for (Assertion a : sdcs) {
               if (implied) {
                  SimpleDistanceConstraint sdc = (SimpleDistanceConstraint) a;
                  TPDistance query = new TPDistance();
                  // The from and to points must be STPTimeInstant, or the casts throw a
                  // ClassCastException.
                  query.setTi((STPTimeInstant)(sdc.getFrom()));
                  query.setTj((STPTimeInstant)(sdc.getTo()));
                  // askQuery is called on a TPDistance built for this pair, and the check below
                  // reads its min and max afterwards.
                  askQuery(query);
   
                  if (query.getMin() < sdc.getLowerBound() ||
                      query.getMax() > sdc.getUpperBound()) {
                     implied = false;
                     break;
                  }
               }
            }
   
            //Set IsImplied
            ((IsImplied) q).setIsImplied(implied);
            return true;
         } else
            return true;
      }

      return false;
   }
   
   
}
