// Stand-in for the decision-making platform that loads the plug-in (see ../shared/HOST.md).
package miriro.valuation.domain;

/**
 * Entry point of the domains: gives the domain factory.
 */
public class Activator {

	private static Activator _activator = new Activator();

	private DomainFactory _domainFactory = new DomainFactory();

	private Activator() {
	}

	public static Activator getActivator() {
		return _activator;
	}

	public DomainFactory getDomainFactory() {
		return _domainFactory;
	}
}
