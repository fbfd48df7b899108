package edu.ucla.loni.textio.spi;

import java.util.Iterator;
import java.util.Vector;

import javax.imageio.spi.IIOServiceProvider;
import javax.imageio.spi.ServiceRegistry;

/**
 * A specialized Image I/O service registry for text
 * readers and writers.  Service provider interfaces
 * for working with text data must register themselves
 * using this class in order to be used during a reading
 * or a writing process.
 */

public class TIORegistry extends ServiceRegistry {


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


    private TIORegistry() {
        super(_initialCategories.iterator());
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

            Iterator providers = lookupProviders(category, loader);
            while (providers.hasNext()) {
            	IIOServiceProvider provider;

                provider = (IIOServiceProvider)providers.next();
                // Registers the provider under every category that its class extends.
                registerServiceProvider(provider);

            }
        }
    }

    static {
        // Create the singleton registry.
        _registry = new TIORegistry();

    }
}
