// Stand-in for the host application server's logging API (weblogic.logging.Loggable), which is
// not available outside that server. Only the members this library calls are provided.
package weblogic.logging;

import weblogic.i18n.logging.CatalogMessage;
import weblogic.i18n.logging.MessageLogger;

/**
 * A catalog message built without being logged; callers use its text for exceptions and notes.
 * The logger is accepted for the caller's signature; nothing here logs.
 */
public class Loggable extends CatalogMessage {

    public Loggable(String messageId, Object[] args, String localizer, MessageLogger logger, ClassLoader loader) {
        super(messageId, args, localizer, loader);
    }
}
