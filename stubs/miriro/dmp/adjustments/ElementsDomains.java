// Stand-in for the decision-making platform that loads the plug-in (see ../shared/HOST.md).
package miriro.dmp.adjustments;

import java.util.LinkedList;
import java.util.List;

import miriro.dmp.framework.FrameworkDomains;
import miriro.dmp.framework.elements.ProblemElement;

/**
 * Which domain the assessments of each expert, alternative and criterion take.
 */
public class ElementsDomains {

	private FrameworkDomains _frameworkDomains;

	// Each setting is { expert, alternative, criterion, domainName }; null stands for any element
	private List<Object[]> _settings = new LinkedList<Object[]>();

	public ElementsDomains(FrameworkDomains frameworkDomains) {
		_frameworkDomains = frameworkDomains;
	}

	public void setDomain(ProblemElement expert, ProblemElement alternative, ProblemElement criterion, String domainName, boolean flag) {
		_settings.add(new Object[]{ expert, alternative, criterion, domainName });
	}

	// { domainName, domain } of the latest setting that fits, { null, null } when none does
	public Object[] generateDomain(ProblemElement expert, ProblemElement alternative, ProblemElement criterion) {
		ProblemElement[] given = { expert, alternative, criterion };

		for (int s = _settings.size() - 1; s >= 0; s--) {
			Object[] setting = _settings.get(s);
			boolean fits = true;

			for (int k = 0; k < given.length; k++) {
				fits &= (setting[k] == null) || (setting[k] == given[k]);
			}

			if (fits) {
				String name = (String)setting[3];
				return new Object[]{ name, _frameworkDomains.get(name) };
			}
		}

		return new Object[]{ null, null };
	}
}
