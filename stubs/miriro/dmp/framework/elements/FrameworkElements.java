// Stand-in for the decision-making platform that loads the plug-in (see ../shared/HOST.md).
package miriro.dmp.framework.elements;

import java.util.EnumMap;
import java.util.Map;

/**
 * One element manager per element type.
 */
public class FrameworkElements {

	private Map<ProblemElementType, ElementManager> _managers = new EnumMap<ProblemElementType, ElementManager>(ProblemElementType.class);

	public FrameworkElements() {
		for (ProblemElementType type : ProblemElementType.values()) {
			_managers.put(type, new ElementManager());
		}
	}

	public ElementManager getElementManager(ProblemElementType type) {
		return _managers.get(type);
	}
}
