package nl.solvitec.web.page;

import java.io.Serializable;

/**
 * A message for the user, such as a warning, with a title and a text.
 */
public class Message implements Serializable {

  public enum Type {
    WARNING
  }

  private final Type type;
  private final String title;
  private final String text;

  public Message(Type type, String title, String text) {
    this.type = type;
    this.title = title;
    this.text = text;
  }

  public Type getType() {
    return type;
  }

  public String getTitle() {
    return title;
  }

  public String getText() {
    return text;
  }
}
