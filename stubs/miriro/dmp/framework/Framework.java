// Stand-in for the decision-making platform that loads the plug-in (see ../shared/HOST.md).
package miriro.dmp.framework;

import miriro.dmp.framework.elements.FrameworkElements;

/**
 * The elements and the domains of a problem.
 */
public class Framework {

	private FrameworkElements _frameworkElements = new FrameworkElements();

	private FrameworkDomains _frameworkDomains = new FrameworkDomains();

	public FrameworkElements getFrameworkElements() {
		return _frameworkElements;
	}

	public FrameworkDomains getFrameworkDomains() {
		return _frameworkDomains;
	}
}
