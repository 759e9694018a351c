// Stand-in for the decision-making platform that loads the plug-in (see ../shared/HOST.md).
package miriro.valuation.domain.fuzzyset;

import java.util.List;

import miriro.valuation.domain.IDomain;

/**
 * An ordered set of labels.
 */
public class FuzzySet implements IDomain {

	private List<Label> _labels;

	public FuzzySet(List<Label> labels) {
		_labels = labels;
	}

	public Label getLabel(int pos) {
		return _labels.get(pos);
	}

	public int cardinality() {
		return _labels.size();
	}
}
