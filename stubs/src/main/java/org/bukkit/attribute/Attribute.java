// Stand-in for the Bukkit API's Attribute: the gravity attribute.
package org.bukkit.attribute;

public enum Attribute {
    GENERIC_GRAVITY
}
