// Stand-in for the decision-making platform that loads the plug-in (see ../shared/HOST.md).
package miriro.dmp.framework.method;

/**
 * What the platform loads from a method plug-in: it gives the method.
 */
public abstract class MethodActivator {

	protected Method _method;

	public Method getMethod() {
		return _method;
	}
}
