/*
 * Immutable pair built from one element of the loaded JSON list; both strings come straight from
 * its name and texture fields.
 */
package models;

/**
 * One entry of the skin list: its name and the address of its texture.
 */
public class Skin {
    public final String name;
    public final String texture;

    public Skin(String name, String texture) {
        this.name = name;
        this.texture = texture;
    }
}
