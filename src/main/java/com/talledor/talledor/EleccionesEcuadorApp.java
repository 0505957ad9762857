/*
 * Holds the key that the search screen passes when it starts its crash-reporting session.
 */
package com.talledor.talledor;

public class EleccionesEcuadorApp {
	public static final String BUG_SENSE_API_KEY = "YOUR_BUGSENSE_API_KEY"; // Elecciones Ecuador
}
