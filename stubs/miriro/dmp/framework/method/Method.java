// Stand-in for the decision-making platform that loads the plug-in (see ../shared/HOST.md).
package miriro.dmp.framework.method;

import miriro.dmp.Problem;
import miriro.dmp.ProblemResult;

/**
 * A decision method that the platform runs step by step.
 */
public abstract class Method {

	protected String[] _process;

	public abstract ProblemResult evaluateProblem(Problem problem);

	public abstract Object step(String step, Object params);

	public abstract int test(Problem problem);
}
