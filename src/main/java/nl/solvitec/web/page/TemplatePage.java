/*
 * Renders the page model through an HTML template named after the concrete class, such as
 * HomePage.html for HomePage, fetched from the template cache.
 */
package nl.solvitec.web.page;

import java.io.IOException;
import java.io.OutputStream;

import nl.solvitec.template.SimpleTemplate;
import nl.solvitec.template.cache.TemplateCache;

public abstract class TemplatePage extends Page {

  private static final long serialVersionUID = 5180504579432537830L;

  private transient SimpleTemplate template;

  protected TemplatePage() {
    super();

    template = getSimpleTemplate(getClass());
  }

  public void render(OutputStream out) throws IOException {
    // In development mode the template is fetched again on each render instead of reusing the one
    // from construction.
    if (TemplateCache.isDevelopmentMode()) {
      template = getSimpleTemplate(getClass());
    }
    template.render(model, out);
  }

  public synchronized static SimpleTemplate getSimpleTemplate(Class cls) {
    return TemplateCache.getSimpleTemplate(cls, cls.getSimpleName() + ".html");
  }

}
