/*
 * Helpers for failing a run with a formatted message and for hashing files.
 */
package server.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

	/**
	 * Ends the current run: the caller that catches the exception prints its message.
	 */
	public static void die(String format, Object... args) {
		throw new RuntimeException(String.format(format, args));
	}

	public static void matchOrDie(int lineNumber, String line, String regex) {
		// String.matches needs the whole line to match; a failing line dies with its number,
		// pattern and text.
		if (!line.matches(regex))
			die("Line %d does not match %s: \"%s\"", lineNumber, regex, line);
	}

	/**
	 * The hex SHA-1 of the file's bytes.
	 */
	public static String checksum(File file) {
		try {
			return getHexString(MessageDigest.getInstance("SHA-1").digest(
					Files.readAllBytes(file.toPath())));
		} catch (IOException | NoSuchAlgorithmException e) {
			// Read and digest errors become unchecked.
			throw new RuntimeException(e);
		}
	}

	public static String getHexString(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes)
			hex.append(String.format("%02x", b));
		return hex.toString();
	}
}
