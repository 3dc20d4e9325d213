/*
 * Servlet front end that sends GET, POST, PUT and DELETE to the same handle method, passing the
 * NanoHTTPD method enum so pages see one method type under both servers. init instantiates the
 * MappingProvider named by the simple.web.mapping init parameter, which must happen before any
 * request. handle then publishes an HttpServletRequestWrapper, finds the page through PageFinder
 * and lets it write straight to the response output stream.
 */
package nl.solvitec.web;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nl.solvitec.web.page.MappingProvider;
import nl.solvitec.web.page.Message;
import nl.solvitec.web.page.Page;
import nl.solvitec.web.page.Warnings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleWeb extends HttpServlet {

    private static final Logger logger = LoggerFactory.getLogger(SimpleWeb.class);

    private MappingProvider mappingProvider;

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);

        // The value must be the fully qualified name of a MappingProvider class with a public
        // no-argument constructor.
        String mappingClass = config.getInitParameter("simple.web.mapping");

        try {
            if (mappingClass == null) {
                logger.error("Init parameter 'simple.web.mapping' not found for servlet " + this.getClass().getName()
                        + "! Can't start.");
                throw new IllegalStateException("Init parameter 'simple.web.mapping' not found for servlet " +
                        this.getClass().getName() + "! Can't start.");

            } else {

                Class mpClass = Class.forName(mappingClass);
                mappingProvider = (MappingProvider) mpClass.newInstance();
            }
        } catch (ClassNotFoundException e) {
            // Each reflection failure is logged and rethrown unchecked.
            logger.error(e.getMessage(), e);
            throw new IllegalStateException(e);
        } catch (InstantiationException e) {
            logger.error(e.getMessage(), e);
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            logger.error(e.getMessage(), e);
            throw new IllegalStateException(e);
        }
    }

    protected void handle(HttpServletRequest req, HttpServletResponse resp, NanoHTTPD.Method method) throws
            ServletException, IOException {

        // Reading the parts up front surfaces a size-limit failure here: the container throws
        // IllegalStateException when an upload exceeds its configured maximum, and the request
        // carries on with a file-size warning instead of failing.
        if (req.getContentType() != null && req.getContentType().startsWith("multipart/form-data")) {
            try {
                req.getParts();
            } catch (IllegalStateException e) {
                Warnings.getWarnings(req).addMessage(Message.Type.WARNING, "Waarschuwing!",
                        "Het bestand is te groot, maximale grootte per bestand is 1MB");
            }
        }

        // Set before the output stream is obtained and before anything is written; a page can
        // still change it through the wrapper before output is committed.
        resp.setContentType("text/html;charset=UTF-8");

        OutputStream out = resp.getOutputStream();

        String uri = req.getRequestURI();

        try {
            // Set inside try so the finally block always clears it, even when finding or running
            // the page fails.
            RequestWrapperHolder.set(new HttpServletRequestWrapper(req, resp));

            PageFinder finder = new PageFinder(uri, mappingProvider);

            Page page = finder.findPage();

            page.execute(method, out, mappingProvider.getLoginPage().getUri());

        } catch (Exception e) {
            logger.warn(e.getMessage(), e);
            throw new ServletException(e);
        } finally {
            RequestWrapperHolder.remove();
        }
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // Each HTTP verb maps to the matching NanoHTTPD.Method; other verbs keep HttpServlet's
        // default handling.
        handle(req, resp, NanoHTTPD.Method.GET);
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        handle(req, resp, NanoHTTPD.Method.POST);
    }

    @Override
    protected void doPut(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        handle(req, resp, NanoHTTPD.Method.PUT);
    }

    @Override
    protected void doDelete(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        handle(req, resp, NanoHTTPD.Method.DELETE);
    }
}
