/*
 * ddl3: the domain description language of the framework.
 *
 * A file holds optional INCLUDE directives, then a DOMAIN and/or a PROBLEM.
 * The DOMAIN declares the temporal module, the parameter types, the component
 * types (state variables and resources), the components with their timelines
 * and the synchronizations. The PROBLEM declares decisions (facts, goals),
 * the temporal relations and the parameter constraints among them, and the
 * initial values of reservoir timelines; it is the syntax that
 * FrameworkBuilder.toPDL writes.
 *
 * The rule names are those of ddl3Listener (one rule each, no labelled
 * alternatives). Tags are written between angle brackets: <FACT>, <GOAL, !>,
 * <PROVIDES_OPPORTUNITY-Ant-use>.
 */
grammar ddl3;

/* ------------------------------------------------------------------ */
/* File                                                               */
/* ------------------------------------------------------------------ */

ddl
	: compiler_directive* domain? compiler_directive* problem? EOF
	;

compiler_directive
	: inclusion
	;

inclusion
	: 'INCLUDE' inclusion_path ';'
	;

inclusion_path
	: STRING
	;

/* ------------------------------------------------------------------ */
/* Domain                                                             */
/* ------------------------------------------------------------------ */

domain
	: 'DOMAIN' ID '{'
		temporal_module
		( parameter_type | component_type | component | timeline_synchronization )*
	  '}'
	;

// TEMPORAL_MODULE name = [origin, horizon], number_of_time_points;
temporal_module
	: 'TEMPORAL_MODULE' ID '=' ( u_range | t_range | date_range ) ',' positive_number ';'
	;

// unformatted time: plain integers
u_range
	: '[' number ',' number ']'
	;

// scaled time: 0s, 2h 30m, ...
t_range
	: '[' t_time ',' t_time ']'
	;

t_time
	: DURATION_LITERAL+
	;

// date time: [2020-06-01T00:00:00, 2020-06-10T23:59:59] ZONE "UTC"
date_range
	: '[' time_stamp ',' time_stamp ']' zone?
	;

time_stamp
	: DATE_LITERAL
	;

zone
	: 'ZONE' ( STRING | ID )
	;

/* Parameter types */

parameter_type
	: numeric_parameter_type
	| enumeration_parameter_type
	| object_parameter_type
	| function_parameter_type
	;

// PAR_TYPE NumericParameterType amount = [0, 100];
numeric_parameter_type
	: 'PAR_TYPE' 'NumericParameterType' ID '=' '[' ( number | '-INF' ) ',' ( number | '+INF' | 'INF' ) ']' ';'
	;

// PAR_TYPE EnumerationParameterType colour = { RED, GREEN };
enumeration_parameter_type
	: 'PAR_TYPE' 'EnumerationParameterType' ID '=' '{' ID ( ',' ID )* '}' ';'
	;

// PAR_TYPE ObjectParameterType target = "my.pkg.Target";
object_parameter_type
	: 'PAR_TYPE' 'ObjectParameterType' ID '=' class_path ';'
	;

// PAR_TYPE FunctionParameterType speed = my.pkg.Speed(amount, amount) -> amount;
function_parameter_type
	: 'PAR_TYPE' 'FunctionParameterType' ID '=' function_parameter_definition ';'
	;

function_parameter_definition
	: function_generic_definition ( '->' par_type_var )?
	;

function_generic_definition
	: class_path '(' ( par_type_var ( ',' par_type_var )* )? ')'
	;

par_type_var
	: ID
	;

class_path
	: STRING
	| ID ( '.' ID )*
	;

/* Component types */

component_type
	: singleton_state_variable_component_type
	| simple_ground_state_variable_component_type
	| impulsive_state_variable_component_type
	| object_state_variable_component_type
	| renewable_resource_component_type
	| consumable_resource_component_type
	| reservoir_resource_component_type
	;

// COMP_TYPE SingletonStateVariable Mode (Idle(), Busy(amount)) { VALUE ... }
singleton_state_variable_component_type
	: 'COMP_TYPE' 'SingletonStateVariable' ID
	  '(' singleton_state_variable_component_decision_type ( ',' singleton_state_variable_component_decision_type )* ')'
	  '{' singleton_state_variable_transition_constraint* '}'
	;

singleton_state_variable_component_decision_type
	: ID '(' ( singleton_state_variable_component_decision_parameter_type ( ',' singleton_state_variable_component_decision_parameter_type )* )? ')'
	;

// the name of a PAR_TYPE
singleton_state_variable_component_decision_parameter_type
	: ID
	;

// VALUE Busy(?a) [2, 10] DEFAULT <CONSUME_1_5> MEETS { Idle(); }
singleton_state_variable_transition_constraint
	: 'VALUE' singleton_state_variable_component_decision range? ( default_value | uncontrollable | not_on_completion )* TAGS?
	  ( 'MEETS' '{' singleton_state_variable_transition_element* '}' | ';' )
	;

// a successor value, or a constraint between the parameters of the value and of its successors
singleton_state_variable_transition_element
	: singleton_state_variable_component_decision sync_guard? ';'
	| parameter_constraint ';'
	;

singleton_state_variable_component_decision
	: predicate
	;

default_value
	: 'DEFAULT'
	;

uncontrollable
	: 'UNCONTROLLABLE'
	;

not_on_completion
	: 'NOT_ON_COMPLETION'
	;

// COMP_TYPE SimpleGroundStateVariable Door (Open(), Closed()) { VALUE Open() [1, +INF] MEETS { Closed(); } ... }
simple_ground_state_variable_component_type
	: 'COMP_TYPE' 'SimpleGroundStateVariable' ID
	  '(' simple_ground_state_variable_component_decision_type ( ',' simple_ground_state_variable_component_decision_type )* ')'
	  '{' simple_ground_state_variable_transition_constraint* '}'
	;

simple_ground_state_variable_component_decision_type
	: ID '(' ')'
	;

simple_ground_state_variable_transition_constraint
	: 'VALUE' simple_ground_state_variable_component_decision range? ( default_value | uncontrollable | not_on_completion )* TAGS?
	  ( 'MEETS' '{' simple_ground_state_variable_transition_element* '}' | ';' )
	;

simple_ground_state_variable_transition_element
	: simple_ground_state_variable_component_decision ';'
	;

simple_ground_state_variable_component_decision
	: ID '(' ')'
	;

// COMP_TYPE ImpulsiveStateVariable Event (Fire(), Reset());
impulsive_state_variable_component_type
	: 'COMP_TYPE' 'ImpulsiveStateVariable' ID
	  '(' impulsive_state_variable_component_decision_type ( ',' impulsive_state_variable_component_decision_type )* ')'
	  ( '{' singleton_state_variable_transition_constraint* '}' | ';' )
	;

impulsive_state_variable_component_decision_type
	: ID '(' ( singleton_state_variable_component_decision_parameter_type ( ',' singleton_state_variable_component_decision_parameter_type )* )? ')'
	;

// COMP_TYPE ObjectStateVariable Store (Keep(target)) "my.pkg.Store" { VALUE ... }
object_state_variable_component_type
	: 'COMP_TYPE' 'ObjectStateVariable' ID
	  '(' singleton_state_variable_component_decision_type ( ',' singleton_state_variable_component_decision_type )* ')'
	  class_path?
	  '{' singleton_state_variable_transition_constraint* '}'
	;

// COMP_TYPE RenewableResource Antenna (1);
renewable_resource_component_type
	: 'COMP_TYPE' 'RenewableResource' ID '(' positive_number ')' ';'?
	;

// COMP_TYPE ConsumableResource Fuel (0, 100);
consumable_resource_component_type
	: 'COMP_TYPE' 'ConsumableResource' ID '(' constant_float_specification ',' constant_float_specification ')' ';'?
	;

constant_float_specification
	: float_number
	;

// COMP_TYPE ReservoirResource Battery [0.0, 100.0];
reservoir_resource_component_type
	: 'COMP_TYPE' 'ReservoirResource' ID f_range ';'?
	;

f_range
	: '[' f_lb_range ',' f_ub_range ']'
	;

f_lb_range
	: float_number
	| '-INF'
	;

f_ub_range
	: float_number
	| '+INF'
	| 'INF'
	;

/* Components */

// COMPONENT Sat {FLEXIBLE mode() <FACT>, FLEXIBLE aux} : Mode;
component
	: 'COMPONENT' ID timeline_decomposition ':' ID ';'
	;

timeline_decomposition
	: '{' timeline ( ',' timeline )* '}'
	;

timeline
	: domain_timeline_definition ID ( '(' ')' )? TAGS?
	;

domain_timeline_definition
	: 'FLEXIBLE'
	| 'FIX_EST'
	| 'FIX_LST'
	| 'BOUNDED'
	;

/* Synchronizations */

// SYNCHRONIZE Sat.mode <OPTIONAL_ON_ADD> { VALUE Busy(?a) { ... } }
timeline_synchronization
	: 'SYNCHRONIZE' ( single_timeline_sync | multiple_and_timeline_sync | multiple_or_timeline_sync | multiple_orex_timeline_sync )
	  TAGS? '{' synchronization* '}'
	;

single_timeline_sync
	: ID '.' single_timeline
	;

// Res.{tl1, tl2}: the decision covers all the timelines
multiple_and_timeline_sync
	: ID '.' multiple_and_timelines
	;

// Res.{tl1 | tl2}: a decision on any one of the timelines
multiple_or_timeline_sync
	: ID '.' '{' single_timeline ( '|' single_timeline )+ '}'
	;

// Res.{tl1 ^ tl2}: a decision on exactly one of the timelines
multiple_orex_timeline_sync
	: ID '.' multiple_orex_timelines
	;

single_timeline
	: ID
	;

multiple_and_timelines
	: '{' single_timeline ( ',' single_timeline )* '}'
	;

multiple_orex_timelines
	: '{' single_timeline ( '^' single_timeline )+ '}'
	;

// VALUE Busy(?a) IF { ?a > 2; } <MANDATORY_ON_UNIFY> { cd0 <!> Other.tl.Do(?a); DURING [0,+INF] [0,+INF] cd0; ?a <= 5; }
synchronization
	: 'VALUE' component_decision sync_guard? TAGS?
	  '{' ( ( instantiated_component_decision | temporal_relation | parameter_constraint ) ';' )* '}'
	;

sync_guard
	: 'IF' '{' guard ( ';' guard )* ';'? '}'
	;

guard
	: parameter_constraint
	| ( 'AT' | 'DURATION' | 'RELEASE' | 'DEADLINE' ) range
	;

/* Decisions */

// Comp.tl or Comp.{tl1, tl2} or Comp.{tl1 ^ tl2}
decision_timeline
	: ID '.' ( single_timeline | multiple_and_timelines | multiple_orex_timelines )
	;

component_decision
	: singleton_state_variable_component_decision
	| renewable_resource_component_decision
	| consumable_resource_component_decision
	| reservoir_resource_component_decision
	;

predicate
	: ID '(' ( par_value ( ',' par_value )* )? ')'
	;

renewable_resource_component_decision
	: 'REQUIREMENT' '(' par_value ( ',' par_value )* ')'
	;

consumable_resource_component_decision
	: consumable_resource_component_decision_type '(' par_value ')'
	;

consumable_resource_component_decision_type
	: 'PRODUCTION'
	| 'CONSUMPTION'
	;

reservoir_resource_component_decision
	: reservoir_resource_component_decision_type '(' float_par_value ( ',' float_par_value )? ')'
	;

reservoir_resource_component_decision_type
	: 'ACTIVITY'
	| 'SET_SLOPE'
	| 'MASK'
	| 'LEVEL'
	;

// in a synchronization: cd1 <!> Comp.tl.Value(?x)
instantiated_component_decision
	: ID TAGS? decision_timeline '.' component_decision
	;

// in a problem: cd1 <GOAL> Comp.tl.Value(3) AT [0,10] [5,20] [1,+INF]
//               cd2 <FACT> STATIC Comp.tl.Value(3) AT [0,10]
problem_instantiated_component_decision
	: ID TAGS? ( static_decision | decision_timeline '.' component_decision static_time_definition? )
	;

static_decision
	: 'STATIC' decision_timeline '.' component_decision static_time_definition?
	;

static_time_definition
	: 'AT' ( '[' time_distance ']' | range ( range range? )? )
	;

/* Temporal relations */

// [from] TYPE bounds* [to]: the reference of a synchronization is the from when it is left out
temporal_relation
	: temporal_relation_from? ( temporal_relation_type | extended_temporal_relation_type ) temporal_relation_to?
	;

temporal_relation_from
	: ID
	;

temporal_relation_to
	: ID
	;

temporal_relation_type
	: ( 'PRECEDENCE' | 'DISTANCE' | 'ANCHOR' | 'DURATION' | 'POINT_IN' | 'POINT_BEFORE' | 'POINT_AFTER'
	  | 'BEFORE' | 'AFTER' | 'MEETS' | 'MET_BY' | 'OVERLAPS' | 'OVERLAPPED_BY' | 'STARTS' | 'STARTED_BY'
	  | 'FINISHES' | 'FINISHED_BY' | 'DURING' | 'CONTAINS' | 'RELEASE' | 'DEADLINE' | 'EQUALS' | 'AT'
	  ) range*
	;

extended_temporal_relation_type
	: ( 'START_START' | 'START_END' | 'END_END' | 'STARTS_DURING' | 'ENDS_DURING' | 'CONTAIN_START' | 'CONTAIN_END'
	  | 'STARTS_AT' | 'ENDS_AT' | 'STARTS_BEFORE' | 'ENDS_AFTER'
	  | 'AT_START' | 'AT_END' | 'BEFORE_START' | 'AFTER_END' | 'BEFORE_END' | 'AFTER_START'
	  ) range*
	;

range
	: '[' time_distance ',' time_distance ']'
	;

time_distance
	: number
	| '+INF'
	| '-INF'
	| 'INF'
	| t_time
	| time_stamp
	;

/* Parameter constraints */

parameter_constraint
	: constant_parameter_constraint
	| logic_parameter_constraint
	| linear_parameter_constraint
	| value_assignment
	;

// ?a = 3 ; ?c != RED
constant_parameter_constraint
	: parameter constraint_symbol const_value
	;

// ?a = ?b ; ?a != ?b
logic_parameter_constraint
	: parameter ( '=' | '!=' ) parameter
	;

// ?a <= 2 * ?b - ?c + 4 ; an optional {label} follows, as written by the framework
linear_parameter_constraint
	: numeric_comparison_lvalue constraint_symbol numeric_comparison_rvalue ( '{' ~'}'* '}' )?
	;

numeric_comparison_lvalue
	: parameter
	;

numeric_comparison_rvalue
	: first_numeric_comparison_rvalue other_numeric_comparison_rvalues*
	;

first_numeric_comparison_rvalue
	: sign? numeric_comparison_value
	;

other_numeric_comparison_rvalues
	: sign? numeric_comparison_value
	;

numeric_comparison_value
	: ( positive_number '*' )? parameter
	| positive_number
	;

// ?a := 4 ; ?a := ?b ; ?a := speed(?b, 3)
value_assignment
	: parameter ':=' parameter_value
	;

parameter_value
	: predicate
	| par_value
	;

constraint_symbol
	: '='
	| '!='
	| '<'
	| '<='
	| '>'
	| '>='
	;

parameter
	: PARAM_ID
	;

par_value
	: parameter
	| const_value
	;

float_par_value
	: parameter
	| float_number
	;

const_value
	: float_number
	| ID
	| STRING
	;

// INIT_VALUE Battery.level = 10.0;
timeline_init_value
	: 'INIT_VALUE' ID '.' ID '=' float_number ';'
	;

/* ------------------------------------------------------------------ */
/* Problem                                                            */
/* ------------------------------------------------------------------ */

problem
	: 'PROBLEM' ID '(' 'DOMAIN' ID ')' '{'
		( timeline_init_value
		| ( problem_instantiated_component_decision | temporal_relation | parameter_constraint ) ';'
		)*
	  '}'
	;

/* ------------------------------------------------------------------ */
/* Numbers                                                            */
/* ------------------------------------------------------------------ */

number
	: sign? positive_number
	;

positive_number
	: INT
	;

float_number
	: sign? ( FLOAT | INT )
	;

sign
	: '+'
	| '-'
	;

/* ------------------------------------------------------------------ */
/* Lexer                                                              */
/* ------------------------------------------------------------------ */

// <FACT>, <GOAL, !>, <PROVIDES_OPPORTUNITY-Ant-use>
TAGS
	: '<' [ \t]* TAG_ITEM ( [ \t]* ',' [ \t]* TAG_ITEM )* [ \t]* '>'
	;

fragment TAG_ITEM
	: [a-zA-Z_!?] [a-zA-Z0-9_\-.!?]*
	;

DATE_LITERAL
	: DIGIT DIGIT DIGIT DIGIT '-' DIGIT DIGIT '-' DIGIT DIGIT
	  ( 'T' DIGIT DIGIT ':' DIGIT DIGIT ( ':' DIGIT DIGIT ( '.' DIGIT+ )? )? )? 'Z'?
	;

DURATION_LITERAL
	: DIGIT+ ( 'ms' | 's' | 'm' | 'h' | 'd' )
	;

FLOAT
	: DIGIT+ '.' DIGIT* EXPONENT?
	| '.' DIGIT+ EXPONENT?
	| DIGIT+ EXPONENT
	;

fragment EXPONENT
	: [eE] [+\-]? DIGIT+
	;

INT
	: DIGIT+
	;

fragment DIGIT
	: [0-9]
	;

STRING
	: '"' ( ~["\\\r\n] | '\\' . )* '"'
	;

PARAM_ID
	: '?' [a-zA-Z_] [a-zA-Z0-9_]*
	;

ID
	: [a-zA-Z_] [a-zA-Z0-9_]*
	;

LINE_COMMENT
	: '//' ~[\r\n]* -> skip
	;

BLOCK_COMMENT
	: '/*' .*? '*/' -> skip
	;

WS
	: [ \t\r\n\f]+ -> skip
	;
