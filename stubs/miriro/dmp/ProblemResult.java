// Stand-in for the decision-making platform that loads the plug-in (see ../shared/HOST.md).
package miriro.dmp;

/**
 * What a method's evaluation of a problem returns.
 */
public class ProblemResult {
}
