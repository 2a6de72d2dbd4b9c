// Stand-in for the host application server's logging API (weblogic.i18n.logging.MessageLoggerRegistry),
// which is not available outside that server. Only the members this library calls are provided.
package weblogic.i18n.logging;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Message loggers by name. Each logger writes the message text to the java.util.logging logger
 * of the same name; it is created on first lookup, and the listeners are then told.
 */
public class MessageLoggerRegistry {
    private static final Map<String, MessageLogger> loggers = new HashMap<String, MessageLogger>();
    private static final List<MessageLoggerRegistryListener> listeners =
            new CopyOnWriteArrayList<MessageLoggerRegistryListener>();

    public static MessageLogger findMessageLogger(String name) {
        MessageLogger logger;
        synchronized (loggers) {
            logger = loggers.get(name);
            if (logger != null)
                return logger;
            final Logger jul = Logger.getLogger(name);
            logger = msg -> jul.log(Level.INFO, msg.getMessageText());
            loggers.put(name, logger);
        }
        for (MessageLoggerRegistryListener listener : listeners)
            listener.messageLoggerRegistryUpdated();
        return logger;
    }

    public static void addMessageLoggerRegistryListener(MessageLoggerRegistryListener listener) {
        listeners.add(listener);
    }
}
