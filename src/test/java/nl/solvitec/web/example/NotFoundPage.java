/*
 * Answers a GET with a 404 sent through the current request's wrapper. The IOException is wrapped
 * because get can't throw a checked exception.
 */
package nl.solvitec.web.example;

import java.io.IOException;
import java.io.UncheckedIOException;

import nl.solvitec.web.RequestWrapperHolder;
import nl.solvitec.web.page.EmptyPage;

/**
 * Answers 404 with no body.
 */
public class NotFoundPage extends EmptyPage {

    @Override
    public void get() {
        try {
            RequestWrapperHolder.get().sendError(404);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
