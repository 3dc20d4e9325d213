package nl.solvitec.web.example;

import java.io.IOException;
import java.io.UncheckedIOException;

import nl.solvitec.web.RequestWrapper;
import nl.solvitec.web.RequestWrapperHolder;
import nl.solvitec.web.page.TemplatePage;

/**
 * Shows a login form; a posted, non-empty user is kept in the session and sent to the home page.
 */
public class LoginPage extends TemplatePage {

    @Override
    public void get() {
    }

    @Override
    public void post() {
        RequestWrapper request = RequestWrapperHolder.get();
        String user = request.getParameter("user");
        if (user == null || user.isEmpty()) {
            model.put("message", "Please enter a user name.");
            return;
        }
        request.setSessionAttribute("user", user);
        try {
            request.sendRedirect("/");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
