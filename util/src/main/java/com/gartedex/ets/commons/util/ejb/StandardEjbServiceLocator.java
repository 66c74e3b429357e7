/*
 * Resolves remote EJB references through EjbServiceLocator's two-step lookup on every call, with
 * no caching. It uses one InitialContext built at construction.
 */
package com.gartedex.ets.commons.util.ejb;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StandardEjbServiceLocator extends EjbServiceLocator {
    
    private static final Logger log = LoggerFactory.getLogger(StandardEjbServiceLocator.class);
    private InitialContext ic;
    
    protected StandardEjbServiceLocator() {
        try {
            ic = new InitialContext();
        } catch (NamingException ne) {
            // If the context cannot be built, ic stays null and is passed unchanged to every
            // lookup.
            log.error("Couldn't create initial context: " + ne.getMessage());
        }
    }
    @Override
    public Object getRemoteObject(String jndiName, Class<?> clazz) {
       return super.getRemoteObject(ic, jndiName, clazz);
    }
}
