/*
 * Resolves remote EJB references through the two-step lookup in EjbServiceLocator and keeps each
 * result in a map keyed by JNDI name. A name is therefore resolved once per locator instance. One
 * InitialContext is built at construction and reused for every lookup.
 */
package com.gartedex.ets.commons.util.ejb;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The component of the EjbServiceLocator pattern for caching remote EJB lookups.
 */
public class CachingEjbServiceLocator extends EjbServiceLocator {
    private static final Logger log = LoggerFactory.getLogger(CachingEjbServiceLocator.class);
      
    private InitialContext ic;
    private Map<String, Object> cache;
    
    protected CachingEjbServiceLocator() {
        try {
            ic = new InitialContext();
            // The map is created only after the context succeeds, so a failed context leaves both
            // fields null.
            cache = Collections.synchronizedMap(new HashMap<String, Object>());
        } catch (NamingException ne) {
            log.error("Couldn't create initial context: " + ne.getMessage());
        }
    }
    
    @Override
    public Object getRemoteObject(String jndiName, Class<?> clazz) {        
        Object ejb = null;
        
        // The map makes single calls atomic, but this check and the later put are separate steps.
        // Two threads may both look up the same name, and the later put wins. A failed lookup
        // throws before put, so failures are not stored and are retried on the next call.
        if (cache.containsKey(jndiName)) {
            ejb = cache.get(jndiName);
        } else {
            ejb = super.getRemoteObject(ic, jndiName, clazz);
            cache.put(jndiName, ejb);
        }        
        
        return ejb;
    }
}
