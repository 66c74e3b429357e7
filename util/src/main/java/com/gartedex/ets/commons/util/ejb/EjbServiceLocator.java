/*
 * Supplies the two shared locators and the lookup logic they both use. getInstance hands out one
 * static instance per EjbLocatorType, defaulting to STANDARD. getRemoteObject tries the JNDI name
 * as given, then the same name under the persistent prefix, and narrows the found object to the
 * requested class.
 */
package com.gartedex.ets.commons.util.ejb;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * This class is the base class for all EJB service locators.  
 *
 */
public abstract class EjbServiceLocator implements IEjbServiceLocator {

    public enum EjbLocatorType {

        CACHING, STANDARD;
    }
    /**
     * Both locators are built when this class is initialized, and each creates its own
     * InitialContext at that point.
     */
    private static IEjbServiceLocator cachingLocator = new CachingEjbServiceLocator();
    private static IEjbServiceLocator standardLocator = new StandardEjbServiceLocator();
    protected static final String persistentJndiPrefix = "cell/persistent/";

    /**
     * A null type throws NullPointerException at the switch. The default branch is reached only if
     * a new constant has no case.
     */
    public static IEjbServiceLocator getInstance(EjbLocatorType type) {
        switch (type) {
            case STANDARD:
                return standardLocator;
            case CACHING:
                return cachingLocator;
            default:
                throw new IllegalArgumentException("EjbLocatorType is not valid.");
        }
    }

    public static IEjbServiceLocator getInstance() {
        return getInstance(EjbLocatorType.STANDARD);
    }

    public Object getRemoteObject(Context ctx, String jndiName, Class<?> clazz) {

        // Example: for "ejb/Foo" the second try is "cell/persistent/ejb/Foo". The call throws only
        // when both lookups return null.
        Object objref = lookup(ctx, jndiName);
        if (objref == null) {
            objref = lookup(ctx, persistentJndiPrefix + jndiName);
        }
        if (objref == null) {
            throw new RuntimeException("Could not locate '" + jndiName + "' in local or persistent context.");
        }

        return PortableRemoteObject.narrow(objref, clazz);
    }

    /**
     * Any NamingException yields null, not just a missing name, and getRemoteObject treats null as
     * not found.
     */
    protected Object lookup(Context ctx, String jndi) {
        Object obj = null;
        try {
            obj = ctx.lookup(jndi);
        } catch (NamingException ne) {
            // not found; null is returned
        }

        return obj;
    }
}
