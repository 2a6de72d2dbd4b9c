// Stand-in for the host application server's logging API
// (weblogic.i18n.logging.MessageLoggerRegistryListener), which is not available outside that
// server. Only the members this library calls are provided.
package weblogic.i18n.logging;

/**
 * Told when the set of message loggers in MessageLoggerRegistry changes.
 */
public interface MessageLoggerRegistryListener {

    void messageLoggerRegistryUpdated();
}
