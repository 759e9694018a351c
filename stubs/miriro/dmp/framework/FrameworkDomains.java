// Stand-in for the decision-making platform that loads the plug-in (see ../shared/HOST.md).
package miriro.dmp.framework;

import java.util.HashMap;
import java.util.Map;

import miriro.valuation.domain.IDomain;

/**
 * The domains of a problem, by name.
 */
public class FrameworkDomains {

	private Map<String, IDomain> _domains = new HashMap<String, IDomain>();

	public void add(String name, IDomain domain) {
		_domains.put(name, domain);
	}

	public IDomain get(String name) {
		return _domains.get(name);
	}
}
