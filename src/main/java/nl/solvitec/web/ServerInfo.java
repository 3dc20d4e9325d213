/*
 * Immutable server name and port, as reported by a RequestWrapper.
 */
package nl.solvitec.web;

public class ServerInfo {

    public final String name;
    public final int port;

    public ServerInfo(String name, int port) {
        this.name = name;
        this.port = port;
    }
}
