// Stand-in for the decision-making platform that loads the plug-in (see ../shared/HOST.md).
package miriro.valuation.domain.fuzzyset;

/**
 * A named linguistic term with its semantic.
 */
public class Label {

	private String _name;

	private IMembershipFunction _semantic;

	public Label(String name, IMembershipFunction semantic) {
		_name = name;
		_semantic = semantic;
	}

	public String getName() {
		return _name;
	}

	public IMembershipFunction getSemantic() {
		return _semantic;
	}
}
