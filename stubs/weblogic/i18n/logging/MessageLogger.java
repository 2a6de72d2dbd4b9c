// Stand-in for the host application server's logging API (weblogic.i18n.logging.MessageLogger),
// which is not available outside that server. Only the members this library calls are provided.
package weblogic.i18n.logging;

/**
 * Logs catalog messages.
 */
public interface MessageLogger {

    void log(CatalogMessage msg);
}
