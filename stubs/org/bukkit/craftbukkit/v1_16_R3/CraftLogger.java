// Stand-in for CraftBukkit (Spigot 1.16.5, package v1_16_R3): a plain in-memory server for the console and tests.
package org.bukkit.craftbukkit.v1_16_R3;

import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * A logger that prints to the server's output: "[Name] message" for a plugin, with "WARN " or
 * "ERROR " in front of warnings and errors.
 */
public class CraftLogger extends Logger {

	public CraftLogger(final CraftServer server, final String pluginName) {
		super(pluginName == null ? "Server" : pluginName, null);
		setUseParentHandlers(false);
		setLevel(Level.INFO);
		final Formatter formatter = new Formatter() {
			@Override
			public String format(LogRecord record) {
				return formatMessage(record);
			}
		};
		addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				if (!isLoggable(record))
					return;
				String level = record.getLevel().intValue() >= Level.SEVERE.intValue() ? "ERROR "
						: record.getLevel().intValue() >= Level.WARNING.intValue() ? "WARN " : "";
				String text = level + (pluginName == null ? "" : "[" + pluginName + "] ") + formatter.format(record);
				if (record.getThrown() != null)
					server.logError(text, record.getThrown());
				else
					server.print(text);
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}
}
