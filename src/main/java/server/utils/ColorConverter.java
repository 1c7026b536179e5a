/*
 * Finds a colour by name through reflection over Color's public static fields, so both RED and red
 * match "Red"; the first match in field order is returned.
 */
package server.utils;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ColorConverter {

	/**
	 * A colour name of java.awt.Color, in any case. An unknown name gives null.
	 */
	public static Color fromString(String name) {
		for (Field field : Color.class.getFields()) {
			if (field.getType() == Color.class
					&& Modifier.isStatic(field.getModifiers())
					&& field.getName().equalsIgnoreCase(name)) {
				try {
					return (Color) field.get(null);
				} catch (IllegalAccessException e) {
					return null;
				}
			}
		}
		return null;
	}
}
