/*
 * Keeps a session's user messages in the session attribute "warnings". The first call for a
 * session creates an empty Warnings and stores it there.
 */
package nl.solvitec.web.page;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The messages of one session, kept as session attribute "warnings".
 */
public class Warnings implements Serializable {

  private final List<Message> messages = new ArrayList<>();

  public static Warnings getWarnings(HttpServletRequest req) {
    // getSession() creates the session when there is none, so later requests of that session get
    // this same instance.
    HttpSession session = req.getSession();
    Warnings warnings = (Warnings) session.getAttribute("warnings");
    if (warnings == null) {
      warnings = new Warnings();
      session.setAttribute("warnings", warnings);
    }
    return warnings;
  }

  public void addMessage(Message.Type type, String title, String text) {
    messages.add(new Message(type, title, text));
  }

  /**
   * Returns the list itself, so messages added after this call also show up in it.
   */
  public List<Message> getMessages() {
    return messages;
  }
}
