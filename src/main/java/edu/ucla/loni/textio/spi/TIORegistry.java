package edu.ucla.loni.textio.spi;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Vector;

/**
 * A specialized Image I/O service registry for text
 * readers and writers.  Service provider interfaces
 * for working with text data must register themselves
 * using this class in order to be used during a reading
 * or a writing process.  The registry keeps its categories
 * and providers itself, since the Image I/O ServiceRegistry
 * accepts no other categories than its own.
 */

public class TIORegistry {


    /**
     * Must be filled before the last static block runs, because the constructor reads it. Static
     * blocks run in source order.
     */
    private static final Vector _initialCategories;


    static {
        // Register the TextReaderSpi and TextWriterSpi service provider
        // interfaces.
        _initialCategories = new Vector(2);
        _initialCategories.add(TextReaderSpi.class);
        _initialCategories.add(TextWriterSpi.class);
    }


    private static TIORegistry _registry; // the one registry for this package


    /**
     * The providers of each category, keyed by category, each in order of
     * registration and keyed by provider class.
     */
    private final Map _providers = new LinkedHashMap();


    private TIORegistry() {
        for (int i = 0; i < _initialCategories.size(); i++) {
            _providers.put(_initialCategories.elementAt(i), new LinkedHashMap());
        }
        // Register SPIs distributed with the application
        registerApplicationClasspathSpis();
    }

    /**
     * Returns the TIORegistry singleton.
     *
     * @return the registry instance
     */
    public static TIORegistry getInstance() {
        // Set once when the class initializes. A constructor failure surfaces as a class
        // initialization error, not as a null here.
        return _registry;
    }


    // Utility method to register known service provider interfaces
    // (i.e. TextReaderSpis and TextWriterSpis) used by the application.
    public void registerApplicationClasspathSpis() {

        // The context loader is used so that provider configuration files on the application class
        // path are found.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Iterator categories = getCategories();

        while (categories.hasNext()) {
            Class category = (Class) categories.next();

            Iterator providers = ServiceLoader.load(category, loader).iterator();
            while (providers.hasNext()) {
                // Registers the provider under every category that its class extends.
                registerServiceProvider(providers.next());
            }
        }
    }

    /**
     * Returns the categories of this registry.
     *
     * @return an iterator of the category classes.
     */
    public Iterator getCategories() {
        return _providers.keySet().iterator();
    }

    /**
     * Registers a provider under every category that its class extends.  A
     * provider of the same class already registered is replaced.
     *
     * @param provider the service provider to register.
     */
    public void registerServiceProvider(Object provider) {
        Iterator categories = getCategories();
        while (categories.hasNext()) {
            Class category = (Class) categories.next();
            if (category.isInstance(provider)) {
                ((Map) _providers.get(category)).put(provider.getClass(), provider);
            }
        }
    }

    /**
     * Returns the providers registered under a category.
     *
     * @param category the category class.
     * @param useOrdering ignored: the providers come in order of registration.
     *
     * @return an iterator of the providers.
     */
    public Iterator getServiceProviders(Class category, boolean useOrdering) {
        return ((Map) _providers.get(category)).values().iterator();
    }

    static {
        // Create the singleton registry.
        _registry = new TIORegistry();

    }
}
