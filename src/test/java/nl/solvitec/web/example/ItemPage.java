package nl.solvitec.web.example;

import nl.solvitec.web.RequestWrapperHolder;
import nl.solvitec.web.page.TemplatePage;

/**
 * Shows the item of the path part after "item/", to a logged-in user only.
 */
public class ItemPage extends TemplatePage {

    private final String id;

    public ItemPage(String id) {
        this.id = id;
    }

    @Override
    protected boolean isAuthorized() {
        return RequestWrapperHolder.get().getSessionAttribute("user") != null;
    }

    @Override
    public void get() {
        model.put("id", id);
        model.put("user", RequestWrapperHolder.get().getSessionAttribute("user"));
    }
}
