/*
 * Holds one fret number per position in a fixed-length int array and converts it to and from JSON.
 * It also finds the lowest and highest used fret.
 */
package com.cytedex.guitar.database.model;

import com.cytedex.guitar.util.InstrumentUtil;

import org.json.JSONArray;

public class Frets {

  public int[] frets;

  public Frets (JSONArray array) {
    this.frets = InstrumentUtil.toIntArray(array);
  }

  public Frets (int length) {
    frets = new int[length];
  }

  public Frets (Frets original) {
    frets = new int[original.frets.length];
    copyFrom(original);
  }

  public void copyFrom (Frets original) {
    // Copies this array's length, so original must be at least as long.
    for (int i = 0; i < frets.length; i++) {
      frets[i] = original.frets[i];
    }
  }

  public JSONArray toJson () {
    JSONArray a = new JSONArray();
    for (int i = 0; i < frets.length; i++) {
      a.put(frets[i]);
    }
    return a;
  }

  public int minFret () {
    int min = Integer.MAX_VALUE;
    for (int i = 0; i < frets.length; i++) {
      if (frets[i] == -1 || frets[i] == 0) continue;
      if (min > frets[i]) min = frets[i];
    }
    // Skips -1 and 0 and returns 0 when nothing is left; for example, [-1, 0, 3, 2] gives 2.
    return min == Integer.MAX_VALUE ? 0 : min;
  }

  public int maxFret () {
    // Starting at 0 means an array of only -1 values gives 0; [-1, 0, 3, 2] gives 3.
    int max = 0;
    for (int i = 0; i < frets.length; i++) {
      if (frets[i] == -1) continue;
      if (max < frets[i]) max = frets[i];
    }
    return max;
  }

  public void clear () {
    for (int i = 0; i < frets.length; i++) {
      // Resets every position to 0, not to -1.
      frets[i] = 0;
    }
  }
}
