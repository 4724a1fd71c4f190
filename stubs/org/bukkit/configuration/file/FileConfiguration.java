// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.configuration.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemoryConfiguration;

/**
 * A configuration that is read from and written to text files (UTF-8). Loading adds the file's
 * values to those already held; it does not clear them first.
 */
public abstract class FileConfiguration extends MemoryConfiguration {
	public FileConfiguration() {
		super();
	}

	/**
	 * Writes saveToString() to the file, creating its parent folders.
	 */
	public void save(File file) throws IOException {
		if (file == null)
			throw new IllegalArgumentException("File cannot be null");
		File parent = file.getCanonicalFile().getParentFile();
		if (parent != null && !parent.isDirectory() && !parent.mkdirs() && !parent.isDirectory())
			throw new IOException("Unable to create parent directories of " + file);
		String data = saveToString();
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			writer.write(data);
		}
	}

	public abstract String saveToString();

	public void load(File file) throws FileNotFoundException, IOException, InvalidConfigurationException {
		if (file == null)
			throw new IllegalArgumentException("File cannot be null");
		load(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
	}

	/**
	 * Reads the whole reader, closes it and loads the text.
	 */
	public void load(Reader reader) throws IOException, InvalidConfigurationException {
		StringBuilder builder = new StringBuilder();
		try (BufferedReader input = reader instanceof BufferedReader ? (BufferedReader) reader
				: new BufferedReader(reader)) {
			String line;
			while ((line = input.readLine()) != null) {
				builder.append(line);
				builder.append('\n');
			}
		}
		loadFromString(builder.toString());
	}

	public abstract void loadFromString(String contents) throws InvalidConfigurationException;
}
