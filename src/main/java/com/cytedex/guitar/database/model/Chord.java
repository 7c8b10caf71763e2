/*
 * Holds one chord row, whose layouts column is a JSON array of fret arrays, one per layout. Each
 * edit first copies the chord, then rewrites the layouts string, then passes both to updateChord,
 * which finds the row by the copy's old values. The updateChord result is ignored, so the object
 * keeps its change even if the database does not. Any failure is rethrown without being wrapped.
 */
package com.cytedex.guitar.database.model;

import com.badlogic.gdx.utils.Array;
import com.cytedex.guitar.database.GuitarDatabase;
import com.cytedex.guitar.music.NoteName;

import org.json.JSONArray;

public class Chord {

  public int type;
  public int note;
  public String mod;
  public int weight;
  public String layouts;

  public Chord (int type, int note, String mod, int weight, String layouts) {
    this.type = type;
    this.note = note;
    this.mod = mod;
    this.weight = weight;
    this.layouts = layouts;
  }

  @Override
  public String toString () {
    // note is used as an enum index, so it must fall within NoteName's range. A mod of "m7" gives
    // the note name followed by " m7".
    return NoteName.values()[note].toString() + (mod != null && !mod.equals("") ? " " + mod : "");
  }

  public Array<Frets> getLayoutFrets () {
    try {
      Array<Frets> layoutArray = new Array<Frets>();
      JSONArray a = new JSONArray(layouts);
      for (int i = 0; i < a.length(); i++) {
        layoutArray.add(new Frets(a.getJSONArray(i)));
      }
      return layoutArray;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public void removeLayout (int index) {
    try {
      // The snapshot must be taken before layouts changes, because updateChord matches on the old
      // layouts string.
      Chord old = copy();
      JSONArray a = new JSONArray(layouts);
      a.remove(index);
      this.layouts = a.toString();
      GuitarDatabase.updateChord(old, this);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private Chord copy () {
    return new Chord(this.type, this.note, this.mod, this.weight, this.layouts);
  }

  public void addLayout (Frets frets) {
    try {
      Chord old = copy();
      JSONArray allLayouts = new JSONArray(this.layouts);
      JSONArray layout = new JSONArray();
      for (int i = 0; i < frets.frets.length; i++) {
        layout.put(frets.frets[i]);
      }
      allLayouts.put(layout);
      this.layouts = allLayouts.toString();
      GuitarDatabase.updateChord(old, this);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public void replaceLayout (Frets frets, int layoutIndex) {
    try {
      Chord old = copy();
      JSONArray allLayouts = new JSONArray(this.layouts);
      JSONArray finalLayout = new JSONArray();
      JSONArray replacement = new JSONArray();
      for (int i = 0; i < frets.frets.length; i++) {
        replacement.put(frets.frets[i]);
      }
      for (int i = 0; i < allLayouts.length(); i++) {
        // An index outside the range replaces nothing, so with three layouts and index 1 the
        // result is [first, replacement, third].
        if (i == layoutIndex) finalLayout.put(replacement);
        else finalLayout.put(allLayouts.get(i));
      }
      this.layouts = finalLayout.toString();
      GuitarDatabase.updateChord(old, this);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  // Rethrows checked exceptions without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow (Throwable thrown) throws T {
    // T is inferred as an unchecked type at the call site, so no throws clause is needed. The
    // return type lets callers write throw rethrow(t).
    throw (T) thrown;
  }
}
