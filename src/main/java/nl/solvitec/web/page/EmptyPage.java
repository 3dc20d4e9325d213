/*
 * An inert page whose render writes nothing and whose get does nothing.
 */
package nl.solvitec.web.page;

import java.io.IOException;
import java.io.OutputStream;

public class EmptyPage extends Page {

  public EmptyPage() {
    super();
  }

  public void render(OutputStream out) throws IOException {
  }

  @Override
  public void get() {
  }
}
