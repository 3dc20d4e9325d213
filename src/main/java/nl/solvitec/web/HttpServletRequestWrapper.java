/*
 * Adapts a servlet request and response pair to the RequestWrapper interface so page code runs the
 * same way inside a servlet container as under NanoHTTPD. Reads go to the request. Writes such as
 * content type, headers, redirects and errors go straight to the response. Session calls go
 * through the container's HttpSession.
 */
package nl.solvitec.web;

import java.io.IOException;
import java.util.Collection;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

public class HttpServletRequestWrapper implements RequestWrapper {

    private final HttpServletRequest request;
    private final HttpServletResponse response;

    public HttpServletRequestWrapper(HttpServletRequest request, HttpServletResponse response) {
        this.request = request;
        this.response = response;
    }

    @Override
    public String getParameter(String parameter) {
        return request.getParameter(parameter);
    }

    @Override
    public Set<String> getParameterNames() {
        // Keys of the request's parameter map, which holds the query string and form parameters
        // the container has parsed.
        return request.getParameterMap().keySet();
    }

    @Override
    public Part getPart(String name) throws IOException {
        // ServletException is wrapped in IOException because the interface declares only
        // IOException.
        try {
            return request.getPart(name);
        } catch (ServletException e) {
            throw new IOException(e);
        }
    }

    @Override
    public Collection<Part> getParts() throws IOException {
        try {
            return request.getParts();
        } catch (ServletException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void setContentType(String contentType) {
        response.setContentType(contentType);
    }

    @Override
    public void sendRedirect(String location) throws IOException {
        response.sendRedirect(location);
    }

    @Override
    public void sendError(int responseCode) throws IOException {
        response.sendError(responseCode);
    }

    @Override
    public String getSessionId() {
        // getSession() creates a session when none exists yet, so each session call here may start
        // one.
        return request.getSession().getId();
    }

    @Override
    public void setSessionAttribute(String name, Object value) {
        request.getSession().setAttribute(name, value);
    }

    @Override
    public Object getSessionAttribute(String name) {
        return request.getSession().getAttribute(name);
    }

    @Override
    public void removeSessionAttribute(String name) {
        request.getSession().removeAttribute(name);
    }

    @Override
    public <T> T getSessionAttributeTyped(String name, Class<T> type) {
        return (T) getSessionAttribute(name);
    }

    @Override
    public void setHeader(String name, String value) {
        response.setHeader(name, value);
    }

    @Override
    public String[] getParameters(String parameterName) {
        // Array fields are looked up with a "[]" suffix: asking for "ids" returns all values sent
        // as "ids[]", or null when there are none.
        return request.getParameterValues(parameterName + "[]");
    }

    @Override
    public String getCookie(String name) {
        Cookie[] cookies = request.getCookies();
        // getCookies() returns null rather than an empty array when the request carries no
        // cookies.
        if (cookies == null) {
            return null;
        }

        for(Cookie cookie : cookies) {
            // The first cookie with a matching name wins; name must not be null because equals is
            // called on it.
            if (name.equals(cookie.getName())) {
                return cookie.getValue();
            }
        }

        return null;
    }

    @Override
    public String getHeader(String name) {
        return request.getHeader(name);
    }

    @Override
    public ServerInfo getServerInfo() {
        // The name is fixed; only the port comes from the request.
        return new ServerInfo("Servlet wrapper", request.getServerPort());
    }
}
