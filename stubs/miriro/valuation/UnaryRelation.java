// Stand-in for the decision-making platform that loads the plug-in (see ../shared/HOST.md).
package miriro.valuation;

/**
 * Relation of a unary hesitant expression to its term.
 */
public enum UnaryRelation {
	LowerThan, AtMost, GreaterThan, AtLeast
}
