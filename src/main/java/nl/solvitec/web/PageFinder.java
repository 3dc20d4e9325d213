/*
 * Resolves a request path to a new Page instance. The path is matched through the MappingProvider,
 * whatever follows the mapping's own uri is split on '/' into path arguments, and those arguments
 * are passed to a public constructor chosen by reflection. A missing mapping, a mapping without a
 * page class, and a non-empty argument list that no constructor accepts each lead to the
 * provider's 404 page.
 */
package nl.solvitec.web;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import nl.solvitec.web.page.MappingProvider;
import nl.solvitec.web.page.Page;
import nl.solvitec.web.page.PageMapping;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PageFinder {

    private static final Logger logger = LoggerFactory.getLogger(PageFinder.class);

    /**
     * findPage strips the leading '/' from this field, and the page receives the stripped form.
     */
    private String uri;

    private MappingProvider mappingProvider;

    public PageFinder(String uri, MappingProvider mappingProvider) {
        this.uri = uri;
        this.mappingProvider = mappingProvider;
    }

    public Page findPage() {

        // mappings are looked up without the leading '/'
        if (uri.startsWith("/")) {
            uri = uri.substring(1);
        }

        try {
            PageMapping mapping = mappingProvider.getMapping(uri);

            if (mapping == null) {
                mapping = mappingProvider.get404Page();
            }

            Class<? extends Page> pageClass = mapping.getPage();

            if (pageClass == null) {
                mapping = mappingProvider.get404Page();
                pageClass = mapping.getPage();
            }

            // Example: uri "user/42/edit" with mapping uri "user" leaves "/42/edit", then
            // "42/edit", giving parts ["42", "edit"]; when uri does not start with the mapping
            // uri, as for a 404 fallback, there are no parts.
            String remaining = uri.startsWith(mapping.getUri()) ? uri.substring(mapping.getUri().length()) : "";
            if (remaining.length() > 0 && remaining.startsWith("/")) {
                remaining = remaining.substring(1);
            }

            String[] parts = new String[0];

            if (!remaining.isEmpty()) {
                parts = remaining.split("/");
            }

            Class[] parameterTypes = new Class[parts.length];

            for (int index = 0 ; index < parameterTypes.length ; index ++) {
                parameterTypes[index] = String.class;
            }

            Constructor<?>[] constructors = pageClass.getConstructors();

            Constructor<? extends Page> constructor = null;
            Constructor<? extends Page> arrayConstructor = null;

            // constructor becomes the public constructor with exactly parts.length String
            // parameters, and arrayConstructor the one taking a single String[].
            for (Constructor c : constructors) {
                Class<?>[] constructorParams = c.getParameterTypes();

                if (constructorParams.length == parameterTypes.length) {

                    boolean found = true;
                    for (int i = 0; i < constructorParams.length; i++) {
                        if (!constructorParams[i].equals(parameterTypes[i])) {
                            found = false;
                            break;
                        }
                    }

                    if (found) {
                        constructor = c;
                    }
                }


                if (constructorParams.length == 1 && constructorParams[0].equals(String[].class)) {
                    arrayConstructor = c;
                }
            }

            Page page;
            // The String[] constructor is used only when no exact match exists. With parts ["42",
            // "edit"], a (String, String) constructor wins, a (String[]) one is the fallback, and
            // with neither the 404 page is built. With no parts, a no-argument constructor takes
            // precedence, and a String[] constructor receives an empty array only when none
            // exists.
            if (constructor == null && arrayConstructor != null) {
                page = arrayConstructor.newInstance(new Object[] { parts });
            } else if (constructor != null && parts.length > 0) {
                page = constructor.newInstance((Object[]) parts);
            } else if (parts.length == 0) {
                page = pageClass.newInstance();
            } else {
                mapping = mappingProvider.get404Page();
                page = mapping.getPage().newInstance();
            }

            page.setUri(uri);

            return page;

        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
    }

}
