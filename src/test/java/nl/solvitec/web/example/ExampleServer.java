/*
 * Starts two servers over the same ExampleMapping: NanoHttpdSimpleWeb directly, and SimpleWeb as
 * the only servlet of a Jetty context with sessions and multipart enabled. The tests also use
 * startJetty and port. They pass port 0 and a mapping class name, then read back the port that was
 * bound.
 */
package nl.solvitec.web.example;

import java.io.File;

import javax.servlet.MultipartConfigElement;

import nl.solvitec.web.NanoHttpdSimpleWeb;
import nl.solvitec.web.SimpleWeb;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Serves the example's pages twice: by NanoHTTPD on the first argument's port (8080), and by
 * SimpleWeb in Jetty on the second's (8081).
 */
public class ExampleServer {

    public static void main(String[] args) throws Exception {
        int nanoPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int jettyPort = args.length > 1 ? Integer.parseInt(args[1]) : 8081;

        // Made before the servers start; the NanoHTTPD test looks for session files in this
        // directory.
        new File("data/sessions").mkdirs();

        NanoHttpdSimpleWeb nano = new NanoHttpdSimpleWeb(nanoPort, new ExampleMapping());
        nano.start();
        System.out.println("NanoHTTPD serves http://localhost:" + nano.getListeningPort() + "/");

        Server jetty = startJetty(jettyPort, ExampleMapping.class.getName());
        System.out.println("Jetty serves http://localhost:" + port(jetty) + "/");
        // join blocks main until Jetty stops, keeping both servers running.
        jetty.join();
    }

    public static Server startJetty(int port, String mappingClass) throws Exception {
        Server server = new Server(port);
        // SESSIONS turns on the HttpSession support that visits, login and warnings rely on.
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        ServletHolder holder = context.addServlet(SimpleWeb.class, "/*");
        // SimpleWeb loads the mapping from this class name; init fails without it, as
        // SimpleWebTest checks.
        holder.setInitParameter("simple.web.mapping", mappingClass);
        // 1 MB per file, so SimpleWeb warns about larger uploads
        holder.getRegistration().setMultipartConfig(
                new MultipartConfigElement(System.getProperty("java.io.tmpdir"), 1024 * 1024, -1, 0));
        server.setHandler(context);
        server.start();
        return server;
    }

    public static int port(Server server) {
        // The first connector is the one new Server(port) created; getLocalPort gives the bound
        // port, needed when port 0 was asked for.
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }
}
