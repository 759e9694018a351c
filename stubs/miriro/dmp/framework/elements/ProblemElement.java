// Stand-in for the decision-making platform that loads the plug-in (see ../shared/HOST.md).
package miriro.dmp.framework.elements;

/**
 * An expert, alternative or criterion, with its father in the element tree.
 */
public class ProblemElement implements Comparable<ProblemElement> {

	private String _id;

	private ProblemElement _father;

	public ProblemElement(String id, ProblemElement father) {
		_id = id;
		_father = father;
	}

	public String getId() {
		return _id;
	}

	public ProblemElement getFather() {
		return _father;
	}

	public String toString() {
		return _id;
	}

	public int compareTo(ProblemElement other) {
		return _id.compareTo(other._id);
	}
}
