// Stand-in for the Bukkit API's ChatColor: the colours the plugin uses, as colour codes.
package org.bukkit;

public enum ChatColor {
    RED('c'), WHITE('f'), GRAY('7'), GREEN('a');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
