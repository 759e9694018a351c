/*
 * Provides one eagerly built activator whose inherited _method holds a TOPSISHFLTS instance.
 */
package miriro.method.topsis.hflts;

import miriro.dmp.framework.method.MethodActivator;

/**
 * <strong>Description：</strong>TOPSISHFLTS方法的初始化类<br>
 */
public class Activator extends MethodActivator {

    private static Activator _activator = new Activator();

    /**
     * Private so callers must use getActivator, which returns the same instance.
     */
    private Activator() {
        this._method = new TOPSISHFLTS();
    }

    public static Activator getActivator() {
        return _activator;
    }
}
