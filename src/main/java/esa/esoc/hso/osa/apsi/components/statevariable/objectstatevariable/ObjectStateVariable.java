/*
 * Extends the singleton state variable with two free-form string properties, a user class and a
 * user class path, which are stored and returned unchanged. It also overrides the local text dump
 * so that each allowed value is listed with its markers and any solver-specific knowledge attached
 * to its predicate.
 */
package esa.esoc.hso.osa.apsi.components.statevariable.objectstatevariable;

import esa.esoc.hso.osa.apsi.components.statevariable.singletonstatevariable.SingletonStateVariable;
import esa.esoc.hso.osa.apsi.trf.kernel.data.PredicateSignature;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;

import java.util.Arrays;
import java.util.Iterator;

public class ObjectStateVariable extends SingletonStateVariable {
  
  /**
   * Both fields start null and change only through their setters.
   */
  protected String user_class = null;
  protected String user_class_path = null;

  public ObjectStateVariable(final DomainManager manager) {
    super(manager);
  }

  public void setUserClass(final String user_class) {
    this.user_class = user_class;
  }

  public String getUserClass() {
    return this.user_class;
  }

  public void setUserClassPath(final String user_class) {
    this.user_class_path = user_class;
  }

  public String getUserClassPath() {
    return this.user_class_path;
  }

  @Override
  public String toStringLocalOutput() {
    String s =
        new String("\nObject State Variable: " + this.getClass().getName());
    s += "\nAllowed Values: \n";
    // Each allowed value gets its own indented line. A value equal to default_value is tagged
    // [DEFAULT], and one that is not generable on completion is tagged [NOT ON COMPLETION].
    for (int i = 0; i < this.allowed_values.length; i++) {
      s += "\n\t\t";
      final PredicateSignature l = this.allowed_values[i];
      s += l;
      if (this.default_value != null && this.default_value.equals(l)) {
        s += "[DEFAULT]";
      }
      if (!this.isGenerableOnCompletion(l)) {
        s += "[NOT ON COMPLETION]";
      }
      // Assumes every allowed value's symbol has an entry in predicates. Each knowledge key class
      // is printed with its value, and array values are expanded through Arrays.toString instead
      // of printing the array reference.
      if (this.predicates.get(l.getSymbol()).getSolverSpecificKnowledge() != null) {
        final Iterator<Class<?>> it = this.predicates.get(l.getSymbol()).getSolverSpecificKnowledge().keySet().iterator();
        while (it.hasNext()) {
          final Class<?> entry = it.next();
          s += (" SSK: " + entry + " = ");
          if (this.predicates.get(l.getSymbol()).getSolverSpecificKnowledge().get(entry) instanceof Object[]) {
            s += Arrays.toString((Object[])this.predicates.get(l.getSymbol()).getSolverSpecificKnowledge().get(entry));
          }
          else {
            s += this.predicates.get(l.getSymbol()).getSolverSpecificKnowledge().get(entry);
          }

        }

      }
    }
    return s;
  }


}
