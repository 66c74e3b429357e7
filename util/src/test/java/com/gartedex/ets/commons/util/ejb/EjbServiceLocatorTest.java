/*
 * Checks EjbServiceLocator against a JNDI provider the test installs. The standard locator finds a
 * bound name, falls back to a persistent name under cell/persistent/, and fails with the name in
 * its message; the caching locator looks each name up only once.
 */
package com.gartedex.ets.commons.util.ejb;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;

import org.junit.BeforeClass;
import org.junit.Test;

public class EjbServiceLocatorTest {

    /** The EJB container's JNDI provider, as the test sets it. */
    public static class TestContextFactory implements InitialContextFactory {
        /**
         * One mock serves the whole class, so lookup counts add up across tests; every unstubbed
         * call throws NameNotFoundException naming its argument.
         */
        static final Context context = mock(Context.class, invocation -> {
            throw new NameNotFoundException(String.valueOf(invocation.getArguments()[0]));
        });

        public Context getInitialContext(Hashtable<?, ?> environment) {
            return context;
        }
    }

    public interface Orders {
    }

    private static final Orders orders = new Orders() {
    };

    @BeforeClass
    public static void bindEjbs() throws Exception {
        // JNDI builds its initial context from the factory named in this system property.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, TestContextFactory.class.getName());
        doReturn(orders).when(TestContextFactory.context).lookup("ejb/Orders");
        // Only the persistent form is bound, so ejb/PersistentOrders can resolve only through that
        // fallback.
        doReturn(orders).when(TestContextFactory.context).lookup("cell/persistent/ejb/PersistentOrders");
        doReturn(orders).when(TestContextFactory.context).lookup("ejb/CachedOrders");
    }

    @Test
    public void standardLocatorLooksUpNameThenPersistentName() {
        IEjbServiceLocator locator = EjbServiceLocator.getInstance();
        assertSame(orders, locator.getRemoteObject("ejb/Orders", Orders.class));
        assertSame(orders, locator.getRemoteObject("ejb/PersistentOrders", Orders.class));
        RuntimeException e = assertThrows(RuntimeException.class, () -> locator.getRemoteObject("ejb/Missing", Orders.class));
        assertTrue(e.getMessage().contains("ejb/Missing"));
    }

    @Test
    public void cachingLocatorLooksUpEachNameOnce() throws Exception {
        IEjbServiceLocator locator = EjbServiceLocator.getInstance(EjbServiceLocator.EjbLocatorType.CACHING);
        assertSame(orders, locator.getRemoteObject("ejb/CachedOrders", Orders.class));
        assertSame(orders, locator.getRemoteObject("ejb/CachedOrders", Orders.class));
        // ejb/CachedOrders is used by this test alone, so a single lookup across two calls shows
        // that the second call came from the cache.
        verify(TestContextFactory.context, times(1)).lookup("ejb/CachedOrders");
    }
}
