// Stand-in for the decision-making platform that loads the plug-in (see ../shared/HOST.md).
package miriro.valuation;

import miriro.valuation.domain.fuzzyset.HesitantFuzzySet;
import miriro.valuation.domain.fuzzyset.Label;

/**
 * A hesitant linguistic expression: a primary label, a unary relation to a term, or "between" two
 * terms.
 */
public class Hesitant extends Valuation {

	private Label _label;

	private UnaryRelation _relation;

	private Label _term;

	private Label _lowerTerm;

	private Label _upperTerm;

	public Hesitant(HesitantFuzzySet domain, Label label) {
		_domain = domain;
		_label = label;
	}

	public Hesitant(HesitantFuzzySet domain, UnaryRelation relation, Label term) {
		_domain = domain;
		_relation = relation;
		_term = term;
	}

	public Hesitant(HesitantFuzzySet domain, Label lower, Label upper) {
		_domain = domain;
		_lowerTerm = lower;
		_upperTerm = upper;
	}

	public boolean isPrimary() {
		return _label != null;
	}

	public boolean isUnary() {
		return _relation != null;
	}

	public Label getLabel() {
		return _label;
	}

	public Label getTerm() {
		return _term;
	}

	public Label getLowerTerm() {
		return _lowerTerm;
	}

	public Label getUpperTerm() {
		return _upperTerm;
	}

	public UnaryRelation getUnaryRelation() {
		return _relation;
	}

	// First and last label positions that a unary or "between" expression covers
	public int[] getEnvelopeIndex() {
		if (!isUnary()) {
			return new int[]{ position(_lowerTerm), position(_upperTerm) };
		}

		int k = position(_term);
		int g = ((HesitantFuzzySet)_domain).cardinality() - 1;
		switch (_relation) {
			case LowerThan:
				return new int[]{ 0, k - 1 };
			case AtMost:
				return new int[]{ 0, k };
			case GreaterThan:
				return new int[]{ k + 1, g };
			default:
				return new int[]{ k, g };
		}
	}

	private int position(Label label) {
		return (int)new TwoTuple((HesitantFuzzySet)_domain, label).inverseDelta();
	}
}
