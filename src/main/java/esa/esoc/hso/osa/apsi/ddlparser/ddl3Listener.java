package esa.esoc.hso.osa.apsi.ddlparser;

import org.antlr.v4.runtime.misc.NotNull;
import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a parse tree produced by
 * {@link ddl3Parser}.
 */
public interface ddl3Listener extends ParseTreeListener {
	/**
	 * Enter a parse tree produced by {@link ddl3Parser#numeric_parameter_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterNumeric_parameter_type(@NotNull ddl3Parser.Numeric_parameter_typeContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#numeric_parameter_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitNumeric_parameter_type(@NotNull ddl3Parser.Numeric_parameter_typeContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#static_decision}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterStatic_decision(@NotNull ddl3Parser.Static_decisionContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#static_decision}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitStatic_decision(@NotNull ddl3Parser.Static_decisionContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#reservoir_resource_component_decision}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterReservoir_resource_component_decision(@NotNull ddl3Parser.Reservoir_resource_component_decisionContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#reservoir_resource_component_decision}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitReservoir_resource_component_decision(@NotNull ddl3Parser.Reservoir_resource_component_decisionContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#singleton_state_variable_component_decision_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterSingleton_state_variable_component_decision_type(@NotNull ddl3Parser.Singleton_state_variable_component_decision_typeContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#singleton_state_variable_component_decision_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitSingleton_state_variable_component_decision_type(@NotNull ddl3Parser.Singleton_state_variable_component_decision_typeContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#time_distance}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterTime_distance(@NotNull ddl3Parser.Time_distanceContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#time_distance}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitTime_distance(@NotNull ddl3Parser.Time_distanceContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#reservoir_resource_component_decision_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterReservoir_resource_component_decision_type(@NotNull ddl3Parser.Reservoir_resource_component_decision_typeContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#reservoir_resource_component_decision_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitReservoir_resource_component_decision_type(@NotNull ddl3Parser.Reservoir_resource_component_decision_typeContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#static_time_definition}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterStatic_time_definition(@NotNull ddl3Parser.Static_time_definitionContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#static_time_definition}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitStatic_time_definition(@NotNull ddl3Parser.Static_time_definitionContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#predicate}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterPredicate(@NotNull ddl3Parser.PredicateContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#predicate}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitPredicate(@NotNull ddl3Parser.PredicateContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#number}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterNumber(@NotNull ddl3Parser.NumberContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#number}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitNumber(@NotNull ddl3Parser.NumberContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#problem}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterProblem(@NotNull ddl3Parser.ProblemContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#problem}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitProblem(@NotNull ddl3Parser.ProblemContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#parameter_constraint}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterParameter_constraint(@NotNull ddl3Parser.Parameter_constraintContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#parameter_constraint}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitParameter_constraint(@NotNull ddl3Parser.Parameter_constraintContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#singleton_state_variable_transition_constraint}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterSingleton_state_variable_transition_constraint(@NotNull ddl3Parser.Singleton_state_variable_transition_constraintContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#singleton_state_variable_transition_constraint}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitSingleton_state_variable_transition_constraint(@NotNull ddl3Parser.Singleton_state_variable_transition_constraintContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#numeric_comparison_value}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterNumeric_comparison_value(@NotNull ddl3Parser.Numeric_comparison_valueContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#numeric_comparison_value}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitNumeric_comparison_value(@NotNull ddl3Parser.Numeric_comparison_valueContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#sync_guard}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterSync_guard(@NotNull ddl3Parser.Sync_guardContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#sync_guard}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitSync_guard(@NotNull ddl3Parser.Sync_guardContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#function_parameter_definition}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterFunction_parameter_definition(@NotNull ddl3Parser.Function_parameter_definitionContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#function_parameter_definition}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitFunction_parameter_definition(@NotNull ddl3Parser.Function_parameter_definitionContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#constant_float_specification}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterConstant_float_specification(@NotNull ddl3Parser.Constant_float_specificationContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#constant_float_specification}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitConstant_float_specification(@NotNull ddl3Parser.Constant_float_specificationContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#consumable_resource_component_decision}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterConsumable_resource_component_decision(@NotNull ddl3Parser.Consumable_resource_component_decisionContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#consumable_resource_component_decision}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitConsumable_resource_component_decision(@NotNull ddl3Parser.Consumable_resource_component_decisionContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#constraint_symbol}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterConstraint_symbol(@NotNull ddl3Parser.Constraint_symbolContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#constraint_symbol}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitConstraint_symbol(@NotNull ddl3Parser.Constraint_symbolContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#object_parameter_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterObject_parameter_type(@NotNull ddl3Parser.Object_parameter_typeContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#object_parameter_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitObject_parameter_type(@NotNull ddl3Parser.Object_parameter_typeContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#consumable_resource_component_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterConsumable_resource_component_type(@NotNull ddl3Parser.Consumable_resource_component_typeContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#consumable_resource_component_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitConsumable_resource_component_type(@NotNull ddl3Parser.Consumable_resource_component_typeContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#logic_parameter_constraint}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterLogic_parameter_constraint(@NotNull ddl3Parser.Logic_parameter_constraintContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#logic_parameter_constraint}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitLogic_parameter_constraint(@NotNull ddl3Parser.Logic_parameter_constraintContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#domain}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterDomain(@NotNull ddl3Parser.DomainContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#domain}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitDomain(@NotNull ddl3Parser.DomainContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#uncontrollable}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterUncontrollable(@NotNull ddl3Parser.UncontrollableContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#uncontrollable}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitUncontrollable(@NotNull ddl3Parser.UncontrollableContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#single_timeline}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterSingle_timeline(@NotNull ddl3Parser.Single_timelineContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#single_timeline}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitSingle_timeline(@NotNull ddl3Parser.Single_timelineContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#u_range}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterU_range(@NotNull ddl3Parser.U_rangeContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#u_range}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitU_range(@NotNull ddl3Parser.U_rangeContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#class_path}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterClass_path(@NotNull ddl3Parser.Class_pathContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#class_path}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitClass_path(@NotNull ddl3Parser.Class_pathContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#multiple_orex_timeline_sync}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterMultiple_orex_timeline_sync(@NotNull ddl3Parser.Multiple_orex_timeline_syncContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#multiple_orex_timeline_sync}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitMultiple_orex_timeline_sync(@NotNull ddl3Parser.Multiple_orex_timeline_syncContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#domain_timeline_definition}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterDomain_timeline_definition(@NotNull ddl3Parser.Domain_timeline_definitionContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#domain_timeline_definition}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitDomain_timeline_definition(@NotNull ddl3Parser.Domain_timeline_definitionContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#guard}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterGuard(@NotNull ddl3Parser.GuardContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#guard}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitGuard(@NotNull ddl3Parser.GuardContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#singleton_state_variable_transition_element}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterSingleton_state_variable_transition_element(@NotNull ddl3Parser.Singleton_state_variable_transition_elementContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#singleton_state_variable_transition_element}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitSingleton_state_variable_transition_element(@NotNull ddl3Parser.Singleton_state_variable_transition_elementContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#range}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterRange(@NotNull ddl3Parser.RangeContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#range}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitRange(@NotNull ddl3Parser.RangeContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#singleton_state_variable_component_decision_parameter_type}
	 * .
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterSingleton_state_variable_component_decision_parameter_type(@NotNull ddl3Parser.Singleton_state_variable_component_decision_parameter_typeContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#singleton_state_variable_component_decision_parameter_type}
	 * .
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitSingleton_state_variable_component_decision_parameter_type(@NotNull ddl3Parser.Singleton_state_variable_component_decision_parameter_typeContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#t_range}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterT_range(@NotNull ddl3Parser.T_rangeContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#t_range}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitT_range(@NotNull ddl3Parser.T_rangeContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#multiple_or_timeline_sync}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterMultiple_or_timeline_sync(@NotNull ddl3Parser.Multiple_or_timeline_syncContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#multiple_or_timeline_sync}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitMultiple_or_timeline_sync(@NotNull ddl3Parser.Multiple_or_timeline_syncContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#float_number}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterFloat_number(@NotNull ddl3Parser.Float_numberContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#float_number}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitFloat_number(@NotNull ddl3Parser.Float_numberContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#multiple_orex_timelines}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterMultiple_orex_timelines(@NotNull ddl3Parser.Multiple_orex_timelinesContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#multiple_orex_timelines}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitMultiple_orex_timelines(@NotNull ddl3Parser.Multiple_orex_timelinesContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#date_range}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterDate_range(@NotNull ddl3Parser.Date_rangeContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#date_range}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitDate_range(@NotNull ddl3Parser.Date_rangeContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#numeric_comparison_rvalue}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterNumeric_comparison_rvalue(@NotNull ddl3Parser.Numeric_comparison_rvalueContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#numeric_comparison_rvalue}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitNumeric_comparison_rvalue(@NotNull ddl3Parser.Numeric_comparison_rvalueContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#time_stamp}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterTime_stamp(@NotNull ddl3Parser.Time_stampContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#time_stamp}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitTime_stamp(@NotNull ddl3Parser.Time_stampContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#const_value}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterConst_value(@NotNull ddl3Parser.Const_valueContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#const_value}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitConst_value(@NotNull ddl3Parser.Const_valueContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#not_on_completion}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterNot_on_completion(@NotNull ddl3Parser.Not_on_completionContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#not_on_completion}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitNot_on_completion(@NotNull ddl3Parser.Not_on_completionContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#f_range}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterF_range(@NotNull ddl3Parser.F_rangeContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#f_range}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitF_range(@NotNull ddl3Parser.F_rangeContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#parameter_value}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterParameter_value(@NotNull ddl3Parser.Parameter_valueContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#parameter_value}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitParameter_value(@NotNull ddl3Parser.Parameter_valueContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#
	 * numeric_comparison_lvalue}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterNumeric_comparison_lvalue(@NotNull ddl3Parser.Numeric_comparison_lvalueContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#
	 * numeric_comparison_lvalue}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitNumeric_comparison_lvalue(@NotNull ddl3Parser.Numeric_comparison_lvalueContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#
	 * simple_ground_state_variable_transition_constraint}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterSimple_ground_state_variable_transition_constraint(@NotNull ddl3Parser.Simple_ground_state_variable_transition_constraintContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#
	 * simple_ground_state_variable_transition_constraint}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitSimple_ground_state_variable_transition_constraint(@NotNull ddl3Parser.Simple_ground_state_variable_transition_constraintContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#default_value}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterDefault_value(@NotNull ddl3Parser.Default_valueContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#default_value}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitDefault_value(@NotNull ddl3Parser.Default_valueContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#renewable_resource_component_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterRenewable_resource_component_type(@NotNull ddl3Parser.Renewable_resource_component_typeContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#renewable_resource_component_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitRenewable_resource_component_type(@NotNull ddl3Parser.Renewable_resource_component_typeContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#impulsive_state_variable_component_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterImpulsive_state_variable_component_type(@NotNull ddl3Parser.Impulsive_state_variable_component_typeContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#impulsive_state_variable_component_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitImpulsive_state_variable_component_type(@NotNull ddl3Parser.Impulsive_state_variable_component_typeContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#component}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterComponent(@NotNull ddl3Parser.ComponentContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#component}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitComponent(@NotNull ddl3Parser.ComponentContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#timeline_decomposition}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterTimeline_decomposition(@NotNull ddl3Parser.Timeline_decompositionContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#timeline_decomposition}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitTimeline_decomposition(@NotNull ddl3Parser.Timeline_decompositionContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#function_generic_definition}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterFunction_generic_definition(@NotNull ddl3Parser.Function_generic_definitionContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#function_generic_definition}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitFunction_generic_definition(@NotNull ddl3Parser.Function_generic_definitionContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#timeline}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterTimeline(@NotNull ddl3Parser.TimelineContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#timeline}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitTimeline(@NotNull ddl3Parser.TimelineContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#inclusion_path}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterInclusion_path(@NotNull ddl3Parser.Inclusion_pathContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#inclusion_path}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitInclusion_path(@NotNull ddl3Parser.Inclusion_pathContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#f_ub_range}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterF_ub_range(@NotNull ddl3Parser.F_ub_rangeContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#f_ub_range}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitF_ub_range(@NotNull ddl3Parser.F_ub_rangeContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#problem_instantiated_component_decision}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterProblem_instantiated_component_decision(@NotNull ddl3Parser.Problem_instantiated_component_decisionContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#problem_instantiated_component_decision}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitProblem_instantiated_component_decision(@NotNull ddl3Parser.Problem_instantiated_component_decisionContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#decision_timeline}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterDecision_timeline(@NotNull ddl3Parser.Decision_timelineContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#decision_timeline}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitDecision_timeline(@NotNull ddl3Parser.Decision_timelineContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#positive_number}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterPositive_number(@NotNull ddl3Parser.Positive_numberContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#positive_number}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitPositive_number(@NotNull ddl3Parser.Positive_numberContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#sign}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterSign(@NotNull ddl3Parser.SignContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#sign}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitSign(@NotNull ddl3Parser.SignContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#simple_ground_state_variable_component_decision}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterSimple_ground_state_variable_component_decision(@NotNull ddl3Parser.Simple_ground_state_variable_component_decisionContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#simple_ground_state_variable_component_decision}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitSimple_ground_state_variable_component_decision(@NotNull ddl3Parser.Simple_ground_state_variable_component_decisionContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#timeline_synchronization}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterTimeline_synchronization(@NotNull ddl3Parser.Timeline_synchronizationContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#timeline_synchronization}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitTimeline_synchronization(@NotNull ddl3Parser.Timeline_synchronizationContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#component_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterComponent_type(@NotNull ddl3Parser.Component_typeContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#component_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitComponent_type(@NotNull ddl3Parser.Component_typeContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#zone}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterZone(@NotNull ddl3Parser.ZoneContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#zone}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitZone(@NotNull ddl3Parser.ZoneContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#compiler_directive}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterCompiler_directive(@NotNull ddl3Parser.Compiler_directiveContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#compiler_directive}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitCompiler_directive(@NotNull ddl3Parser.Compiler_directiveContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#temporal_relation}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterTemporal_relation(@NotNull ddl3Parser.Temporal_relationContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#temporal_relation}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitTemporal_relation(@NotNull ddl3Parser.Temporal_relationContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#consumable_resource_component_decision_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterConsumable_resource_component_decision_type(@NotNull ddl3Parser.Consumable_resource_component_decision_typeContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#consumable_resource_component_decision_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitConsumable_resource_component_decision_type(@NotNull ddl3Parser.Consumable_resource_component_decision_typeContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#parameter_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterParameter_type(@NotNull ddl3Parser.Parameter_typeContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#parameter_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitParameter_type(@NotNull ddl3Parser.Parameter_typeContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#float_par_value}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterFloat_par_value(@NotNull ddl3Parser.Float_par_valueContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#float_par_value}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitFloat_par_value(@NotNull ddl3Parser.Float_par_valueContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#value_assignment}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterValue_assignment(@NotNull ddl3Parser.Value_assignmentContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#value_assignment}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitValue_assignment(@NotNull ddl3Parser.Value_assignmentContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#par_type_var}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterPar_type_var(@NotNull ddl3Parser.Par_type_varContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#par_type_var}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitPar_type_var(@NotNull ddl3Parser.Par_type_varContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#single_timeline_sync}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterSingle_timeline_sync(@NotNull ddl3Parser.Single_timeline_syncContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#single_timeline_sync}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitSingle_timeline_sync(@NotNull ddl3Parser.Single_timeline_syncContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#multiple_and_timelines}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterMultiple_and_timelines(@NotNull ddl3Parser.Multiple_and_timelinesContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#multiple_and_timelines}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitMultiple_and_timelines(@NotNull ddl3Parser.Multiple_and_timelinesContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#
	 * other_numeric_comparison_rvalues}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterOther_numeric_comparison_rvalues(@NotNull ddl3Parser.Other_numeric_comparison_rvaluesContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#
	 * other_numeric_comparison_rvalues}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitOther_numeric_comparison_rvalues(@NotNull ddl3Parser.Other_numeric_comparison_rvaluesContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#singleton_state_variable_component_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterSingleton_state_variable_component_type(@NotNull ddl3Parser.Singleton_state_variable_component_typeContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#singleton_state_variable_component_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitSingleton_state_variable_component_type(@NotNull ddl3Parser.Singleton_state_variable_component_typeContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#f_lb_range}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterF_lb_range(@NotNull ddl3Parser.F_lb_rangeContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#f_lb_range}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitF_lb_range(@NotNull ddl3Parser.F_lb_rangeContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#object_state_variable_component_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterObject_state_variable_component_type(@NotNull ddl3Parser.Object_state_variable_component_typeContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#object_state_variable_component_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitObject_state_variable_component_type(@NotNull ddl3Parser.Object_state_variable_component_typeContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#multiple_and_timeline_sync}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterMultiple_and_timeline_sync(@NotNull ddl3Parser.Multiple_and_timeline_syncContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#multiple_and_timeline_sync}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitMultiple_and_timeline_sync(@NotNull ddl3Parser.Multiple_and_timeline_syncContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#reservoir_resource_component_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterReservoir_resource_component_type(@NotNull ddl3Parser.Reservoir_resource_component_typeContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#reservoir_resource_component_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitReservoir_resource_component_type(@NotNull ddl3Parser.Reservoir_resource_component_typeContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#component_decision}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterComponent_decision(@NotNull ddl3Parser.Component_decisionContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#component_decision}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitComponent_decision(@NotNull ddl3Parser.Component_decisionContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#constant_parameter_constraint}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterConstant_parameter_constraint(@NotNull ddl3Parser.Constant_parameter_constraintContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#constant_parameter_constraint}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitConstant_parameter_constraint(@NotNull ddl3Parser.Constant_parameter_constraintContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#par_value}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterPar_value(@NotNull ddl3Parser.Par_valueContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#par_value}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitPar_value(@NotNull ddl3Parser.Par_valueContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#temporal_relation_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterTemporal_relation_type(@NotNull ddl3Parser.Temporal_relation_typeContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#temporal_relation_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitTemporal_relation_type(@NotNull ddl3Parser.Temporal_relation_typeContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#extended_temporal_relation_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterExtended_temporal_relation_type(@NotNull ddl3Parser.Extended_temporal_relation_typeContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#extended_temporal_relation_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitExtended_temporal_relation_type(@NotNull ddl3Parser.Extended_temporal_relation_typeContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#impulsive_state_variable_component_decision_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterImpulsive_state_variable_component_decision_type(@NotNull ddl3Parser.Impulsive_state_variable_component_decision_typeContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#impulsive_state_variable_component_decision_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitImpulsive_state_variable_component_decision_type(@NotNull ddl3Parser.Impulsive_state_variable_component_decision_typeContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#simple_ground_state_variable_component_decision_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterSimple_ground_state_variable_component_decision_type(@NotNull ddl3Parser.Simple_ground_state_variable_component_decision_typeContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#simple_ground_state_variable_component_decision_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitSimple_ground_state_variable_component_decision_type(@NotNull ddl3Parser.Simple_ground_state_variable_component_decision_typeContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#temporal_relation_from}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterTemporal_relation_from(@NotNull ddl3Parser.Temporal_relation_fromContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#temporal_relation_from}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitTemporal_relation_from(@NotNull ddl3Parser.Temporal_relation_fromContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#inclusion}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterInclusion(@NotNull ddl3Parser.InclusionContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#inclusion}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitInclusion(@NotNull ddl3Parser.InclusionContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#singleton_state_variable_component_decision}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterSingleton_state_variable_component_decision(@NotNull ddl3Parser.Singleton_state_variable_component_decisionContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#singleton_state_variable_component_decision}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitSingleton_state_variable_component_decision(@NotNull ddl3Parser.Singleton_state_variable_component_decisionContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#enumeration_parameter_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterEnumeration_parameter_type(@NotNull ddl3Parser.Enumeration_parameter_typeContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#enumeration_parameter_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitEnumeration_parameter_type(@NotNull ddl3Parser.Enumeration_parameter_typeContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#renewable_resource_component_decision}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterRenewable_resource_component_decision(@NotNull ddl3Parser.Renewable_resource_component_decisionContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#renewable_resource_component_decision}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitRenewable_resource_component_decision(@NotNull ddl3Parser.Renewable_resource_component_decisionContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#parameter}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterParameter(@NotNull ddl3Parser.ParameterContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#parameter}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitParameter(@NotNull ddl3Parser.ParameterContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#t_time}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterT_time(@NotNull ddl3Parser.T_timeContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#t_time}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitT_time(@NotNull ddl3Parser.T_timeContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#temporal_module}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterTemporal_module(@NotNull ddl3Parser.Temporal_moduleContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#temporal_module}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitTemporal_module(@NotNull ddl3Parser.Temporal_moduleContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#function_parameter_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterFunction_parameter_type(@NotNull ddl3Parser.Function_parameter_typeContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#function_parameter_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitFunction_parameter_type(@NotNull ddl3Parser.Function_parameter_typeContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#
	 * simple_ground_state_variable_component_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterSimple_ground_state_variable_component_type(@NotNull ddl3Parser.Simple_ground_state_variable_component_typeContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#
	 * simple_ground_state_variable_component_type}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitSimple_ground_state_variable_component_type(@NotNull ddl3Parser.Simple_ground_state_variable_component_typeContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#ddl}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterDdl(@NotNull ddl3Parser.DdlContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#ddl}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitDdl(@NotNull ddl3Parser.DdlContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#
	 * simple_ground_state_variable_transition_element}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterSimple_ground_state_variable_transition_element(@NotNull ddl3Parser.Simple_ground_state_variable_transition_elementContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#
	 * simple_ground_state_variable_transition_element}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitSimple_ground_state_variable_transition_element(@NotNull ddl3Parser.Simple_ground_state_variable_transition_elementContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#timeline_init_value}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterTimeline_init_value(@NotNull ddl3Parser.Timeline_init_valueContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#timeline_init_value}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitTimeline_init_value(@NotNull ddl3Parser.Timeline_init_valueContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#linear_parameter_constraint}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterLinear_parameter_constraint(@NotNull ddl3Parser.Linear_parameter_constraintContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#linear_parameter_constraint}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitLinear_parameter_constraint(@NotNull ddl3Parser.Linear_parameter_constraintContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#instantiated_component_decision}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterInstantiated_component_decision(@NotNull ddl3Parser.Instantiated_component_decisionContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#instantiated_component_decision}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitInstantiated_component_decision(@NotNull ddl3Parser.Instantiated_component_decisionContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#synchronization}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterSynchronization(@NotNull ddl3Parser.SynchronizationContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#synchronization}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitSynchronization(@NotNull ddl3Parser.SynchronizationContext ctx);

	/**
	 * Enter a parse tree produced by {@link ddl3Parser#
	 * first_numeric_comparison_rvalue}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterFirst_numeric_comparison_rvalue(@NotNull ddl3Parser.First_numeric_comparison_rvalueContext ctx);

	/**
	 * Exit a parse tree produced by {@link ddl3Parser#
	 * first_numeric_comparison_rvalue}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitFirst_numeric_comparison_rvalue(@NotNull ddl3Parser.First_numeric_comparison_rvalueContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link ddl3Parser#temporal_relation_to}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void enterTemporal_relation_to(@NotNull ddl3Parser.Temporal_relation_toContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link ddl3Parser#temporal_relation_to}.
	 * 
	 * @param ctx
	 *            the parse tree
	 */
	void exitTemporal_relation_to(@NotNull ddl3Parser.Temporal_relation_toContext ctx);
}
