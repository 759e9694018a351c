// Stand-in for the decision-making platform that loads the plug-in (see ../shared/HOST.md).
package miriro.dmp.framework.elements;

import java.util.LinkedList;
import java.util.List;

/**
 * The elements of one type, in the order added.
 */
public class ElementManager {

	private List<ProblemElement> _elements = new LinkedList<ProblemElement>();

	public void add(ProblemElement element) {
		_elements.add(element);
	}

	// Null when no element has that id
	public ProblemElement get(String id) {
		for (ProblemElement element : _elements) {
			if (element.getId().equals(id)) {
				return element;
			}
		}

		return null;
	}

	// Null father: the top level
	public ProblemElement[] getElementSons(ProblemElement father) {
		List<ProblemElement> sons = new LinkedList<ProblemElement>();
		for (ProblemElement element : _elements) {
			if (element.getFather() == father) {
				sons.add(element);
			}
		}

		return sons.toArray(new ProblemElement[0]);
	}

	public List<ProblemElement> getAll() {
		return _elements;
	}

	public void setAll(List<ProblemElement> elements) {
		_elements = elements;
	}
}
