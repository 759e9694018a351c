// Stand-in for the decision-making platform that loads the plug-in (see ../shared/HOST.md).
package miriro.dmp;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import miriro.dmp.framework.elements.ProblemElement;
import miriro.valuation.Valuation;

/**
 * The valuations of a problem, by expert, alternative and criterion, in the order set.
 */
public class Evaluations {

	private Map<List<String>, Valuation> _evaluations = new LinkedHashMap<List<String>, Valuation>();

	public void setEvaluation(ProblemElement expert, ProblemElement alternative, ProblemElement criterion, Valuation valuation) {
		_evaluations.put(key(expert, alternative, criterion), valuation);
	}

	public Valuation getEvaluation(ProblemElement expert, ProblemElement alternative, ProblemElement criterion) {
		return _evaluations.get(key(expert, alternative, criterion));
	}

	// Each entry is { expertId, alternativeId, criterionId, valuation }
	public List<Object[]> getAll() {
		List<Object[]> all = new LinkedList<Object[]>();
		for (Map.Entry<List<String>, Valuation> entry : _evaluations.entrySet()) {
			List<String> ids = entry.getKey();
			all.add(new Object[]{ ids.get(0), ids.get(1), ids.get(2), entry.getValue() });
		}

		return all;
	}

	private static List<String> key(ProblemElement expert, ProblemElement alternative, ProblemElement criterion) {
		return Arrays.asList(expert.getId(), alternative.getId(), criterion.getId());
	}
}
