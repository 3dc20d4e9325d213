/*
 * Pairs a URI with the Page subclass that serves it.
 */
package nl.solvitec.web.page;

public interface PageMapping {

  String getUri();

  Class<? extends Page> getPage();
}
