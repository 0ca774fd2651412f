package org.bukkit;

/**
 * Stand-in for the game server's chat colours: section-sign codes and the text work on them.
 */
public enum ChatColor {
    GREEN('a'),
    RED('c');

    private static final char COLOR_CHAR = '\u00A7';
    private static final String CODES = "0123456789abcdefklmnorx";
    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "" + COLOR_CHAR + code;
    }

    public static String stripColor(String input) {
        return input == null ? null : input.replaceAll("(?i)" + COLOR_CHAR + "[" + CODES + "]", "");
    }

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altColorChar && CODES.indexOf(Character.toLowerCase(chars[i + 1])) > -1) {
                chars[i] = COLOR_CHAR;
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    /**
     * The codes in force at the end of the text: the last colour (or reset) and the formats after it.
     */
    public static String getLastColors(String input) {
        StringBuilder result = new StringBuilder();
        for (int i = input.length() - 2; i >= 0; i--) {
            char code = Character.toLowerCase(input.charAt(i + 1));
            if (input.charAt(i) == COLOR_CHAR && CODES.indexOf(code) > -1) {
                result.insert(0, "" + COLOR_CHAR + code);
                if ("0123456789abcdefrx".indexOf(code) > -1) {
                    break;
                }
            }
        }
        return result.toString();
    }
}
