package com.gartedex.ets.commons.util.ejb;

/**
 * This interface should provides access to EJB assets that are active within an EJB container
 * either by a local or remote namespace.
 *
 */
public interface IEjbServiceLocator {

    /**
     * Returns the object bound under jndiName, narrowed to cls.
     */
    public Object getRemoteObject(String jndiName, Class<?> cls);
}
