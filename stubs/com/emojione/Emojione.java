// Stand-in for Emojione's Java library (not served): a replacement handing on to emoji-java (com.vdurmont:emoji-java).
package com.emojione;

import com.vdurmont.emoji.EmojiParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Emojione {
	// ASCII smileys standing alone (between spaces or line ends), and the emoji alias each stands for
	private static final String[][] ASCII = {
		{ ":)", "smiley" }, { ":-)", "smiley" }, { ":D", "smile" }, { ":-D", "smile" }, { ";)", "wink" }, { ";-)", "wink" },
		{ ":(", "disappointed" }, { ":-(", "disappointed" }, { ":'(", "cry" }, { ":P", "stuck_out_tongue" },
		{ ":-P", "stuck_out_tongue" }, { ":p", "stuck_out_tongue" }, { ":O", "open_mouth" }, { ":o", "open_mouth" }, { "<3", "heart" }
	};
	private static final Pattern ASCII_PATTERN;
	static {
		StringBuilder alternatives = new StringBuilder();
		for(String[] smiley : ASCII) {
			alternatives.append(alternatives.length() > 0 ? "|" : "").append(Pattern.quote(smiley[0]));
		}
		ASCII_PATTERN = Pattern.compile("(?<=^|\\s)(" + alternatives + ")(?=$|\\s)");
	}

	/**
	 * Turns :shortname: codes into unicode emoji; with ascii, standalone smileys such as :) too.
	 */
	public static String shortnameToUnicode(String text, boolean ascii) {
		if(ascii) {
			Matcher matcher = ASCII_PATTERN.matcher(text);
			StringBuffer out = new StringBuffer();
			while(matcher.find()) {
				for(String[] smiley : ASCII) {
					if(smiley[0].equals(matcher.group(1))) {
						matcher.appendReplacement(out, ":" + smiley[1] + ":");
					}
				}
			}
			text = matcher.appendTail(out).toString();
		}
		return EmojiParser.parseToUnicode(text);
	}
}
