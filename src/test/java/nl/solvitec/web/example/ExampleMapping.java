/*
 * Gives the web layer the example's mappings, login page and 404 page through MappingProvider.
 * getMapping scans the fixed list and keeps the longest mapping uri that matches. A specific uri
 * therefore beats the catch-all home mapping, and getMapping never returns null.
 */
package nl.solvitec.web.example;

import java.util.Arrays;
import java.util.List;

import nl.solvitec.web.page.MappingProvider;
import nl.solvitec.web.page.Page;
import nl.solvitec.web.page.PageMapping;

/**
 * The example's pages: "" is the home page, "item/{id}" needs a login, "login" logs in.
 */
public class ExampleMapping implements MappingProvider {

    /**
     * A field so that getLoginPage returns the same instance that MAPPINGS holds.
     */
    private static final PageMapping LOGIN = new Mapping("login", LoginPage.class);

    private static final PageMapping NOT_FOUND = new Mapping("", NotFoundPage.class);

    private static final List<PageMapping> MAPPINGS = Arrays.asList(
            new Mapping("", HomePage.class), new Mapping("item", ItemPage.class), LOGIN);

    // The longest mapping uri that the uri equals or starts with followed by '/'; "" matches every uri.
    @Override
    public PageMapping getMapping(String uri) {
        PageMapping result = null;
        for (PageMapping mapping : MAPPINGS) {
            String mappingUri = mapping.getUri();
            // For "item/7", both "" and "item" match and "item" wins by length. For "items", only
            // "" matches, because "item" must end the uri or be followed by '/'.
            boolean matches = mappingUri.isEmpty() || uri.equals(mappingUri) || uri.startsWith(mappingUri + "/");
            // Only a strictly longer uri replaces the result, so the earlier list entry wins a
            // tie; no two entries here share a length.
            if (matches && (result == null || mappingUri.length() > result.getUri().length())) {
                result = mapping;
            }
        }
        return result;
    }

    @Override
    public PageMapping getLoginPage() {
        return LOGIN;
    }

    @Override
    public PageMapping get404Page() {
        return NOT_FOUND;
    }

    public static class Mapping implements PageMapping {

        private final String uri;
        private final Class<? extends Page> page;

        public Mapping(String uri, Class<? extends Page> page) {
            this.uri = uri;
            this.page = page;
        }

        @Override
        public String getUri() {
            return uri;
        }

        @Override
        public Class<? extends Page> getPage() {
            return page;
        }
    }
}
