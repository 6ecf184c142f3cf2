/*
 * Reads one line of file details by position: setLine splits a layout line into keys, and
 * parseOutput splits an output line the same way and pairs each value with the key at its index,
 * both splitting on spaces and semicolons.
 */
package MelbeVan;

import java.util.StringTokenizer;
import java.util.Vector;

class FileInfo {

	private String[] tokens = null;
	private String line = null;
	private boolean complete = false;
	private long size = 0;
	private String time = "";
	private String fileName = "";

	FileInfo(String line) {
		setLine(line);
	}

	public String getLine() {
		return line;
	}

	public void setLine(String value) {

		// Create a list of tokens
		Vector<String> list = new Vector<String>();
		StringTokenizer parser = new StringTokenizer(value, " ;");
		while (parser.hasMoreTokens()) {
			list.add(parser.nextToken().trim());
		}

		// Convert to array
		tokens = list.toArray(new String[0]);
		line = value;
	}

	public boolean isComplete() {
		return complete;
	}

	public long getSize() {
		return size;
	}

	public String getTime() {
		return time;
	}

	public String getFileName() {
		return fileName;
	}

	public void parseOutput(String value) {

		// Get tokens
		int k = 0;
		time = "";
		StringTokenizer parser = new StringTokenizer(value, " ;");
		// With keys 'filename;filesize' and output 'a.txt 120', fileName is 'a.txt' and size is
		// 120; output 'a.txt' alone stops early and leaves complete false.
		while (k < tokens.length && parser.hasMoreTokens()) {
			String val = parser.nextToken();
			String key = tokens[k];
			if (key.equalsIgnoreCase("filename"))
				fileName = val;
			else if (key.equalsIgnoreCase("filetime")) {
				if (time.length() > 0) time += " ";
				time += val;
			}
			else if (key.equalsIgnoreCase("filesize")) {
				// A non-numeric size token throws NumberFormatException.
				size = Long.parseLong(val);
			}
			k++;
		}
		complete = k == tokens.length;
	}
}
