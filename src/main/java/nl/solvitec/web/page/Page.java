package nl.solvitec.web.page;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import nl.solvitec.web.RequestWrapperHolder;

/**
 * A page found by PageFinder: runs the method of the request, then renders itself.
 */
public abstract class Page implements Serializable {

  protected Map<String, Object> model = new HashMap<>();

  protected String uri;

  public void setUri(String uri) {
    this.uri = uri;
  }

  public abstract void get();

  public void post() {
  }

  public void put() {
  }

  public void delete() {
  }

  public abstract void render(OutputStream out) throws IOException;

  // Pages that need a logged-in user answer false when there is none.
  protected boolean isAuthorized() {
    return true;
  }

  public void execute(NanoHTTPD.Method method, OutputStream out, String loginUri) throws IOException {
    if (!isAuthorized()) {
      // mapping uris are kept without their leading '/'
      RequestWrapperHolder.get().sendRedirect("/" + loginUri);
      return;
    }

    switch (method) {
      case POST:
        post();
        break;
      case PUT:
        put();
        break;
      case DELETE:
        delete();
        break;
      default:
        get();
    }

    render(out);
  }
}
