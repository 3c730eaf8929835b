package com.torretix.products.gateway.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File copies for the file transfer. The destination's folders are created as needed.
 */
public class FileUtil {

	private FileUtil() {
	}

	/**
	 * Copies a text file line by line, so the copy has this platform's line ends.
	 * 
	 * @param append true to add to an existing destination file instead of replacing it
	 */
	public static void copyTextFile(String srcFilePath, String destFilePath, boolean append) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(srcFilePath));
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter(createParentDirs(destFilePath), append));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					writer.write(line);
					writer.newLine();
				}
			} finally {
				writer.close();
			}
		} finally {
			reader.close();
		}
	}

	/**
	 * Copies a file byte for byte, replacing an existing destination file.
	 */
	public static void copyBinaryFile(String srcFilePath, String destFilePath) throws IOException {
		Files.copy(new File(srcFilePath).toPath(), createParentDirs(destFilePath).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
	}

	private static File createParentDirs(String filePath) {
		File file = new File(filePath);
		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		return file;
	}
}
