// Stand-in for the decision-making platform that loads the plug-in (see ../shared/HOST.md).
package miriro.dmp.framework.elements;

/**
 * The kinds of problem element.
 */
public enum ProblemElementType {
	Expert, Alternative, Criterion
}
