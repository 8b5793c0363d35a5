package com.telmezo.lib.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayDeque;

public class FileUtil {

	/**
	 * @return the last lines of the text file (all of it when shorter), each ended by '\n'
	 */
	public static String tailFile(File file, int lines) throws IOException {
		ArrayDeque<String> tail = new ArrayDeque<String>(lines);

		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				if (tail.size() == lines) {
					tail.removeFirst();
				}
				tail.addLast(line);
			}
		}

		StringBuilder content = new StringBuilder();
		for (String line : tail) {
			content.append(line).append('\n');
		}

		return content.toString();
	}
}
