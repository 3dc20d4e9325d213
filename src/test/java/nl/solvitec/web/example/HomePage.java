/*
 * Fills the home page's template model from the current request. It puts in the name parameter, or
 * "world" when that is absent, and a session visit counter that it increments and stores back. It
 * also adds the session's warnings as HTML paragraphs.
 */
package nl.solvitec.web.example;

import nl.solvitec.web.RequestWrapper;
import nl.solvitec.web.RequestWrapperHolder;
import nl.solvitec.web.page.Message;
import nl.solvitec.web.page.TemplatePage;
import nl.solvitec.web.page.Warnings;

/**
 * Greets the name parameter, counts the session's visits and shows its warnings.
 */
public class HomePage extends TemplatePage {

    @Override
    public void get() {
        RequestWrapper request = RequestWrapperHolder.get();

        String name = request.getParameter("name");
        model.put("name", name == null ? "world" : name);

        Integer visits = request.getSessionAttributeTyped("visits", Integer.class);
        // A first visit has no attribute, so counting starts at 1; the same cookie then gives 2.
        visits = visits == null ? 1 : visits + 1;
        request.setSessionAttribute("visits", visits);
        model.put("visits", visits);

        StringBuilder shown = new StringBuilder();
        // Only read here, not created, so a session without warnings leaves that part of the page
        // empty.
        Warnings warnings = request.getSessionAttributeTyped("warnings", Warnings.class);
        if (warnings != null) {
            for (Message message : warnings.getMessages()) {
                shown.append("<p><b>").append(message.getTitle()).append("</b> ").append(message.getText()).append("</p>\n");
            }
        }
        model.put("warnings", shown);
    }

    // The upload form posts here.
    @Override
    public void post() {
        get();
    }
}
