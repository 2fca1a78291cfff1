/*
 * Parses one comma-separated sentence that ends in '*' plus a two-digit hex checksum, and reads
 * latitude and longitude from its third- and second-to-last fields. The constructor stores the
 * text and runs parse() at once, so isValid, getLatitude and getLongitude report that single
 * result. A sentence counts as valid only when its checksum matches, it has at least six fields,
 * and its third field and its last three fields are all non-empty.
 */
package com.baidu.location.h;

import java.util.List;

class CoordinateParser {

	private boolean valid = false;
	private String data = "";
	private boolean parsed = false;
	private double latitude = 0.0D;
	private double longitude = 0.0D;
	public static String cachedData = null;
	public int status = 0;

	public CoordinateParser(List list, String first,
							String second, String data) {
		this.data = data;
		parse();
	}

	// XOR of the characters between the leading symbol and the '*' must match the trailing two hex digits
	private boolean isChecksumValid(String text) {
		boolean matches = false;
		// Text of 8 characters or fewer is rejected before any index is used.
		if (text != null && text.length() > 8) {
			int checksum = 0;
			// Example: for "$AB,C,DE*hh" (length 11), j runs from 1 to 7, so only "AB,C,DE" is
			// XORed. The leading symbol and the final "*hh" are skipped.
			for (int j = 1; j < text.length() - 3; j++) {
				checksum ^= text.charAt(j);
			}
			// The checksum is formatted as two hex digits with a leading zero; equalsIgnoreCase
			// lets lowercase digits match.
			if ((String.format("%02X", checksum))
					.equalsIgnoreCase(text.substring(text.length() - 2, text
							.length()))) {
				matches = true;
			}
		}
		return matches;
	}

	private void parse() {

		if (!isChecksumValid(data))
			valid = parsed;

		else {
			String body = data.substring(0, -3 + data.length());
			int commaCount = 0;
			for (int j = 0; j < body.length(); j++) {
				if (body.charAt(j) == ',') {
					commaCount++;
				}
			}
			// A limit of commaCount + 1 keeps trailing empty fields. "a,b,," therefore gives 4
			// fields, not 2, so empty final fields fail the checks below instead of vanishing.
			String[] fields = body.split(",", commaCount + 1);
			if (fields.length < 6) {
				valid = parsed;
			} else if (!fields[2].equals("")
					&& !fields[(-3 + fields.length)].equals("")
					&& !fields[(-2 + fields.length)].equals("")
					&& !fields[(-1 + fields.length)].equals("")) {

				try {
					// With 7 fields, latitude comes from index 4 and longitude from index 5. The
					// last field only has to be non-empty.
					latitude = Double.valueOf(fields[
							-3 + fields.length]).doubleValue();
					longitude = Double.valueOf(fields[
							-2 + fields.length]).doubleValue();
				} catch (Exception e) {
					;
				}
				parsed = true;
				valid = parsed;
			} else {
				valid = parsed;
			}
		}
	}

	public boolean isValid() {
		return valid;
	}

	public double getLatitude() {
		return this.latitude;
	}

	public double getLongitude() {
		return this.longitude;
	}
}
