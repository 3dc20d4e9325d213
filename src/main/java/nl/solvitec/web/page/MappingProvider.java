/*
 * Resolves a request URI to a page mapping, and supplies the login and 404 mappings.
 */
package nl.solvitec.web.page;

public interface MappingProvider {

  PageMapping getMapping(String uri);

  PageMapping getLoginPage();

  PageMapping get404Page();
}
