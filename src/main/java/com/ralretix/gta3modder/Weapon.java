/*
 * Splits a weapon.dat line on runs of whitespace into fields, lets single fields be replaced, and
 * joins them back with one space after each.
 */
package com.ralretix.gta3modder;

public class Weapon {
	String[] stats;

	public Weapon(String line) {
		line = line.replaceAll("\\s+", " ");
		stats = line.split(" ");
	}

	public String[] getStats() {
		return stats;
	}

	public String getWeaponId() {
		return stats[0];
	}

	public void setStat(int item, String data) {
		stats[item] = data;
	}

	public String toTextLine() {
		String line = "";
		for (int i = 0; i < stats.length; i++) {
			line += stats[i] + " ";
		}
		return line;
	}

}
